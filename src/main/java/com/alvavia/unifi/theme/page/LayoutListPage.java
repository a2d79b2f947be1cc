/*
 * Shows layout choices in a grid, wiring an adapter and item-click listener that are helper
 * classes holding this page. Back returns to the main page.
 */
package com.alvavia.unifi.theme.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.alvavia.uvp.R;
import com.alvavia.unifi.theme.PageManager;

public class LayoutListPage extends BasePage {

    ViewGroup root;
    GridView grid;

    LayoutInflater inflater;

    @Override
    public void setPageManager( PageManager pageManager ) {
        this.pageManager = pageManager;
        // The adapter is a field initializer, so it exists before onCreateView and can be notified
        // even when no grid is attached yet.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        pageManager.showMainPage();
        return true;
    }

    BaseAdapter adapter = new LayoutAdapter( this );

    AdapterView.OnItemClickListener itemClickListener = new LayoutItemClickListener(this);

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState ) {

        this.inflater = inflater;

        root = (ViewGroup) inflater.inflate( R.layout.page_theme_layout_list, viewGroup, false );

        grid = (GridView) root.findViewById(R.id.grid);
        grid.setAdapter(adapter);
        // Taps go to the listener, which holds this page and so can reach its page manager.
        grid.setOnItemClickListener(itemClickListener);

        return root;
    }

}
