package com.alvavia.unifi.theme.page;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Orders launcher entries by label in the page's collator; the labels it loads stay in the page's
 * labels map by component.
 */
class AppComparator implements Comparator {

    final AppWhitelistPage page;

    AppComparator(AppWhitelistPage page) {
        this.page = page;
    }

    /**
     * Caches each label by component, so loadLabel runs once per entry however often the sort
     * compares it.
     */
    String label(ResolveInfo ri) {
        ComponentName name = AppWhitelistPage.toComponentName(ri);
        String label = (String) page.labels.get(name);
        if (label == null) {
            label = ri.loadLabel(page.packageManager).toString();
            page.labels.put(name, label);
        }
        return label;
    }

    @Override
    public int compare(Object a, Object b) {
        return page.collator.compare(label((ResolveInfo) a), label((ResolveInfo) b));
    }
}
