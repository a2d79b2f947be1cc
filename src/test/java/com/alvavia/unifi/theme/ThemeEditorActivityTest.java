/*
 * Drives the theme editor activity under Robolectric and checks both what its pages show and the
 * theme JSON it saves. Native graphics mode is used so that views get real sizes and pictures
 * really encode and decode. open() must run first, because it sets `controller`, which every
 * helper reads. Each test clicks through the PageManager's pages (main, widget list, widget
 * detail, templates, whitelist). It then reads the layer of widgets in the workspace or the editor
 * and the JSON stored under "theme" in the "theme" shared preferences.
 */
package com.alvavia.unifi.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvavia.unifi.phone.PhoneHost;
import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.unifi.theme.widget.workspace.ClockWidget;
import com.alvavia.uvp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** The theme editor, as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeEditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is set by open() and is null until it runs, so the helpers below rely on open() having
     * been called.
     */
    private ActivityController<ThemeEditorActivity> controller;

    private PageManager open() throws Exception {
        PhoneHost.install(app, true);
        // Android gives the shown window focus; Robolectric's setup() does not.
        controller = Robolectric.buildActivity(ThemeEditorActivity.class).setup().windowFocusChanged(true);
        // Focus and setup post work to the main looper. Idling lets the first layout pass give the
        // cells their widths.
        idle();
        return controller.get().themeEditor;
    }

    /** Runs the main looper, layout frames included. */
    private static void idle() {
        // Unlike a plain idle(), this moves the looper clock 100 ms ahead, so tasks delayed up to
        // then also run, such as layout frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The layer of widgets in the page's workspace (R.id.workspace) or editor (R.id.workspace_editor). */
    private ViewGroup widgets(int workspaceId) {
        // Both page views hold a child with R.id.layout_widget. The editor's layer holds one view
        // per template cell, and the workspace's layer holds only placed widgets.
        return (ViewGroup) controller.get().findViewById(workspaceId).findViewById(R.id.layout_widget);
    }

    /** Clicks the editor's blank cell and picks the widget type at typePosition in the widget list. */
    private void place(PageManager pages, int cell, int typePosition) {
        // The cell number is the child index in the editor's layer, so it follows the order of the
        // template's cells.
        widgets(R.id.workspace_editor).getChildAt(cell).performClick();
        idle();
        assertTrue(pages.widgetListPage.isVisible());
        AdapterView<?> grid = pages.widgetListPage.getView().findViewById(R.id.grid);
        // The position and the id are both typePosition, and no item view is passed.
        grid.performItemClick(null, typePosition, typePosition);
        idle();
    }

    /** Places the widget type at typePosition in the first cell and opens its editor. */
    private View placeAndEdit(PageManager pages, int typePosition) {
        place(pages, 0, typePosition);
        // Once a widget fills cell 0, clicking the same cell opens the widget's detail page
        // instead of the widget list.
        widgets(R.id.workspace_editor).getChildAt(0).performClick();
        idle();
        return pages.widgetDetailPage.getView();
    }

    private JSONObject savedWidget(int index) throws Exception {
        return theme().getJSONObject("theme_settings").getJSONArray("widgets").getJSONObject(index);
    }

    private JSONObject theme() throws Exception {
        // The "" fallback is not valid JSON, so this throws unless the editor has already saved a
        // theme.
        return new JSONObject(app.getSharedPreferences("theme", 0).getString("theme", ""));
    }

    @Test
    public void opensOnTheWorkspacePageWithTheFirstTemplatesCells() throws Exception {
        PageManager pages = open();

        assertTrue(pages.mainPage.isVisible());
        assertTrue(pages.widgetListPage.isHidden());
        ViewGroup cells = widgets(R.id.workspace_editor);
        // The first template gives 20 cells. A width above 0 shows that layout ran, which needs
        // the window focus set in open().
        assertEquals(20, cells.getChildCount());
        assertTrue(cells.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void placedClockIsSavedAndComesBackAfterRecreate() throws Exception {
        PageManager pages = open();

        // Cell 5 with type 2, which the next assertions show is the clock.
        place(pages, 5, 2);

        assertTrue(pages.mainPage.isVisible());
        assertEquals(ClockWidget.class.getName(), savedWidget(0).getString("class"));

        // recreate() destroys and rebuilds the activity, so a widget in the new workspace must
        // have been read back from the saved theme.
        controller.recreate();
        idle();
        ViewGroup placed = widgets(R.id.workspace);
        assertEquals(1, placed.getChildCount());
        ClockWidget clock = (ClockWidget) placed.getChildAt(0);
        // Cell index 5 comes back at column 1, row 1. In a row-major grid four cells wide, that is
        // 5 = 1 × 4 + 1.
        assertEquals(1, clock.getCellInfo().column);
        assertEquals(1, clock.getCellInfo().row);
    }

    @Test
    public void checkedAppIsSavedInTheWhitelist() throws Exception {
        PageManager pages = open();

        controller.get().findViewById(R.id.button_workspace_app_whitelist).performClick();
        idle();
        AdapterView<?> list = pages.appWhitelistPage.getView().findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        // The check only takes effect on OK, which also returns to the main page.
        pages.appWhitelistPage.getView().findViewById(R.id.button_ok).performClick();
        idle();

        assertTrue(pages.mainPage.isVisible());
        // The first list row is this app's own package, which becomes the only whitelist entry.
        assertEquals(app.getPackageName(), theme().getJSONObject("theme_settings").getJSONArray("whitelist").getString(0));
    }

    /** The view's click picks a picture, which the gallery answers with a blue PNG file. */
    private void pickBluePicture(View view) throws Exception {
        File png = new File(app.getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 2×2 all-blue bitmap. PNG is lossless, so the quality argument 0 does not change
            // the pixels.
            Bitmap.createBitmap(new int[] {Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        view.performClick();
        ShadowActivity activity = shadowOf(controller.get());
        // The click should have started an activity for a result. Answering it with the file's URI
        // plays the gallery's part.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    /** The saved picture's middle pixel. */
    private static int middle(String dataUri) {
        // The saved value is a base64 picture string. Its middle pixel shows the saved picture is
        // the blue one.
        Bitmap picture = Workspace.decodeBase64Bitmap(dataUri);
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void applyWritesTheThemeWithThePickedWallpaperAndItsMd5() throws Exception {
        open();
        pickBluePicture(controller.get().findViewById(R.id.button_workspace_wallpapers));
        // No idle follows the click, so applying must write the theme before the click returns.
        controller.get().findViewById(R.id.button_workspace_apply_theme).performClick();

        JSONObject theme = theme();
        JSONObject settings = theme.getJSONObject("theme_settings");
        assertEquals(Color.BLUE, middle(settings.getString("wallpaper")));
        // The hash is taken over the reparsed settings' JSON text. The "%032x" format keeps
        // leading zeros that BigInteger would drop, so a digest like 0x0a… still gives 32 hex
        // digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(settings.toString().getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), theme.getString("theme_settings_md5"));
    }

    @Test
    public void pickedImageIsSavedWhenApplied() throws Exception {
        // Type 1 is the widget whose detail page has an image picker, and its detail view is
        // returned.
        View editor = placeAndEdit(open(), 1);
        pickBluePicture(editor.findViewById(R.id.image));
        editor.findViewById(R.id.button_widget_detail_apply).performClick();
        idle();

        assertEquals(Color.BLUE, middle(savedWidget(0).getString("image")));
    }

    @Test
    public void pickedTemplateReplacesTheCellsAndTheWidgets() throws Exception {
        PageManager pages = open();
        place(pages, 0, 2);

        controller.get().findViewById(R.id.button_workspace_templates).performClick();
        idle();
        AdapterView<?> grid = pages.layoutListPage.getView().findViewById(R.id.grid);
        // Template 1 is picked over the one that is open, with the clock already placed in cell 0.
        grid.performItemClick(null, 1, 1);
        idle();

        assertTrue(pages.mainPage.isVisible());
        ViewGroup cells = widgets(R.id.workspace_editor);
        assertEquals(13, cells.getChildCount());
        // The new template has 13 cells, and its first cell is four times as wide as its second.
        assertEquals(4 * cells.getChildAt(1).getWidth(), cells.getChildAt(0).getWidth());
        assertEquals(0, widgets(R.id.workspace).getChildCount());
        // Changing the template clears the placed clock both from the workspace and from the saved
        // widgets.
        assertEquals(0, theme().getJSONObject("theme_settings").getJSONArray("widgets").length());
    }

    @Test
    public void sipDisplayNameWidgetShowsTheAccountsName() throws Exception {
        PageManager pages = open();

        place(pages, 0, 3);

        TextView name = widgets(R.id.workspace).findViewById(R.id.text_display_name);
        // Nothing in this test sets the name, so "Reception" comes from the account that open()'s
        // PhoneHost.install set up.
        assertEquals("Reception", name.getText().toString());
    }

    @Test
    public void editedIconIsSavedWithItsTitleAndExtension() throws Exception {
        PageManager pages = open();
        View editor = placeAndEdit(pages, 0);
        ((TextView) editor.findViewById(R.id.edit_title)).setText("Front desk");
        ((TextView) editor.findViewById(R.id.edit_extension)).setText("200");
        editor.findViewById(R.id.button_widget_detail_apply).performClick();
        idle();

        assertTrue(pages.mainPage.isVisible());
        assertEquals("Front desk", savedWidget(0).getString("title"));
        assertEquals("200", savedWidget(0).getString("extension"));
        // Applying updates the workspace's icon label as well as the saved JSON.
        assertEquals("Front desk", ((TextView) widgets(R.id.workspace).findViewById(R.id.text_icon)).getText().toString());
    }

    @Test
    public void deletedWidgetLeavesTheTheme() throws Exception {
        PageManager pages = open();
        // Type 1 is placed in cell 0 and deleted straight from its detail page.
        placeAndEdit(pages, 1).findViewById(R.id.button_delete_widget).performClick();
        idle();

        assertTrue(pages.mainPage.isVisible());
        assertEquals(0, widgets(R.id.workspace).getChildCount());
        assertEquals(0, theme().getJSONObject("theme_settings").getJSONArray("widgets").length());
    }
}
