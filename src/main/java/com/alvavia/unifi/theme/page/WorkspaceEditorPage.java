/*
 * Main editing page, holding the Workspace view where widgets sit and the WorkspaceEditor beside
 * it, both found in onCreateView. Most public methods forward straight to the workspace, so they
 * need the view to exist first. Buttons for applying the theme, templates, wallpapers, whitelist
 * and languages get listener classes built around this page. Wallpaper picking goes through a
 * system chooser whose result sets the workspace wallpaper, and fragment lifecycle calls pause,
 * refresh and clear the widgets.
 */
package com.alvavia.unifi.theme.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.alvavia.unifi.theme.Layout;
import com.alvavia.unifi.theme.PageManager;
import com.alvavia.unifi.theme.widget.CellInfo;
import com.alvavia.unifi.theme.widget.Workspace;
import com.alvavia.unifi.theme.widget.WorkspaceEditor;
import com.alvavia.unifi.theme.widget.workspace.WorkspaceWidget;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class WorkspaceEditorPage extends BasePage {

    Workspace workspace;
    WorkspaceEditor workspaceEditor;

    LayoutInflater inflater;

    int requestCode = 0;

    View.OnClickListener clickListener = new ClickListener(this);

    @Override
    public void setPageManager( PageManager pageManager ) {
        this.pageManager = pageManager;

        // The page manager may arrive before or after onCreateView: before the views exist only
        // the field is kept, and onCreateView calls this again to pass it on.
        if (workspace != null && this.pageManager != null) {
            workspace.setPageManager(this.pageManager);
            workspaceEditor.setPageManager(this.pageManager);
        }
    }

    public void setLayout( Layout layout ) {

        // Existing widgets are cleared before the editor takes the new layout, so old widgets are
        // not carried over; the cleared theme is saved, or they would come back when the editor opens again.
        workspace.clearWidgets(true);
        workspaceEditor.setLayout( layout );
    }
    public void openWidget(WorkspaceWidget widget) {

        workspace.removeWidget( widget, true );
    }

    public void placeWidget(WorkspaceWidget widget, CellInfo listener) {
        this.workspace.placeWidget(widget, listener);
    }

    /**
     * The workspace owns the whitelist; this page and its getter only relay it.
     */
    public void setAppWhitelist( ArrayList items ) {
        workspace.setAppWhitelist( items );
    }

    public ArrayList getAppWhitelist() {
        return workspace.getAppWhitelist();
    }

    public void refresh() {
        workspace.resumeWidgets();
    }

    void pickWallpaper() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,
                getText(R.string.dialog_title_pick_wallpaper)), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A different request code, a cancelled pick with no data, or a result without a Uri is
        // ignored and the page stays where it is.
        if (1 != requestCode ||
            null == data ||
            null == data.getData()) {
            return;
        }

        Uri wallpaperUri = data.getData();

        try {
            workspace.setWallpaper(wallpaperUri);
        } catch (Exception e) {
            Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
        pageManager.showMainPage();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState ) {

        this.inflater = inflater;

        ViewGroup root = (ViewGroup) inflater.inflate( R.layout.page_theme_workspace_editor, viewGroup, false );

        workspace = (Workspace)root.findViewById( R.id.workspace );
        workspaceEditor = (WorkspaceEditor)root.findViewById( R.id.workspace_editor );

        View applyTheme = root.findViewById( R.id.button_workspace_apply_theme );
        View templates = root.findViewById( R.id.button_workspace_templates );
        View wallpapers = root.findViewById( R.id.button_workspace_wallpapers );
        View appWhitelist = root.findViewById( R.id.button_workspace_app_whitelist );
        View languages = root.findViewById( R.id.button_workspace_languages );

        // Replays a manager that was set before the views existed.
        if ( pageManager != null ) {
            setPageManager( pageManager );
        }

        ViewTreeObserver obs = workspace.getViewTreeObserver();
        // Global layout callbacks run after the workspace has been measured and laid out, when its
        // real size is known.
        obs.addOnGlobalLayoutListener(new LayoutChangeListener(this));

        applyTheme.setOnClickListener( new ApplyThemeClickListener(this) );
        templates.setOnClickListener( new TemplatesClickListener(this) );
        wallpapers.setOnClickListener( new WallpapersClickListener(this) );
        appWhitelist.setOnClickListener( new AppWhitelistClickListener(this) );
        languages.setOnClickListener( new LanguagesClickListener(this) );

        return root;
    }

    @Override
    public void onDestroy() {

        // Both the workspace and the editor clear their widgets with false before the page goes
        // away, unlike the true that setLayout passes.
        workspace.clearWidgets(false);
        workspaceEditor.clearWidgets(false);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Widgets pause before the superclass pause, and on resume they refresh only after the
        // superclass has resumed the fragment.
        workspace.pauseWidgets();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        workspace.refreshWidgets();
    }
}
