/*
 * Forwards a click on the star button to ContactInfoDialog.toggleStar, which flips the star and
 * passes the new value on.
 */
package com.alvavia.unifi.phone.dialog;

import android.view.View;

class StarClickListener implements View.OnClickListener
{
	final ContactInfoDialog owner;

	StarClickListener(ContactInfoDialog op) {
		this.owner = op;
	}

	@Override
	public void onClick(View v) {
		this.owner.toggleStar();
	}

}
