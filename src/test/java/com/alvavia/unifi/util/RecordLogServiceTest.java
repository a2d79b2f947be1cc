/*
 * Runs RecordLogService under Robolectric's main looper in two cases. One starts recording with
 * external storage unmounted and advances the looper clock to see the service keep waiting and
 * then stop itself. The other sends only the stop command with a loopback registration host and
 * checks that the service stops itself without logging errors.
 */
package com.alvavia.unifi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Log recording's start and stop around the external storage. */
@RunWith(RobolectricTestRunner.class)
public class RecordLogServiceTest {

    // Storage not mounted: the service waits a second between tries and stops after 11 of them.
    @Test
    public void recordingWaitsForStorageThenGivesUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        RecordLogService service = Robolectric.buildService(RecordLogService.class,
                new Intent().putExtra("save_device_log", true)).create().startCommand(0, 1).get();
        // Five seconds is well short of eleven tries a second apart, so the service must still be
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(service).isStoppedBySelf());
        // This brings the clock to twelve seconds, past the eleventh try.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // Stopped before anything was recorded: there is no log file to scan or upload.
    @Test
    public void stoppingWithNothingRecordedEndsQuietly() {
        ServiceController<RecordLogService> service = Robolectric.buildService(RecordLogService.class,
                new Intent().putExtra("command", "ctrl_stop").putExtra("reg_host", "http://127.0.0.1:9")).create();
        service.startCommand(0, 1).destroy();
        // Runs the work posted by the command and destroy before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(RecordLogService.TAG)) {
            // The item's message is the failure text, so a failing check names the offending log
            // line.
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }
}
