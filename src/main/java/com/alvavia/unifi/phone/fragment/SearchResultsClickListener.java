/*
 * Click listener that forwards a click on the searched contacts count to
 * DialpadFragment.onSearchResultsClick.
 */
package com.alvavia.unifi.phone.fragment;

import android.view.View;

class SearchResultsClickListener implements View.OnClickListener {
	final DialpadFragment dialpadFragment;

	SearchResultsClickListener(DialpadFragment fragment) {
		dialpadFragment = fragment;
	}

	public void onClick(View v) {
		dialpadFragment.onSearchResultsClick();
	}
}
