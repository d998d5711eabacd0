/*
 * Handles Firebase Cloud Messaging events: each incoming message's data is logged and handed to
 * IntentParser.parse with this service as context. Each refreshed registration token is written
 * into the session's AuthToken when one exists. Errors during the token update are logged, but
 * parse errors are not caught here.
 */
package com.lantevik.smartapp.service.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lantevik.smartapp.util.SessionManager;

import auth.AuthToken;
import push.IntentParser;

import app.core2.Logger;

public class SmartAppFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.debug("message = " + remoteMessage.getData());
        IntentParser.parse(this, remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        try {
            AuthToken authToken = SessionManager.getInstance().getToken();

            // Without a session token, the new token is not stored here.
            if (authToken != null) {
                authToken.setToken(token);
            }
        }
        catch (Throwable t) {
            Logger.error(t);
        }
    }
}
