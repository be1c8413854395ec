// Stand-in for the OpenVPN engine's OpenVPNService (de.blinkt.openvpn, not served): the VPN
// service the manifest declares; the stand-in opens no tunnel, so it adds nothing to VpnService.
package de.blinkt.openvpn.core;

import android.net.VpnService;

/**
 * The engine's VPN service; the app only constructs it.
 */
public class OpenVPNService extends VpnService {
}
