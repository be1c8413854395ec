// Stand-in for the Firebase Cloud Messaging client (com.google.firebase.messaging): the service
// base class that incoming messages and new tokens are handed to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Subclasses override the callbacks; as in the SDK, the base ones do nothing. Whoever delivers a
 * message (here, the device's push command) calls onMessageReceived on the created service.
 */
public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
