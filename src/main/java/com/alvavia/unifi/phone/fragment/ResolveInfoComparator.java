/*
 * Orders ResolveInfo items by app label using the fragment's collator. Each label is loaded from
 * the package manager once and cached in the fragment's appLabels by component name, so repeated
 * comparisons during a sort reuse it.
 */
package com.alvavia.unifi.phone.fragment;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

class ResolveInfoComparator implements Comparator {
	
	final CallPreferenceFragment fragment;
	
	ResolveInfoComparator(CallPreferenceFragment fragment){
		this.fragment = fragment;
	}

	public int compareLabels(ResolveInfo lhs, ResolveInfo rhs){
		CharSequence lhsLabel, rhsLabel;
		
		ComponentName lhsComp = CallPreferenceFragment.toComponentName(lhs);
		lhsLabel = (CharSequence) fragment.appLabels.get(lhsComp);
		if(lhsLabel == null){
			// The label is trimmed before caching, so leading or trailing spaces do not affect the
			// order.
			lhsLabel = lhs.loadLabel(fragment.packageManager).toString().trim();
			fragment.appLabels.put(lhsComp, lhsLabel);
		}
		
		ComponentName rhsComp = CallPreferenceFragment.toComponentName(rhs);
		rhsLabel = (CharSequence) fragment.appLabels.get(rhsComp);
		if(rhsLabel == null){
			rhsLabel = rhs.loadLabel(fragment.packageManager).toString().trim();
			fragment.appLabels.put(rhsComp, rhsLabel);
		}
				
		// The result follows the collator's rules, so labels it treats as equal compare as 0.
		return fragment.collator.compare(lhsLabel, rhsLabel);
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareLabels((ResolveInfo)lhs, (ResolveInfo)rhs);
	}

}
