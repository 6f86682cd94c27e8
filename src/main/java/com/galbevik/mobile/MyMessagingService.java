package com.galbevik.mobile;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessagingService extends FirebaseMessagingService {

    /**
     * All log lines from this service share this tag, so they can be filtered together.
     */
    private final String tag = "GalbevikMobile";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void a(RemoteMessage remoteMessage) {
        Log.d(tag, "From: " + remoteMessage.d());

        // Check if message contains a data payload.
        if (remoteMessage.c().size() > 0) {
            Log.d(tag, "Message data payload: " + remoteMessage.c());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.y() != null) {
            Log.d(tag, "Message Notification Body: " + remoteMessage.y().a());
        }
    }

    /**
     * Called when a new messaging token is issued.
     */
    @Override
    public void b(String token) {
        // Only a fixed text is logged; the token itself is never written to the log.
        Log.d(tag, "Refreshed token received");
    }
}
