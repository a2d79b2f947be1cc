/*
 * Receives the result of a starred update for ContactInfoDialog, taking context and handler from
 * the dialog. The status is ignored, so the star view keeps the state set in toggleStar.
 */
package com.alvavia.unifi.phone.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.alvavia.unifi.util.StarredUpdateListener;

class ContactStarCallback implements StarredUpdateListener
{
	final ContactInfoDialog owner;

	ContactStarCallback(ContactInfoDialog op) {
		this.owner = op;
	}

	@Override
	public Context getContext() {
		return owner.getContext();
	}

	@Override
	@SuppressLint("InflateParams")
	public void onStarredUpdated(int status) {
	}

	@Override
	public Handler getHandler() {
		return owner.handler;
	}
}
