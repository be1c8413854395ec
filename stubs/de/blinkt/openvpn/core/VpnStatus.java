// Stand-in for the OpenVPN engine's VpnStatus (de.blinkt.openvpn, not served): reports the
// stand-in session's state.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.io.File;

/**
 * The engine's status and log: the last state reached and whether a session runs.
 */
public class VpnStatus {
    private static File logCacheDir;

    private VpnStatus() {
    }

    /** Keeps the directory the engine's log cache lives in. */
    public static void initLogCache(File cacheDir) {
        cacheDir.mkdirs();
        logCacheDir = cacheDir;
    }

    /**
     * The last state the engine reached ("WAIT", "AUTH", "CONNECTED", "DISCONNECTED" once a
     * session is stopped), or "NOPROCESS" before any session.
     */
    public static String getLastCleanLogMessage(Context context) {
        return VpnSession.state;
    }

    /** True from the start of a session until it is stopped. */
    public static boolean isVPNActive() {
        return VpnSession.active;
    }
}
