/*
 * Edits a layout on the same grid as Workspace but persists only the widget list, as JSON under
 * "theme_editor" in a separate preferences file, with no wallpaper, whitelist or screenshot.
 * loadTheme restores WorkspaceWidgetEditor instances by reflection and, when none result, seeds
 * the grid from the page manager's first layout through setLayout, which creates one editor widget
 * per cell and saves.
 */
package com.alvavia.unifi.theme.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.alvavia.unifi.theme.Layout;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidgetEditor;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A helper for editing a layout.
 */
public class WorkspaceEditor extends Workspace {

	Layout layout;
	OnClickListener clickListener;
	
	public WorkspaceEditor(Context context, AttributeSet attrs) {

		super(context, attrs);
	}
	
	/** Load an editing layout from local config. */
	@Override
	public void loadTheme(boolean editMode, OnClickListener clickListener) {

		SharedPreferences prefs = getSharedPreferences();
		// Kept so that widgets created later by setLayout get the same listener.
		this.clickListener = clickListener;

		widgetLayer.removeAllViews();
		widgets.clear();

		try {
			
			JSONObject json = new JSONObject(prefs.getString("theme_editor", ""));
			JSONArray jsonWidgets = json == null ? null : json.optJSONArray("widgets");
			
			for (int i = 0; jsonWidgets != null && i < jsonWidgets.length(); i++) {

				JSONObject widgetJson = jsonWidgets.optJSONObject(i);
				if (widgetJson != null) {
					
					Class<?> clazz = Class.forName(widgetJson.optString("class"));
					Method method = clazz.getMethod("create", LayoutInflater.class, JSONObject.class);
					// Each stored class must yield a WorkspaceWidgetEditor; any other widget type
					// fails the cast and control goes to the catch.
					WorkspaceWidgetEditor widget = (WorkspaceWidgetEditor)method.invoke(null, inflater, widgetJson);
					
					widget.setEditMode(editMode);
					widget.setOnClickListener(this.clickListener);
					
					addWidget(widget, widget.getCellInfo(), false);
				}
			}
			
		} catch (Exception e) {
			// Any failure, including nothing stored yet, removes the widgets added so far, so the
			// fallback below starts from an empty grid.
			clearWidgets(false);
			Log.d("WorkspaceEditor", "localLoad() fail: " + e);
		}
		
		if (widgets.size() == 0) {
			// With no widgets, the page manager's first layout becomes the base, and setLayout
			// saves it so the next load reads it back.
			Layout baseLayout = pageManager.getLayout().getLayoutAt(0);
			setLayout(baseLayout);
		}
	}

	
	/** Save current layout configuration to local config. */
	@Override
	public void saveTheme() {
		
		JSONArray widgetArray = new JSONArray();
		for (int i = 0; i < widgets.size(); i++) {
			widgetArray.put(widgets.get(i).toJSON());
		}
		
		JSONObject jsonTheme = new JSONObject();
		try {
			jsonTheme.put("widgets", widgetArray);
		} catch (Exception e) {
			Log.d("WorkspaceEditor", "localSave() fail: " + e);
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("theme_editor", jsonTheme.toString());
		editor.commit();
	}
	
	/** Get the current layout configuration. */
	public Layout getLayout() {

		return layout;
	}

	/** Set a base layout and save the layout to local cache. */
	public void setLayout(Layout layout) {
		
		clearWidgets(false);
		this.layout = layout;
		
		// One new editor widget per layout cell, each given the listener from the last loadTheme,
		// or null if loadTheme has not run.
		int count = this.layout.getCellCount();
		for (int i = 0; i < count; i++) {
			
			CellInfo cellInfo = this.layout.getCellInfo(i);

			WorkspaceWidgetEditor widget = WorkspaceWidgetEditor.inflate(
					pageManager.getLayoutInflater());
			widget.setCellInfo(cellInfo);
			
			widget.setOnClickListener(this.clickListener);
						
			addWidget(widget, widget.getCellInfo(), false);
		}
		
		saveTheme();
	}

	/** Get SharedPreferences for workspace editor. */
	@Override
	SharedPreferences getSharedPreferences() {
		
		// Overriding this redirects every inherited caller, including resetTheme, to the
		// "theme_editor" file.
		return getContext().getSharedPreferences(
				"theme_editor", 0);
	}
}
