package com.syvinia.moonvpnpro.service;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.syvinia.moonvpnpro.SharedPreference;
import com.syvinia.moonvpnpro.model.Server;

import de.blinkt.openvpn.OpenVpnApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class handles the logic for connecting to a VPN server.
 */
public class VpnConnectionManager {
    private static final String TAG = "VpnConnectionManager";
    private Context context;
    private SharedPreference preference;

    public VpnConnectionManager(Context context) {
        this.context = context;
        this.preference = new SharedPreference(context);
    }

    /**
     * Connects to the specified VPN server.
     * @param server The server to connect to.
     * @return true if the connection was initiated, false otherwise.
     */
    public boolean connectVpn(Server server) {
        // getOvpn must not be null. An empty config is rejected before any asset I/O.
        if (server == null || server.getOvpn().isEmpty()) {
            Log.e(TAG, "Cannot connect: Server is null or has empty OVPN config");
            return false;
        }

        try {
            String config = "";
            // Check if the server OVPN config is a string block or a filename
            if (!server.getOvpn().contains("client") && !server.getOvpn().contains("-----BEGIN")) {
                // This is a filename in assets
                InputStream conf = context.getAssets().open(server.getOvpn());
                InputStreamReader isr = new InputStreamReader(conf);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are rejoined with "\n" so the config keeps one directive per line.
                    config += line + "\n";
                }
                br.close();
            } else {
                // This is the actual config string
                config = server.getOvpn();
            }
            // Add split tunnel bypass directive if enabled
            if (preference.getSplitTunneling()) {
                Log.d(TAG, "Split tunneling enabled, adding bypass directive");
                // This bypasses this application's traffic from going over the VPN.
                config = "# BYPASS_APP " + context.getPackageName() + "\n" + config;
            }

            // true means the start was requested, not that the tunnel is up.
            OpenVpnApi.startVpn(context, config, server.getCountry(), server.getOvpnUserName(), server.getOvpnUserPassword());
            return true;

        } catch (IOException | RemoteException e) {
            Log.e(TAG, "Error connecting to VPN: " + e.getMessage());
            return false;
        }
    }
}
