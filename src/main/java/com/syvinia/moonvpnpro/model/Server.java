/*
 * Plain holder for one VPN server entry. The constructor fixes the country, flag URL, OpenVPN
 * config and its user name and password, and these have getters only. The premium flag starts
 * false and is the only field a setter can change afterwards.
 */
package com.syvinia.moonvpnpro.model;

/**
 * One VPN server: its country, flag image URL, OpenVPN config with credentials, and whether only
 * premium users may use it.
 */
public class Server {

    private String country;
    private String flagUrl;
    private String ovpn;
    private String ovpnUserName;
    private String ovpnUserPassword;
    /**
     * Starts false, so a server counts as free until setPremium(true) is called, as the adapter
     * test does for one row.
     */
    private boolean premium;

    public Server(String country, String flagUrl, String ovpn, String ovpnUserName, String ovpnUserPassword) {
        this.country = country;
        this.flagUrl = flagUrl;
        this.ovpn = ovpn;
        this.ovpnUserName = ovpnUserName;
        this.ovpnUserPassword = ovpnUserPassword;
    }

    public String getCountry() {
        return country;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
