/*
 * Declares a one-method callback that receives the Server chosen as the new server.
 */
package com.syvinia.moonvpnpro.interfaces;

import com.syvinia.moonvpnpro.model.Server;

public interface ChangeServer {
    void newServer(Server server);
}
