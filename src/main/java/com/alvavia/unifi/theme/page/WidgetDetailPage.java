/*
 * Edits one workspace widget: setWidget puts the widget's title on the page and lets the widget
 * build its editor inside the scroll view. Back calls finishEditor with false and returns to the
 * main page, and activity results are forwarded to the widget once one is set. Delete and Apply
 * are handled by listener classes holding this page.
 */
package com.alvavia.unifi.theme.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavia.uvp.R;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;

public class WidgetDetailPage extends BasePage {

    ViewGroup root;
    TextView titleText;
    ScrollView scrollView;

    LayoutInflater inflater;

    WorkspaceWidget widget;

    /**
     * Needs onCreateView to have run first, since it uses titleText, inflater and scrollView.
     */
    public void setWidget( WorkspaceWidget widget ) {

        this.widget = widget;

        titleText.setText(this.widget.getEditorTitle());
        // The widget receives this page, the inflater and the scroll view, so its editor views go
        // into this page's layout.
        this.widget.initEditor(this, inflater, scrollView);
    }

    @Override
    public boolean onBackPressed() {

        // Leaving by back passes false to finishEditor before returning to the main page.
        widget.finishEditor(scrollView, false);
        pageManager.showMainPage();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result can arrive before setWidget has run, so it is dropped when no widget is set.
        if (widget != null) {
            widget.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState ) {

        this.inflater = inflater;

        root = (ViewGroup) inflater.inflate( R.layout.page_theme_widget_detail, viewGroup, false );
        scrollView = (ScrollView)root.findViewById(R.id.scroll_widget_detail);
        titleText = (TextView)root.findViewById(R.id.text_widget_detail_title);
        View delete = root.findViewById( R.id.button_delete_widget );
        View ok = root.findViewById(R.id.button_widget_detail_apply);

        delete.setOnClickListener( new DeleteClickListener(this) );
        ok.setOnClickListener( new ApplyClickListener(this) );

        return root;
    }
}
