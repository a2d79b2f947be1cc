package com.alvavia.unifi.theme;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.alvavia.sip.SipManager;
import com.alvavia.sipinterface.SipAccountManager;
import com.alvavia.unifi.theme.page.AppWhitelistPage;
import com.alvavia.unifi.theme.page.BasePage;
import com.alvavia.unifi.theme.page.LayoutListPage;
import com.alvavia.unifi.theme.page.WidgetDetailPage;
import com.alvavia.unifi.theme.page.WidgetListPage;
import com.alvavia.unifi.theme.page.WorkspaceEditorPage;
import com.alvavia.unifi.theme.widget.CellInfo;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;
import com.alvavia.uvp.R;

import java.util.ArrayList;

/**
 * Holds the theme editor's pages in the activity's layout_main and shows one at a time; gives
 * them the templates, the screen size and the SIP accounts.
 */
public class PageManager {

	final FragmentActivity activity;
	/**
	 * Holds the templates as its layouts and has no cells of its own.
	 */
	final Layout layout = Layout.templates();
	final SipManager sipManager;
	final SipAccountManager sipAccountManager;
	final ArrayList<BasePage> pages = new ArrayList<BasePage>();
	final WorkspaceEditorPage mainPage;
	final LayoutListPage layoutListPage;
	final WidgetListPage widgetListPage;
	final WidgetDetailPage widgetDetailPage;
	final AppWhitelistPage appWhitelistPage;
	BasePage currentPage;
	int pageWidth;
	int pageHeight;

	public PageManager(FragmentActivity activity) {
		this.activity = activity;
		// The SIP connection is made here, and release() ends it.
		sipManager = new SipManager(activity, new SipConnectionListener(this));
		sipAccountManager = new SipAccountManager(sipManager);

		// All five pages go in one transaction, committed asynchronously, so their views do not
		// exist until it runs.
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		mainPage = (WorkspaceEditorPage) addPage(transaction, new WorkspaceEditorPage(), "workspace");
		layoutListPage = (LayoutListPage) addPage(transaction, new LayoutListPage(), "layouts");
		widgetListPage = (WidgetListPage) addPage(transaction, new WidgetListPage(), "widgets");
		widgetDetailPage = (WidgetDetailPage) addPage(transaction, new WidgetDetailPage(), "widget");
		appWhitelistPage = (AppWhitelistPage) addPage(transaction, new AppWhitelistPage(), "whitelist");
		transaction.commit();
	}

	/** Adds the page hidden, or takes the one the activity restored under the tag. */
	BasePage addPage(FragmentTransaction transaction, BasePage page, String tag) {
		// Tags must differ per page. A page the activity restored is reused rather than added
		// again, so no page exists twice after recreation.
		BasePage restored = (BasePage) activity.getFragmentManager().findFragmentByTag(tag);
		if (restored != null) {
			page = restored;
		} else {
			// New pages start hidden, and only showPage reveals one.
			transaction.add(R.id.layout_main, page, tag).hide(page);
		}
		// Restored pages get this manager too, because it is a new instance.
		page.setPageManager(this);
		pages.add(page);
		return page;
	}

	void showPage(BasePage page) {
		FragmentManager manager = activity.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		for (BasePage p : pages) {
			if (p != page) {
				transaction.hide(p);
			}
		}
		transaction.show(page).commit();
		// Runs the show now, so callers can reach the page's views right after showPage returns.
		manager.executePendingTransactions();
		currentPage = page;
	}

	public void showMainPage() {
		showPage(mainPage);
	}

	public void showLayoutListPage() {
		showPage(layoutListPage);
	}

	public void showWidgetListPage(CellInfo cellInfo) {
		// The listener is set before the page is shown.
		widgetListPage.setListener(cellInfo);
		showPage(widgetListPage);
	}

	/** The page's views exist once it has been shown, so the widget is set after. */
	public void showWidgetDetailPage(WorkspaceWidget widget) {
		showPage(widgetDetailPage);
		widgetDetailPage.setWidget(widget);
	}

	/** The whitelist page edits a copy, which its OK hands back to the main page. */
	public void showAppWhitelistPage() {
		appWhitelistPage.setAppWhitelist(new ArrayList(mainPage.getAppWhitelist()));
		showPage(appWhitelistPage);
	}

	public WorkspaceEditorPage getMainPage() {
		return mainPage;
	}

	/** True when the page shown took the back key. */
	public boolean handleBack() {
		// Before any page is shown, this is false.
		return currentPage != null && currentPage.onBackPressed();
	}

	public void release() {
		sipManager.disconnect();
	}

	/**
	 * Workspaces keep this size's aspect ratio; a new size measures them again (a layout request
	 * from above would leave their cached measure).
	 */
	public void setScreenSize(int width, int height) {
		pageWidth = width;
		pageHeight = height;
		// getView() is null until the main page's view exists, so this must come after the pages
		// are committed.
		mainPage.getView().findViewById(R.id.workspace).requestLayout();
		mainPage.getView().findViewById(R.id.workspace_editor).requestLayout();
	}

	public int getPageWidth() {
		return pageWidth;
	}

	public int getPageHeight() {
		return pageHeight;
	}

	public Activity getActivity() {
		return activity;
	}

	public Layout getLayout() {
		return layout;
	}

	public LayoutInflater getLayoutInflater() {
		return activity.getLayoutInflater();
	}

	public View getContentView() {
		// The container that holds every page.
		return activity.findViewById(R.id.layout_main);
	}

	public SipAccountManager getSipAccountManager() {
		return sipAccountManager;
	}
}
