/*
 * Hosts a wallpaper image and a layer of widgets placed on a 4-column by 5-row grid, and persists
 * the arrangement as one JSON string in SharedPreferences. Each widget's CellInfo becomes a
 * FrameLayout size and top-left margins scaled by the widget layer's current pixel size, so
 * placement depends on layout having happened. Mutating calls can run saveTheme, which serializes
 * the widgets, the whitelist, the wallpaper and a composed screenshot; loadTheme rebuilds the
 * widgets by reflection from that JSON. setPageManager and inflation must come before measuring or
 * saving, since both read pageManager and the two child views.
 */
package com.alvavia.unifi.theme.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvavia.sipinterface.SipAccountManager;
import com.alvavia.unifi.theme.PageManager;
import com.alvavia.unifi.theme.ThemeUtils;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;
import com.alvavia.uvp.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本类用来承载 Widget.
 */
public class Workspace extends FrameLayout {

	/**
	 * Serves both as the SharedPreferences file name and as the key holding the theme JSON;
	 * saveTheme writes the same key spelled literally as "theme".
	 */
	final static String PREF_NAME = "theme";
	
	PageManager pageManager;
	LayoutInflater inflater;
	ImageView wallpaperView;
	FrameLayout widgetLayer;

	String themeName;
	/**
	 * Kept in the same order as widgetLayer's children, so later entries are drawn on top and are
	 * found first by the backward searches.
	 */
	ArrayList<WorkspaceWidget> widgets = new ArrayList<WorkspaceWidget>();
	
	/**
	 * Last size chosen by onMeasure; each pass compares against it so refreshTask is posted only
	 * when the size changes.
	 */
	int lastWidth = 0;
	int lastHeight = 0;
	
	int cellColumns;
	int cellRows;
	boolean cellOccupied[][];
	
	/**
	 * Saved under "whitelist"; getAppWhitelist returns this list itself, so changes made through
	 * it are stored only on the next saveTheme.
	 */
	ArrayList<String> appWhitelist = new ArrayList<String>();

	/** 在构造函数中, 初始化 cell 占用信息. */
	public Workspace(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		
		// Cell pixel sizes are the widget layer's width and height divided by these counts.
		cellColumns = 4;
		cellRows = 5;
		
		cellOccupied = new boolean[cellColumns][cellRows];
	}

	/**
	 * 保存布局和信息到 SharedPreferences. 
	 */
	public void saveTheme() {
		
		Display display = pageManager.getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);
		
		JSONArray widgetArray = new JSONArray();
		for (int i = 0; i < widgets.size(); i++) {
			widgetArray.put(widgets.get(i).toJSON());
		}

		JSONArray whitelistArray = new JSONArray();
		for (int i = 0; i < appWhitelist.size(); i++) {
			whitelistArray.put(appWhitelist.get(i));
		}
		
		JSONObject jsonTheme = new JSONObject();
		JSONObject jsonThemeSettings = new JSONObject();
		try {
			jsonThemeSettings.put("widgets", widgetArray);
			jsonThemeSettings.put("whitelist", whitelistArray);
			// Both images are stored as PNG data URIs, or as an empty string when the wallpaper
			// view cannot be captured.
			jsonThemeSettings.put("wallpaper", encodeBase64Bitmap(captureView(wallpaperView)));
			jsonThemeSettings.put("screenshot", getBase64Screenshot());
			
			jsonTheme.put("name", themeName);
			jsonTheme.put("theme_resolution", size.x + "x" + size.y);
			jsonTheme.put("theme_settings", jsonThemeSettings);
			jsonTheme.put("theme_settings_md5", ThemeUtils.md5(jsonThemeSettings.toString()));
			
		} catch (Exception e) {
			Log.d("Workspace", "localSave() fail: " + e);
		}

		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString("theme", jsonTheme.toString());
		editor.commit();
	}
	
	
	/**
	 * 加载布局和资源, 从 SharedPreferences. 
	 * @param editMode 如果是真, 则加载编辑模式的 Widget.
	 * @param onClickListener 需要设置的 Widget click 事件的监听器.
	 */
	public void loadTheme(boolean editMode, View.OnClickListener onClickListener) {
		
		SharedPreferences prefs = getSharedPreferences();
		// Existing widgets are dropped before parsing, so a parse failure leaves the workspace
		// without widgets; with nothing stored, parsing the empty default throws and only the log
		// records it.
		widgetLayer.removeAllViews();
		widgets.clear();
		
		try {
			
			JSONObject json = new JSONObject(prefs.getString(PREF_NAME, ""));
			themeName = json.optString("name");
						
			JSONObject jsonThemeSettings = json.optJSONObject("theme_settings");
			JSONArray jsonWidgets = jsonThemeSettings == null ? null : jsonThemeSettings.optJSONArray("widgets");
			
			for (int i = 0; jsonWidgets != null && i < jsonWidgets.length(); i++) {

				JSONObject widgetJson = jsonWidgets.optJSONObject(i);
				if (widgetJson != null) {
					
					// Each entry names its class, which must have a public static
					// create(LayoutInflater, JSONObject) invoked with a null receiver; a bad entry
					// throws and skips the remaining widgets, the wallpaper and the whitelist.
					Class<?> clazz = Class.forName(widgetJson.optString("class"));
					Method method = clazz.getMethod("create", LayoutInflater.class, JSONObject.class);
					WorkspaceWidget widget = (WorkspaceWidget)method.invoke(null, inflater, widgetJson);
					
					widget.setEditMode(editMode);
					widget.setOnClickListener(onClickListener);

					addWidget(widget, widget.getCellInfo(), false);
				}
			}

			// A missing or unrecognized wallpaper string decodes to null, and that null is set on
			// the image view.
			Bitmap wallpaper = decodeBase64Bitmap(jsonThemeSettings == null ? null : jsonThemeSettings.optString("wallpaper"));
			wallpaperView.setImageBitmap(wallpaper);

			appWhitelist.clear();
			JSONArray jsonWhitelist = jsonThemeSettings == null ? null : jsonThemeSettings.optJSONArray("whitelist");
			for (int i = 0; jsonWhitelist != null && i < jsonWhitelist.length(); i++) {
				String packageName = jsonWhitelist.optString(i);
				if (packageName != null && packageName.length() > 0) {
					// The list is cleared before entries are appended, so loading twice
					// does not duplicate the whitelist.
					appWhitelist.add(packageName);
				}
			}
			
		} catch (Exception e) {
			Log.d("Workspace", "localLoad() fail: " + e);
		}
	}
	
	/** True if the two cells are overlapped. */
	boolean overlaps(CellInfo cell1, CellInfo cell2) {

		// Cells are half-open ranges [column, column + width) and [row, row + height). Example:
		// column 0 width 2 against column 2 width 1 gives 0 < 3 but 2 > 2 is false, so cells that
		// only touch do not overlap.
		boolean columns = cell1.column < cell2.column + cell2.width &&
				cell1.column + cell1.width > cell2.column;
				
		boolean rows = cell1.row < cell2.row + cell2.height &&
				cell1.row + cell1.height > cell2.row;
		
		return columns && rows;
	}
	
	/**
	 * Add a widget at the given cell, saving the theme if requested.
	 */
	public void addWidget(WorkspaceWidget widget, CellInfo cellInfo, boolean save) {
		
		// The CellInfo is set before the layout params are built from it; attach runs last, once
		// the widget is in both the list and widgetLayer.
		widget.setCellInfo(cellInfo);
		widgets.add(widget);
		
		FrameLayout.LayoutParams lp = buildLayoutParams(cellInfo);
		widgetLayer.addView(widget, lp);
		widget.attach(this);
		
		if (save) {
			saveTheme();
		}
	}

	/** Remove widget from workspace.  */
	public void removeWidget(WorkspaceWidget widget, boolean save) {

		// ArrayList.remove drops only the first equal entry; detach runs after the view leaves
		// widgetLayer, the reverse of addWidget's order.
		widgets.remove(widget);
		widgetLayer.removeView(widget);
		widget.detach(this);
		
		if (save) {
			saveTheme();
		}
	}

	/** Remove all widgets. */
	public void clearWidgets(boolean save) {
		
		// Runs from the end because removeWidget shrinks the list; counting up from 0 would skip
		// every other widget.
		for (int i = widgets.size() - 1; i >= 0; i--) {
			removeWidget(widgets.get(i), false);
		}
		
		if (save) {
			saveTheme();
		}
	}

	/** Replace the selected slot with the specified widget.  */
	public void placeWidget(WorkspaceWidget widget, CellInfo cellInfo) {

		// Backward for the same reason as clearWidgets. Example: a 2x2 cell at column 0, row 0
		// removes a 1x1 widget at column 1, row 1 but keeps one at column 2, row 0.
		for (int i = widgets.size() - 1; i >= 0; i--) {
			WorkspaceWidget w = widgets.get(i);
			if (overlaps(cellInfo, w.getCellInfo())) {
				// Overlapping widgets leave the list and widgetLayer and are detached.
				removeWidget(w, false);
			}
		}

		addWidget(widget, cellInfo, true);
	}

	/** Find the widget that occupies exactly the given cell. */
	public WorkspaceWidget findWidgetAt(CellInfo cellInfo) {
		
		WorkspaceWidget searched = null;
		
		for (int i = widgets.size() - 1; i >= 0; i--) {
			
			WorkspaceWidget widget = widgets.get(i);
			CellInfo ci = widget.getCellInfo();
			
			// All four fields must match, so a cell merely inside or overlapping a widget gives
			// null; among duplicates the most recently added wins.
			if (cellInfo.column == ci.column && cellInfo.row == ci.row &&
					cellInfo.width == ci.width && cellInfo.height == ci.height) {
				
				searched = widget;
				break;
			}
		}
		
		return searched;
	}

	/** Re-position the specified widget. */
	public void moveWidget(WorkspaceWidget widget, CellInfo cellInfo) {
		
		widget.setCellInfo(cellInfo);
		
		FrameLayout.LayoutParams lp = buildLayoutParams(cellInfo);
		widget.setLayoutParams(lp);
		
		saveTheme();
	}

	/** Get the cell width in pixel. */
	public int getCellWidth() {
		
		// Integer division: a 482-pixel-wide layer gives 120-pixel cells and leaves 2 pixels
		// unused; before layout the width is 0, so every cell is 0.
		return widgetLayer.getWidth() / cellColumns;
	}

	/** Get the cell height in pixel. */
	public int getCellHeight() {
		
		return widgetLayer.getHeight() / cellRows;
	}

	/** Build up an LayoutParams using specified CellInfo. */
	FrameLayout.LayoutParams buildLayoutParams(CellInfo cellInfo) {

		// Example: a 480x800 layer gives 120x160 cells, so column 1, row 2, spanning 2 columns and
		// 1 row, gets a 240x160 view with margins 120 left and 320 top.
		int cellWidth = getCellWidth();
		int cellHeight = getCellHeight();

		FrameLayout.LayoutParams lp = 
				new FrameLayout.LayoutParams(cellWidth * cellInfo.width, cellHeight * cellInfo.height);
		lp.setMargins(cellWidth * cellInfo.column, cellHeight * cellInfo.row, 0, 0);

		return lp;
	}

	/** Show the workspace settings dialog. */
	public void showSettingsDialog() {
		
		WorkspaceDialog dialog = new WorkspaceDialog(this, getContext());
		dialog.show();
	}
	
	/**
	 * Passes the stored theme string to ThemeUtils.applyTheme and then finishes the hosting
	 * activity; a subclass overriding getSharedPreferences changes which file this reads.
	 */
	void resetTheme() {

		SharedPreferences prefs = getSharedPreferences();
		ThemeUtils.applyTheme(getContext(), prefs.getString("theme", ""));
		
		pageManager.getActivity().finish();
	}
	
	SharedPreferences getSharedPreferences() {
		
		return getContext().getSharedPreferences(
				PREF_NAME, 0);
	}

	public SipAccountManager getSipManager() {
		
		return pageManager.getSipAccountManager();
	}
	
	/** 取得桌面 Widgets 截图. */
	String getBase64Screenshot() {

		// The wallpaper capture is the base; each widget's capture is drawn at the margins
		// buildLayoutParams gave it, in list order so later widgets cover earlier ones, and
		// without a wallpaper capture no screenshot results.
		Bitmap bitmap = captureView(wallpaperView);
		if (bitmap == null) {
			return "";
		}
		
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < widgets.size(); i++) {
			
			WorkspaceWidget w = widgets.get(i);
			Bitmap b = captureView(w);
			if (b != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)w.getLayoutParams();
				canvas.drawBitmap(b, lp.leftMargin, lp.topMargin, null);
			}
		}
		
		return encodeBase64Bitmap(bitmap);
	}
	
	@Override
	protected void onFinishInflate() {

		wallpaperView = (ImageView)findViewById(R.id.image_wallpaper);
		widgetLayer = (FrameLayout)findViewById(R.id.layout_widget);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int pageWidth = pageManager.getPageWidth();
		int pageHeight = pageManager.getPageHeight();
		
		if (pageWidth == 0 || pageHeight == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (MeasureSpec.EXACTLY != widthSpecMode || MeasureSpec.EXACTLY != heightSpecMode) {
			if (MeasureSpec.AT_MOST == widthSpecMode || MeasureSpec.AT_MOST == heightSpecMode) {
				
				// A bounded axis shrinks the size to the page's aspect ratio. Example: page
				// 1080x1920 gives about 1.78; a 500x1000 limit has 1000 > 889, so height becomes
				// 888; a 600x900 limit has 900 not above 1066, so width becomes 506.
				float ratio = (float)pageHeight / pageWidth;
				if (heightSpecSize > widthSpecSize * ratio) {
					heightSpecSize = (int)(widthSpecSize * ratio);
				} else {
					widthSpecSize = (int)(heightSpecSize / ratio);
				}
			} else {
				// Unspecified on both axes: fall back to a fixed size.
				widthSpecSize = heightSpecSize = 100;
			}
		}
		
		// Posting to the content view queues refreshTask to run after this measure pass rather
		// than inside it.
		if (lastWidth != widthSpecSize || lastHeight != heightSpecSize) {
			pageManager.getContentView().post(refreshTask);
		}
		
		lastWidth = widthSpecSize;
		lastHeight = heightSpecSize;
		
		super.onMeasure(
		        MeasureSpec.makeMeasureSpec(
		        		widthSpecSize, MeasureSpec.EXACTLY), 
		        MeasureSpec.makeMeasureSpec(
		        		heightSpecSize, MeasureSpec.EXACTLY));
	}

	/** Set the page manager that hosts this workspace. */
	public void setPageManager(PageManager pageManager) {
		
		this.pageManager = pageManager;
	}

	/** Convert a bitmap to a Base64 PNG data URI. */
	public static String encodeBase64Bitmap(Bitmap bitmap) {
		
		if (bitmap == null) {
			return "";
		}
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so quality 0 has no effect; Base64.DEFAULT output contains line breaks,
        // which the decoder accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		return "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}
	
	/** Decode a bitmap from Base64, the string should be in JPG or PNG format. */
	public static Bitmap decodeBase64Bitmap(String base64) {
		
		if (base64 == null) {
			Log.d("Workspace", "getBitmapFromBase64(): The base64 string is null");
			return null;
		}
		
		// Only the JPEG and PNG data URI prefixes are recognized; any other text, including an
		// empty string, gives null, as does data BitmapFactory cannot decode.
		if (base64.startsWith("data:image/jpeg;base64,")) {
			try {
				byte[] bitmapArray = Base64.decode(base64.substring(
						"data:image/jpeg;base64,".length()), Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			} catch (Exception e) {
				Log.d("Workspace", "getBitmapFromBase64() fail: " + e);
			}
			
		} else if (base64.startsWith("data:image/png;base64,")) {
			try {
				byte[] bitmapArray = Base64.decode(base64.substring(
						"data:image/png;base64,".length()), Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			} catch (Exception e) {
				Log.d("Workspace", "getBitmapFromBase64() fail: " + e);
			}
		}

		return null;
	}
	
	/** 解析视图为 Bitmap. */
	public static Bitmap captureView(View view) {
		
		// The drawing cache is turned on and left on; a view with no size yet has no cache, so
		// null is returned.
		view.setDrawingCacheEnabled(true);
		final Bitmap b = view.getDrawingCache();
		return b == null ? null : Bitmap.createBitmap(b);
	}

	/** 设置桌面壁纸. */
	public void setWallpaper(Uri uri) {
		
		// Only the captured pixels of wallpaperView are persisted by saveTheme, not the URI.
		wallpaperView.setImageURI(uri);
		saveTheme();
	}

	public ArrayList<String> getAppWhitelist() {
		
		return appWhitelist;
	}
	
	/** Set a whitelist of packages and save.  */
	public void setAppWhitelist(ArrayList<String> whitelist) {
		// Keeps the caller's list object, so a later loadTheme, which clears appWhitelist, also
		// empties the caller's list.
		this.appWhitelist = whitelist;
		saveTheme();
	}
	
	
	Runnable refreshTask = new RefreshTask(this);
	
	public void pauseWidgets() {
		
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).pause();
		}
	}
	
	public void resumeWidgets() {
		
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).resume();
		}
	}
	
	/**
	 * Refresh all widgets.
	 */
	public void refreshWidgets() {
		
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).refresh();
		}
	}
}
