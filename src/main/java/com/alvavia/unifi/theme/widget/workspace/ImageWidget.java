/*
 * Displays one image in a workspace cell and lets the user replace it through an editor.
 * initEditor clears imageUri and previews a capture of the current image. A result with request
 * code 1 stores the chosen URI and previews it. finishEditor with apply sets that URI on the
 * displayed view only if one was picked, then saves the theme. Persistence stores the displayed
 * image as an encoded bitmap, not as the URI.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.uvp.R;

import org.json.JSONObject;

public class ImageWidget extends WorkspaceWidget {
	ImageView imageView;
	/**
	 * Null means no new image was chosen in the current edit session.
	 */
	Uri imageUri;
	Fragment fragment;
	ImageView editImageView;

	public ImageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public static ImageWidget inflate(LayoutInflater inflater) {
		return (ImageWidget)inflater.inflate(R.layout.workspace_widget_image, null);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("class", ImageWidget.class.getName());
			json.put("image", Workspace.encodeBase64Bitmap(Workspace.captureView(imageView)));
			setJSONCellInfo(json);
		}
		catch (Exception e) { }
		return json;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The URI is stored before the preview is attempted, so it is kept even if loading the
		// preview throws.
		if ((1 == requestCode) && (data != null) && (data.getData() != null)) {
			imageUri = data.getData();
			try {
				editImageView.setImageURI(imageUri);
			}
			catch (Exception e) {
				Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	void pickImage(Fragment fragment) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		fragment.startActivityForResult(Intent.createChooser(intent,
						fragment.getText(R.string.dialog_title_pick_image)), 1);
	}

	@Override
	public void initEditor(Fragment fragment, LayoutInflater inflater, ScrollView holder) {
		this.fragment = fragment;
		holder.removeAllViews();
		ViewGroup group = (ViewGroup)inflater.inflate(R.layout.workspace_widget_image_editor, holder);
		editImageView = (ImageView)group.findViewById(R.id.image);
		// Clearing this stops a URI picked in an earlier session from being applied again.
		imageUri = null;
		Bitmap bitmap = Workspace.captureView(imageView);
		editImageView.setImageBitmap(bitmap);
		editImageView.setOnClickListener(new ImagePickListener(this));
	}

	@Override
	public void finishEditor(ScrollView holder, boolean apply) {
		holder.removeAllViews();
		if (apply) {
			// When nothing was picked, the displayed image is left as it is.
			if (imageUri != null)
				imageView.setImageURI(imageUri);
			if (workspace != null)
				workspace.saveTheme();
		}
	}

	@Override
	public String getEditorTitle() {
		return getContext().getString(R.string.widget_name_image);
	}

	@Override
	protected void onFinishInflate() {
		imageView = (ImageView)findViewById(R.id.image);
	}

	/**
	 * Updates both the stored URI and the displayed view.
	 */
	public void setImageUri(Uri uri) {
		imageUri = uri;
		imageView.setImageURI(uri);
	}

	@Override
	public void setJSON(JSONObject json) {
		// A missing key gives an empty string, which is passed to the decoder as is.
		String encodedImage = json.optString("image", "");
		Bitmap bitmap = Workspace.decodeBase64Bitmap(encodedImage);
		imageView.setImageBitmap(bitmap);
		setCellInfo(json);
	}

}
