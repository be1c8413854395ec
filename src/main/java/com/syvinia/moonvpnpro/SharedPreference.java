/*
 * Persists the selected VPN server and four on/off settings in one private SharedPreferences file.
 * A single editor made in the constructor is reused by every setter, and each setter commits
 * synchronously before returning, so a following getter sees the new value. getServer rebuilds a
 * Server from five stored strings and returns null until a server has been saved.
 */
package com.syvinia.moonvpnpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syvinia.moonvpnpro.model.Server;

public class SharedPreference {

    /**
     * Changing this file name or any key below would leave previously stored values unread.
     */
    private static final String APP_PREFS_NAME = "ShieldVpnProxyPreference";
    private static final String SERVER_COUNTRY = "server_country";
    private static final String SERVER_FLAG = "server_flag";
    private static final String SERVER_OVPN = "server_ovpn";
    private static final String SERVER_OVPN_USER = "server_ovpn_user";
    private static final String SERVER_OVPN_PASSWORD = "server_ovpn_password";
    private static final String AUTO_CONNECT = "auto_connect";
    private static final String KILL_SWITCH = "kill_switch";
    private static final String ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String SPLIT_TUNNELING = "split_tunneling";
    private SharedPreferences mPreference;
    /**
     * Shared by all setters; each one commits, so no pending edits are left for a later call.
     */
    private SharedPreferences.Editor mPrefEditor;
    private Context context;

    public SharedPreference(Context context) {
        mPreference = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
        mPrefEditor = mPreference.edit();
        this.context = context;
    }

    /**
     * All five server fields are written together and committed in one step, overwriting any
     * earlier selection.
     */
    public void saveServer(Server server) {
        Log.d("SharedPreference", "Saving server: " + server.getCountry() + ", ovpn: " + server.getOvpn());
        mPrefEditor.putString(SERVER_COUNTRY, server.getCountry());
        mPrefEditor.putString(SERVER_FLAG, server.getFlagUrl());
        mPrefEditor.putString(SERVER_OVPN, server.getOvpn());
        mPrefEditor.putString(SERVER_OVPN_USER, server.getOvpnUserName());
        mPrefEditor.putString(SERVER_OVPN_PASSWORD, server.getOvpnUserPassword());
        mPrefEditor.commit();
    }

    public Server getServer() {
        String country = mPreference.getString(SERVER_COUNTRY, null);
        String flagUrl = mPreference.getString(SERVER_FLAG, null);
        String ovpn = mPreference.getString(SERVER_OVPN, null);
        String ovpnUser = mPreference.getString(SERVER_OVPN_USER, null);
        String ovpnPass = mPreference.getString(SERVER_OVPN_PASSWORD, null);
        
        Log.d("SharedPreference", "Getting server - country: " + country + ", ovpn: " + ovpn);
        
        // Country, flag and ovpn are required; user name and password may be null. On a fresh
        // install all are null, so callers must handle a null return.
        if (country != null && flagUrl != null && ovpn != null) {
            return new Server(country, flagUrl, ovpn, ovpnUser, ovpnPass);
        } else {
            Log.d("SharedPreference", "No server saved in preferences, returning null");
            return null;  // No default server
        }
    }

    public void setAutoConnect(boolean autoConnect) {
        mPrefEditor.putBoolean(AUTO_CONNECT, autoConnect);
        mPrefEditor.commit();
    }

    public boolean getAutoConnect() {
        // Reads as false until setAutoConnect has been called; the kill switch and onboarding
        // flags follow the same default.
        return mPreference.getBoolean(AUTO_CONNECT, false);
    }

    public void setKillSwitch(boolean killSwitch) {
        mPrefEditor.putBoolean(KILL_SWITCH, killSwitch);
        mPrefEditor.commit();
    }

    public boolean getKillSwitch() {
        return mPreference.getBoolean(KILL_SWITCH, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        mPrefEditor.putBoolean(ONBOARDING_COMPLETED, completed);
        mPrefEditor.commit();
    }

    public boolean getOnboardingCompleted() {
        return mPreference.getBoolean(ONBOARDING_COMPLETED, false);
    }

    public void setSplitTunneling(boolean enabled) {
        mPrefEditor.putBoolean(SPLIT_TUNNELING, enabled);
        mPrefEditor.commit();
    }

    public boolean getSplitTunneling() {
        // Unlike the other flags, split tunneling counts as enabled when nothing has been stored.
        return mPreference.getBoolean(SPLIT_TUNNELING, true);
    }
}
