package com.syvinia.moonvpnpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import de.blinkt.openvpn.core.VpnSession;

import stubserver.StubServer;

/** What every test's device needs, and a wait for work that finishes on other threads. */
public final class TestSupport {
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private TestSupport() {
    }

    /**
     * Starts the stand-in server (once per JVM), gives the device an id and the VPN consent, and
     * an engine on which no session has run yet (its state outlives a test).
     */
    public static void device() {
        StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Frames every 16 ms of device time, so the repeating pulse cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowVpnService.setPrepareResult(null);
        ReflectionHelpers.setStaticField(VpnSession.class, "state", "NOPROCESS");
    }

    /** Turns the device: the activity is recreated with its saved state and shown. */
    public static <T extends Activity> T rotate(ActivityController<T> controller) {
        boolean land = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration())
                .visible();
        run(200);
        return controller.get();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets device time pass on the main looper. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets device time pass frame by frame, so work a frame holds back runs as on a phone. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 20) advance(20);
    }

    /** Idles the main looper until the condition holds (background threads post to it); 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A little device time too: a frame may be holding back what was posted.
            advance(20);
        }
    }
}
