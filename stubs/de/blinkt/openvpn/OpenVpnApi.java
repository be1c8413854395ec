// Stand-in for the OpenVPN engine's OpenVpnApi (de.blinkt.openvpn, not served): checks the
// config the way the engine needs it and runs a session that reports the engine's states. There
// is no tunnel, so no traffic is carried.
package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.VpnSession;

/**
 * Entry point the app uses to start a VPN connection from an inline .ovpn config.
 */
public class OpenVpnApi {

    private OpenVpnApi() {
    }

    /**
     * Starts a session for the given config, replacing any running one. The credentials belong to
     * the tunnel, which this stand-in does not open.
     *
     * @throws RemoteException when the config has no "remote" line, so there is nothing to reach
     */
    public static void startVpn(Context context, String inlineConfig, String sCountry,
                                String userName, String pw) throws RemoteException {
        if (!hasRemote(inlineConfig)) {
            throw new RemoteException("Invalid config: no remote server in profile " + sCountry);
        }
        VpnSession.start(context, inlineConfig, sCountry);
    }

    private static boolean hasRemote(String config) {
        if (config == null) return false;
        for (String line : config.split("\n")) {
            line = line.trim();
            // "#" and ";" start comments in .ovpn files, e.g. the "# BYPASS_APP" line.
            if (line.startsWith("#") || line.startsWith(";")) continue;
            if (line.matches("remote\\s+\\S.*")) return true;
        }
        return false;
    }
}
