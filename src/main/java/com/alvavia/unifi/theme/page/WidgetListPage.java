/*
 * Offers a fixed grid of widget types to add to the workspace. onCreateView fills items with five
 * entries, each a type number, an icon and a localized name, before handing the adapter to the
 * grid. setListener stores a CellInfo for the helper classes, which hold this page, to read; Back
 * returns to the main page.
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
import com.alvavia.unifi.theme.widget.CellInfo;

import java.util.ArrayList;

public class WidgetListPage extends BasePage {

    ViewGroup root;
    GridView grid;

    /**
     * Null until onCreateView runs; it is also rebuilt on every view creation.
     */
    ArrayList items;

    CellInfo listener;

    LayoutInflater inflater;

    BaseAdapter adapter = new WidgetAdapter( this );

    AdapterView.OnItemClickListener itemClickListener = new WidgetItemClickListener(this);

    public void setListener(CellInfo listener) {
        this.listener = listener;
    }

    @Override
    public boolean onBackPressed() {

        pageManager.showMainPage();
        return true;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState ) {

        this.inflater = inflater;

        root = (ViewGroup) inflater.inflate( R.layout.page_theme_widget_list, viewGroup, false );
        grid = (GridView) root.findViewById(R.id.grid);

        // Runs before setAdapter so the grid never asks the adapter for rows of an unset list.
        loadWidgets();

        grid.setAdapter(adapter);
        grid.setOnItemClickListener(itemClickListener);

        return root;
    }

    void loadWidgets() {

        // First argument is the widget type id
        items = new ArrayList();
        // Types 0, 3 and 4 share the same icon drawable, so only their names tell them apart in
        // the grid.
        items.add(new WidgetItem(0, R.drawable.ic_widget_icon, getActivity().getString(R.string.widget_name_icon)));
        items.add(new WidgetItem(1, R.drawable.ic_widget_image, getActivity().getString(R.string.widget_name_image)));
        items.add(new WidgetItem(2, R.drawable.ic_widget_analog_clock, getActivity().getString(R.string.widget_name_clock)));
        items.add(new WidgetItem(3, R.drawable.ic_widget_icon, getActivity().getString(R.string.widget_name_sip_display_name)));
        items.add(new WidgetItem(4, R.drawable.ic_widget_icon, getActivity().getString(R.string.widget_name_voicemail)));
    }
}
