/*
 * Shows the display name of the workspace's current SIP account, falling back to "?" when there is
 * no workspace, manager or account, or when reading the name throws. The name is refreshed on
 * inflate, on attach and on refresh. Only the class name and cell info are serialised, and the
 * editor hooks do nothing.
 */
package com.alvavia.unifi.theme.widget.workspace;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvavia.sipinterface.SipAccount;
import com.alvavia.sipinterface.SipAccountManager;
import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.uvp.R;

import org.json.JSONObject;

public class SipDisplayNameWidget extends WorkspaceWidget {
	TextView nameView;

	public SipDisplayNameWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("InflateParams")
	public static SipDisplayNameWidget inflate(LayoutInflater inflater) {
		return (SipDisplayNameWidget)inflater.inflate(R.layout.workspace_widget_sip_display_name, null);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("class", SipDisplayNameWidget.class.getName());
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
	public void attach(Workspace workspace) {
		super.attach(workspace);
		updateName();
	}

	@Override
	public void refresh() {
		updateName();
	}

	public void updateName() {
		// Each link in the chain is null-checked, so a missing workspace or manager gives "?"
		// instead of throwing.
		SipAccountManager manager = (workspace == null) ? null : workspace.getSipManager();
		SipAccount account = (manager == null) ? null : manager.getAccount();
		if (account == null)
			nameView.setText("?");
		else
			try {
				nameView.setText(account.getDisplayName());
			}
			catch (Exception e) {
				nameView.setText("?");
			}
	}

	@Override
	public String getEditorTitle() {
		return getContext().getString(R.string.widget_name_sip_display_name);
	}

	@Override
	protected void onFinishInflate() {
		// The view must be looked up before updateName, which writes to it. At inflate time there
		// may be no workspace yet, in which case "?" shows until attach or refresh.
		nameView = (TextView)findViewById(R.id.text_display_name);
		updateName();
	}

	@Override
	public void setJSON(JSONObject json) {
		setCellInfo(json);
	}

}
