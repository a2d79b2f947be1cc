/*
 * Lists launchable apps grouped by package so the user can choose which go on a whitelist. Each
 * time the page is shown, loadApps queries launcher activities, sorts them, folds them into one
 * AppGroup per package and tells the adapter to redraw. The adapter, comparator, item-click, OK
 * and Cancel listeners are helper classes built around this page, so they share its groups, labels
 * and whitelist fields. Back returns to the main page.
 */
package com.alvavia.unifi.theme.page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alvavia.uvp.R;
import com.alvavia.unifi.theme.PageManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppWhitelistPage extends BasePage {

    ListView appList;
    ViewGroup root;
    PackageManager packageManager;
    Collator collator;
    LayoutInflater inflater;

    /**
     * One AppGroup per package, in the order each package is first met after sorting; loadApps
     * rebuilds it from scratch.
     */
    ArrayList groups = new ArrayList();
    /**
     * Read by loadApps with a ComponentName as key; a component with no entry gets a null label.
     */
    HashMap labels = new HashMap();
    // The packages checked on this page, a copy of the workspace's whitelist until OK hands it back.
    ArrayList whitelist = new ArrayList();

    /**
     * Uses activityInfo when present and falls back to serviceInfo, giving a package and class
     * name pair either way.
     */
    static ComponentName toComponentName(ResolveInfo ri) {
        if (ri.activityInfo != null) {
            return new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        } else {
            return new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
    }

    @Override
    public void setPageManager( PageManager pageManager ) {
        this.pageManager = pageManager;
        adapter.notifyDataSetChanged();
    }

    public void setAppWhitelist( ArrayList items ) {
        // Keeps the reference it is given without copying, so edits on this page land in that same
        // list object.
        whitelist = items;
    }

    @Override
    public boolean onBackPressed() {
        pageManager.showMainPage();
        return true;
    }

    BaseAdapter adapter = new AppListAdapter(this);

    AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);

    Comparator comparator = new AppComparator(this);

    void loadApps() {

        // Refreshed on every load and kept in fields so the helper classes holding this page can
        // reach them; the collator follows the default locale.
        packageManager = getActivity().getPackageManager();
        collator = Collator.getInstance();

        // MAIN plus LAUNCHER matches activities that show in a launcher, one ResolveInfo each, so
        // a package with two launcher icons yields two entries.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

        // Cleared before the null check so a failed query shows an empty list rather than stale
        // rows.
        groups.clear();

        if (null == apps) {
            adapter.notifyDataSetChanged();
            return;
        }

        // Sorting before grouping fixes both the group order and the entry order inside each
        // group.
        Collections.sort(apps, comparator);

        // package name -> index of its group in groups
        HashMap packageMap = new HashMap();

        for(int i=0; i < apps.size(); i++) {

            ResolveInfo ri = (ResolveInfo)apps.get(i);
            ComponentName name = toComponentName(ri);
            String packageName = name.getPackageName();

            Object indexObj = packageMap.get(packageName);

            // Example: sorted apps A/x, B/y, A/z give groups [A, B] with A holding two entries,
            // because A's index 0 is found in packageMap the second time.
            if (indexObj == null) {

                AppGroup group = new AppGroup();
                group.packageName = packageName;
                group.entries = new ArrayList();

                AppEntry entry = new AppEntry();
                entry.label = (String)labels.get(name);
                entry.icon = ri.loadIcon(packageManager);

                group.entries.add(entry);

                // The index is taken before add, so it equals the position the new group ends up
                // at.
                packageMap.put(packageName, groups.size());
                groups.add(group);
            } else {

                int index = (int)indexObj;
                AppGroup group = (AppGroup) groups.get(index);

                AppEntry entry = new AppEntry();
                entry.label = (String)labels.get(name);
                entry.icon = ri.loadIcon(packageManager);

                group.entries.add(entry);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        this.inflater = inflater;

        // attachToRoot is false because the fragment framework adds the returned view itself.
        root = (ViewGroup) inflater.inflate( R.layout.page_theme_app_whitelist, viewGroup, false );
        appList = (ListView)root.findViewById(R.id.list);
        View ok = root.findViewById(R.id.button_ok);
        View cancel = root.findViewById(R.id.button_cancel);

        appList.setAdapter(adapter);

        appList.setOnItemClickListener( itemClickListener );
        ok.setOnClickListener( new OkClickListener(this) );
        cancel.setOnClickListener( new CancelClickListener(this) );

        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // onHiddenChanged fires on hide and show transactions, so the list is reloaded each time
        // the page comes back into view.
        if (!hidden) {
            loadApps();
        }
    }
}
