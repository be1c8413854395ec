// Stand-in for the OpenVPN engine's running connection (de.blinkt.openvpn, not served): moves
// through the engine's states on the main looper and reports them, and the elapsed time, on the
// "connectionState" local broadcast. No tunnel is opened, so no packets or bytes are counted.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * The single session the stand-in engine runs; OpenVpnApi starts it, OpenVPNThread stops it and
 * VpnStatus reads its state.
 */
public final class VpnSession {
    private static final String TAG = "OpenVPN";
    static final String IDLE = "NOPROCESS";

    private static Handler handler;
    private static Context appContext;
    // The config exactly as handed to the engine (split tunnelling's BYPASS_APP line included).
    static String config;
    static String state = IDLE;
    static boolean active;
    private static long startedAt;
    private static long connectedAt;

    private VpnSession() {
    }

    /** Starts a session, replacing a running one. */
    public static synchronized void start(Context context, String inlineConfig, String name) {
        cancelTimers();
        appContext = context.getApplicationContext();
        config = inlineConfig;
        for (String line : inlineConfig.split("\n")) {
            if (line.trim().startsWith("# BYPASS_APP")) {
                Log.i(TAG, "Split tunnel: " + line.trim());
            }
        }
        Log.i(TAG, "Starting session for " + name);
        handler = new Handler(Looper.getMainLooper());
        startedAt = SystemClock.elapsedRealtime();
        active = true;
        state = IDLE;
        // The states arrive after the caller has shown its own "connecting" phase, as a real
        // engine's service reports them asynchronously.
        handler.postDelayed(() -> enter("WAIT"), 250);
        handler.postDelayed(() -> enter("AUTH"), 500);
        handler.postDelayed(() -> {
            connectedAt = SystemClock.elapsedRealtime();
            enter("CONNECTED");
            handler.postDelayed(VpnSession::tick, 1000);
        }, 1000);
    }

    /** Ends the session, if one runs: DISCONNECTED and the engine's disconnect broadcast. */
    public static synchronized void stop() {
        boolean wasActive = active;
        cancelTimers();
        active = false;
        if (!wasActive || appContext == null) return;
        Log.i(TAG, "Session stopped");
        state = "DISCONNECTED";
        broadcastState(state);
        Intent intent = new Intent("de.blinkt.openvpn.DISCONNECT_VPN");
        intent.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(intent);
    }

    private static synchronized void enter(String newState) {
        if (!active) return;
        state = newState;
        broadcastState(newState);
    }

    /** Once a second while connected: the stats, without a state. */
    private static synchronized void tick() {
        if (!active) return;
        long now = SystemClock.elapsedRealtime();
        long seconds = (now - connectedAt) / 1000;
        Intent intent = new Intent("connectionState");
        intent.putExtra("duration", String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, (seconds % 3600) / 60, seconds % 60));
        // No packet ever arrives, so the last one is as old as the session.
        intent.putExtra("lastPacketReceive", String.valueOf((now - startedAt) / 1000));
        intent.putExtra("byteIn", "0");
        intent.putExtra("byteOut", "0");
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        handler.postDelayed(VpnSession::tick, 1000);
    }

    private static void broadcastState(String s) {
        Intent intent = new Intent("connectionState");
        intent.putExtra("state", s);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    private static void cancelTimers() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
