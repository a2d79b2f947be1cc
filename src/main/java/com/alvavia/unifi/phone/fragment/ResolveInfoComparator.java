package com.alvavia.unifi.phone.fragment;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Sorts ResolveInfo entries by their trimmed label using the fragment's collator.
 */
class ResolveInfoComparator implements Comparator {
	
	final CallPreferenceFragment fragment;
	
	ResolveInfoComparator(CallPreferenceFragment fragment){
		this.fragment = fragment;
	}

	public int compareLabels(ResolveInfo lhs, ResolveInfo rhs){
		return fragment.collator.compare(fragment.appLabel(lhs), fragment.appLabel(rhs));
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLabels((ResolveInfo)lhs, (ResolveInfo)rhs);
	}

}
