/*
 * Shows an icon and a title in a workspace cell, with an editor placed in a holder scroll view for
 * changing the icon, title and extension. initEditor copies the current values into the editor.
 * Tapping the editor icon can start an image chooser with request code 1, and onActivityResult
 * loads the chosen image into the editor preview only. finishEditor with apply copies the editor
 * values back to the widget and saves the theme. toJSON and setJSON round-trip the icon as an
 * encoded bitmap, together with the title, extension and cell info.
 */
package com.alvavia.unifi.theme.widget.workspace;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.uvp.R;

import org.json.JSONObject;

public class IconWidget extends WorkspaceWidget {
	ImageView iconView, iconEditView;
	TextView titleView;
	EditText titleEdit, extensionEdit;
	String title, extension;
	/**
	 * Set by initEditor.
	 */
	Fragment fragment;

	public IconWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public static IconWidget inflate(LayoutInflater inflater) {
		IconWidget widget = (IconWidget) inflater.inflate(R.layout.workspace_widget_icon, null);
		// Inflation has already run onFinishInflate, so the views exist here. Because the title is
		// still null, this shows the placeholder title and the default launcher icon.
		widget.updateViews(null);
		return widget;
	}
	
	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("class", IconWidget.class.getName());
			json.put("icon", Workspace.encodeBase64Bitmap(Workspace.captureView(iconView)));
			json.put("title", title);
			json.put("extension", extension);
			setJSONCellInfo(json);
		}
		catch (Exception e) { }
		return json;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches pickIcon. resultCode is not checked. Only the preview changes
		// here; the widget itself updates in finishEditor.
		if ((1 == requestCode) && (data != null) && (data.getData() != null)) {
			Uri uri = data.getData();
			try {
				iconEditView.setImageURI(uri);
			}
			catch (Exception e) {
				Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	void pickIcon(Fragment fragment) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		fragment.startActivityForResult(Intent.createChooser(intent,
				fragment.getText(R.string.dialog_title_pick_icon)), 1);
	}

	@Override
	public void initEditor(Fragment fragment, LayoutInflater inflater, ScrollView holder) {
		this.fragment = fragment;
		holder.removeAllViews();
		ViewGroup group = (ViewGroup)inflater.inflate(R.layout.workspace_widget_icon_editor, holder);
		iconEditView = (ImageView)group.findViewById(R.id.image_icon);
		titleEdit = (EditText)group.findViewById(R.id.edit_title);
		extensionEdit = (EditText)group.findViewById(R.id.edit_extension);
		// The preview starts as a capture of the current icon, so applying without picking a new
		// one keeps the same icon.
		iconEditView.setImageBitmap(Workspace.captureView(iconView));
		iconEditView.setOnClickListener(new IconPickListener(this));
		titleEdit.setText(title);
		extensionEdit.setText(extension);
	}

	void updateViews(Bitmap bitmap) {
		// Both a null and an empty title show the placeholder text.
		if ((title == null) || (title.length() == 0))
			titleView.setText(R.string.text_workspace_widget_empty_title);
		else
			titleView.setText(title);
		if (bitmap == null)
			iconView.setImageResource(R.drawable.ic_launcher);
		else
			iconView.setImageBitmap(bitmap);
	}

	public void setContent(Bitmap icon, String title, String extension) {
		this.title = title;
		this.extension = extension;
		updateViews(icon);
	}

	@Override
	public void finishEditor(ScrollView holder, boolean apply) {
		holder.removeAllViews();
		if (apply) {
			// The icon comes from the editor preview, so it is either the picked image or the
			// unchanged capture.
			Bitmap icon = Workspace.captureView(iconEditView);
			title = titleEdit.getText().toString();
			extension = extensionEdit.getText().toString();
			updateViews(icon);
			// With no workspace attached, the new values still apply locally but nothing is saved.
			if (workspace != null)
				workspace.saveTheme();
		}
	}

	@Override
	public String getEditorTitle() {
		return getContext().getString(R.string.widget_name_icon);
	}

	@Override
	protected void onFinishInflate() {
		iconView = (ImageView)findViewById(R.id.image_icon);
		titleView = (TextView)findViewById(R.id.text_icon);
		setOnClickListener(new IconClickListener(this));
	}

	@Override
	public void setEditMode(boolean editMode) {
		// Only the inner icon view changes; the click listener set on the widget itself in
		// onFinishInflate stays in place.
		if (editMode) {
			iconView.setClickable(false);
			iconView.setLongClickable(false);
		}
		else {
			iconView.setClickable(true);
			iconView.setLongClickable(true);
		}
	}

	@Override
	public void setJSON(JSONObject json) {
		// Missing keys become empty strings, so a missing title shows the placeholder through
		// updateViews.
		String title = json.optString("title", "");
		String extension = json.optString("extension", "");
		String encodedIcon = json.optString("icon", "");
		Bitmap icon = Workspace.decodeBase64Bitmap(encodedIcon);
		setContent(icon, title, extension);
		setCellInfo(json);
	}
	
}
