/*
 * A widget with no content of its own: it inflates its layout, serialises only its class name and
 * cell info, restores cell info from JSON, and has an empty editor title and empty editor hooks.
 */
package com.alvavia.unifi.theme.widget.workspace;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.alvavia.uvp.R;

import org.json.JSONObject;

public class WorkspaceWidgetEditor extends WorkspaceWidget {

	public WorkspaceWidgetEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public static WorkspaceWidgetEditor inflate(LayoutInflater inflater) {
		return (WorkspaceWidgetEditor)inflater.inflate(R.layout.workspace_widget_editor, null);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("class", WorkspaceWidgetEditor.class.getName());
			setJSONCellInfo(json);
		}
		catch (Exception e) { }
		return json;
	}

	@Override
	public void initEditor(Fragment fragment, LayoutInflater inflater, ScrollView holder) {
	}

	@Override
	public void finishEditor(ScrollView holder, boolean apply) {
	}

	@Override
	public String getEditorTitle() {
		// An empty string, not a resource lookup.
		return "";
	}

	@Override
	protected void onFinishInflate() {
	}

	@Override
	public void setJSON(JSONObject json) {
		// Only cell info is read back, matching what toJSON writes besides the class name.
		setCellInfo(json);
	}

}
