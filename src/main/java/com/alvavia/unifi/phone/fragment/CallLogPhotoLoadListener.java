/*
 * Receives loaded contact photos for the call log. Each bitmap is cached under its photo id, then
 * drawn into the row at the PhotoTag's position if that row is still on screen.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.alvavia.unifi.util.BitmapHolder;

class CallLogPhotoLoadListener implements com.alvavia.unifi.util.PhotoLoadListener {
	
	final CallLogFragment fragment;
	
	CallLogPhotoLoadListener(CallLogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public Context getContext() {
		return fragment.getActivity();
	}

	@Override
	public void onPhotoLoaded(long photoId, Bitmap bitmap, Object objTag) {
		// Caching first lets a later bind of a row that was off screen use the bitmap without
		// loading it again.
		fragment.photoCache.put(photoId, new BitmapHolder(bitmap));
		PhotoTag photoTag = (PhotoTag) objTag;
		fragment.setPhotoBitmap(photoTag.position, bitmap);
	}

	@Override
	public Handler getHandler() {
		return fragment.handler;
	}

}
