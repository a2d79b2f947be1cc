/*
 * Runs as the configuration screen for a BLF grid widget. It reads the widget id from the
 * launching intent, shows a multiple-choice list backed by BlfGridAdapter, and starts a contact
 * load through AppDataCleaner with photoListener as its callback. OK returns RESULT_OK with the
 * widget id. Cancel, Back or a missing id leave the RESULT_CANCELED set at start, which the widget
 * host treats as declining to add the widget. setItemPhoto lets photo callbacks update a row only
 * while it is on screen.
 */
package com.alvavia.unifi.dashboard;

import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvavia.unifi.util.AppDataCleaner;
import com.alvavia.unifi.util.BitmapCache;
import com.alvavia.unifi.util.ContactPhotoBinder;
import com.alvavia.unifi.util.ContactsLoadCallback;
import com.alvavia.unifi.util.PhotoLoadListener;
import com.alvavia.uvp.R;

import java.util.ArrayList;

public class BlfGridWidgetConfigure  extends ListActivity implements View.OnClickListener
{
    public static final String LOG_TAG = BlfGridWidgetConfigure.class.getSimpleName();

    ArrayList items = new ArrayList();
    BitmapCache photoCache;
    int photoSize;
    BlfGridAdapter adapter;
    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the extra; saveSelection returns whatever
     * value it holds at that point.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    Handler handler = new Handler();

    final ContactsLoadCallback photoListener = new BlfGridConfigureCallback(this);
    final PhotoLoadListener photoCallback = new BlfGridImageCallback(this);

    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.ok:
            {
                saveSelection();
                break;
            }
            case R.id.cancel:
            {
                finish();
                break;
            }
        }
    }

    void saveSelection()
    {
        Log.d(LOG_TAG, "pickBlfGrid checkedItemIds:" + getListView().getCheckedItemIds());

        Intent result = new Intent();
        // The result carries the same widget id the host sent, so the host can match it to the
        // widget being added.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        setResult(RESULT_OK,result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set the return code to CANCELED. if we exit normally this is overridden
        setResult(RESULT_CANCELED);
        setVisible(false);
        setContentView(R.layout.widget_blf_grid_selection);

        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
            finish();

        else
            AppDataCleaner.loadContacts(photoListener);

        adapter = new BlfGridAdapter(this);
        setListAdapter(adapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        photoCache = new BitmapCache(256*1024*1024);
        photoSize = getResources().getDimensionPixelSize(R.dimen.general_list_item_photo_size);
    }

    void setItemPhoto(int nListIdx,Bitmap bitmap)
    {
        // Converts the adapter position to a child index among the visible rows. For example,
        // position 12 with first visible 10 gives child 2, which is updated only if at least 3
        // children exist. Rows scrolled off screen are skipped.
        int relPos = nListIdx - getListView().getFirstVisiblePosition();
        if ((relPos >= 0) && (getListView().getChildCount() > relPos ))
        {
            FrameLayout childView = (FrameLayout)getListView().getChildAt(relPos);
            ImageView presenceImage = (ImageView)childView.findViewById(R.id.image_presence_photo);
            ContactPhotoBinder.setPhotoImage(this, presenceImage, bitmap);
        }
    }
}
