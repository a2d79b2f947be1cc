/*
 * Applies or clears full-screen system UI according to the stored fullscreen preference.
 * applyImmersiveMode pairs the flags with root padding. When immersive, the bars are hidden and
 * the root has no padding. Otherwise the bars show while the layout still extends beneath them, so
 * the root is padded by the status and navigation bar heights.
 */
package com.alvavia.unifi.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alvavia.unifi.phone.fragment.ControllerPreferenceFragment;
import com.alvavia.uvp.R;

public class ImmersiveModeUtil
{
    public static void applyImmersiveMode(Activity ac)
    {
        if (isImmersiveEnabled(ac))
        {
            enableImmersive(ac.getWindow());
            setStatusNavPadding(ac, true);
        }
        else
        {
            disableImmersive(ac.getWindow());
            setStatusNavPadding(ac, false);
        }
    }

    /**
     * en true means immersive, which leaves the padding at zero because the bars are hidden; false
     * pads the top and bottom by the bar heights taken from dimension resources.
     */
    private static void setStatusNavPadding(Activity ac, boolean en)
    {
        Resources res = ac.getResources();
        int status = (!en) ?
            res.getDimensionPixelSize(R.dimen.status_bar_height) : 0;
        int nav = (!en) ?
            res.getDimensionPixelSize(R.dimen.navigation_bar_height) : 0;
        // The activity must contain a ViewGroup with id layout_main_activity, otherwise the cast
        // or the setPadding call fails.
        View root = ac.findViewById(R.id.layout_main_activity);
        ((ViewGroup)root).setPadding(0, status, 0, nav);
    }





    /**
     * Only ever turns immersive on; when the preference is off, the window's flags are left as
     * they are.
     */
    public static void applyImmersiveIfEnabled(Context context, Window w)
    {
        if (isImmersiveEnabled(context))
        {
            enableImmersive(w);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void enableImmersive(Window window)
    {
        // Stable full screen layout with hidden status and navigation bars,
        // 0x00001000 keeps the immersive mode sticky.
        if (Build.VERSION.SDK_INT >= 19 /* kitkat */)
        {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | 0x00001000);
        }
    }

    /**
     * Reads "ui_app_display_fullscreen" from the default preferences, where the UI settings put it, else from
     * the UI preferences, where MainActivity moves it when it starts; defaults to false.
     */
    public static boolean isImmersiveEnabled(Context ac)
    {
        Log.d("ImmersiveMode", "immersiveMode ctxt pkg: " + ac.getPackageName() + ", ctxt: " + ac);
        boolean enabled = ControllerPreferenceFragment.getMovedUiBoolean(ac, "ui_app_display_fullscreen", false);
        Log.d("ImmersiveMode", "using fullscreen:" + enabled);
        return enabled;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void disableImmersive(Window window)
    {
        if (Build.VERSION.SDK_INT >= 19 /* kitkat */)
        {
            if (Build.VERSION.SDK_INT >= 19 /* kitkat */)
            {
                // Keeps the three layout flags so content stays laid out behind the bars, while
                // the bars themselves become visible again.
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }
}
