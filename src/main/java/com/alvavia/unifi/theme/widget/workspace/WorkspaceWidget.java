package com.alvavia.unifi.theme.widget.workspace;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alvavia.unifi.theme.widget.CellInfo;
import com.alvavia.unifi.theme.widget.Workspace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A widget on the workspace grid: it takes the cells of its CellInfo, saves itself as JSON with its
 * class name and fills the detail page with its own editor.
 */
public abstract class WorkspaceWidget extends FrameLayout {

	protected Workspace workspace;
	CellInfo cellInfo;

	public WorkspaceWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Rebuilds a saved widget: the class its JSON names inflates it, then reads the JSON. */
	public static WorkspaceWidget create(LayoutInflater inflater, JSONObject json) throws Exception {
		// The JSON's class must name a WorkspaceWidget subclass with a public static
		// inflate(LayoutInflater); a missing class or method throws to the caller.
		WorkspaceWidget widget = (WorkspaceWidget) Class.forName(json.getString("class"))
				.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
		// setJSON runs after inflate, so the views it fills already exist.
		widget.setJSON(json);
		return widget;
	}

	public abstract JSONObject toJSON();

	public abstract void setJSON(JSONObject json);

	public abstract void initEditor(Fragment fragment, LayoutInflater inflater, ScrollView holder);

	public abstract void finishEditor(ScrollView holder, boolean apply);

	public abstract String getEditorTitle();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setEditMode(boolean editMode) {
	}

	public void attach(Workspace workspace) {
		this.workspace = workspace;
	}

	public void detach(Workspace workspace) {
		// Clears the workspace whichever one is passed.
		this.workspace = null;
	}

	public void refresh() {
	}

	public void pause() {
	}

	public void resume() {
		// By default resume only refreshes, so a subclass that overrides refresh gets this too.
		refresh();
	}

	public CellInfo getCellInfo() {
		return cellInfo;
	}

	public void setCellInfo(CellInfo cellInfo) {
		this.cellInfo = cellInfo;
	}

	/** Reads the cells that setJSONCellInfo wrote; a missing size is one cell. */
	public void setCellInfo(JSONObject json) {
		// A missing column or row reads as 0, so an empty object gives one cell at column 0, row
		// 0.
		setCellInfo(new CellInfo(json.optInt("column"), json.optInt("row"),
				json.optInt("width", 1), json.optInt("height", 1)));
	}

	public void setJSONCellInfo(JSONObject json) throws JSONException {
		// cellInfo must be set before saving; these keys are the ones setCellInfo(JSONObject)
		// reads.
		json.put("column", cellInfo.column);
		json.put("row", cellInfo.row);
		json.put("width", cellInfo.width);
		json.put("height", cellInfo.height);
	}
}
