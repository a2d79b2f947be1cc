/*
 * Drives the app end to end under Robolectric, with native graphics on an 800 by 480 dp mdpi
 * screen. It first queues a controller reply holding a SIP account and launches MainActivity. It
 * then alternates main-looper time with PhoneHost.runStartedServices until an
 * INFORM_STATUS_CHANGED broadcast exists and the SIP service holds an account. Next it prints the
 * informs received and the inform state, and stops the controller. Last, it walks the decor view
 * for visible texts and renders that view into a PNG.
 */
package com.alvavia.unifi.phone;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavia.controller.ControllerStandIn;
import com.alvavia.sipservice.SipServiceStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's start: plays the phone's part, launches MainActivity as the launcher does, runs the
 * services it starts (InformService informs the controller stand-in), prints the texts on screen and
 * the informs the controller got, and writes a screenshot to target/start.png. Run it with
 * {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SipServiceStandIn sip = PhoneHost.install(app, false);
        ControllerStandIn controller = PhoneHost.controller(app);
        // The account object is serialized to a string before it goes into system_cfg, so the
        // reply carries sip_cfg as text inside the outer JSON rather than as a nested object.
        JSONObject account = new JSONObject().put("sip_server", "pbx.example").put("sip_username", "101")
                .put("sip_display_name", "Reception").put("sip_display_extension", "101");
        controller.send(new JSONObject().put("cfgversion", "1")
                .put("system_cfg", new JSONObject().put("sip_cfg", account).toString()));
        MainActivity activity = PhoneHost.launch().get();
        // Two seconds of main-looper time let the activity's posted start-up work run before any
        // started service is driven.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Android's part in the services MainActivity started: InformService informs the controller,
        // whose reply gives the SIP stand-in its account.
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        Intent status = null;
        // Runs at most 100 rounds, each 100 ms of looper time plus a 50 ms real sleep, and stops
        // early once a status broadcast has been seen and getTotal is non-zero. If no broadcast
        // ever arrives, status stays null and the print below throws a NullPointerException.
        for (int i = 0; i < 100 && (status == null || sip.getTotal() == 0); i++) {
            PhoneHost.runStartedServices(app, sip, running);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            status = PhoneHost.lastBroadcast(app, "ubnt.intent.action.INFORM_STATUS_CHANGED");
            // The real sleep lets work on other threads progress, which idleFor on the main looper
            // does not advance.
            Thread.sleep(50);
        }
        System.out.println("Controller stand-in " + controller.informUrl() + " got informs: " + controller.informs
                + "\nInform state (Settings > Controller): " + status.getIntExtra("state", -1)
                + ", error " + status.getIntExtra("error", -1));
        // The controller is stopped before the screen is read, and the following two seconds of
        // looper time let work posted by that settle.
        controller.stop();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On screen:" + texts);

        // The bitmap takes the decor view's laid-out size, and at mdpi one dp is one pixel, so the
        // configured screen gives an image of about 800 by 480 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Depth-first walk that appends the text of each shown, non-empty TextView on its own indented
     * line. isShown is false when the view or any ancestor is not visible, so a hidden group's
     * whole subtree is skipped at its root.
     */
    static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
