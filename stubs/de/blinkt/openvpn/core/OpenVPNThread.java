// Stand-in for the OpenVPN engine's OpenVPNThread (de.blinkt.openvpn, not served): stopping it
// ends the stand-in session.
package de.blinkt.openvpn.core;

/**
 * The engine's management thread; the app only constructs it and stops the connection.
 */
public class OpenVPNThread {

    /** Ends the running session: DISCONNECTED, then the engine's disconnect broadcast. */
    public static void stop() {
        VpnSession.stop();
    }
}
