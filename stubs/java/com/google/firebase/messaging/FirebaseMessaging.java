// Stand-in for Firebase Messaging's FirebaseMessaging: f = its task executor, a = its app. It hands out one registration token per process ("fcm-" + a random id, or the system property orborous.fcm.token); nothing is ever pushed.
package com.google.firebase.messaging;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import platform.AppRegistry;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static final String TOKEN = System.getProperty("orborous.fcm.token", "fcm-" + UUID.randomUUID());

    public final AppRegistry a;
    public final Executor f = Executors.newSingleThreadExecutor(task -> {
        Thread t = new Thread(task, "Firebase-Messaging");
        t.setDaemon(true);
        return t;
    });

    private FirebaseMessaging(AppRegistry app) {
        this.a = app;
    }

    public static synchronized FirebaseMessaging getInstance(AppRegistry app) {
        if (instance == null) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }

    /** The registration token. */
    public String token() {
        return TOKEN;
    }
}
