package com.alvavia.unifi.theme.widget;

import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;

/**
 * Runs after the workspace's size changed: gives each widget its cells' new size and refreshes it.
 */
class RefreshTask implements Runnable {

	final Workspace workspace;

	RefreshTask(Workspace workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		// Layout params first, so refreshWidgets sees every widget at its new size.
		for (WorkspaceWidget widget : workspace.widgets) {
			widget.setLayoutParams(workspace.buildLayoutParams(widget.getCellInfo()));
		}
		workspace.refreshWidgets();
	}
}
