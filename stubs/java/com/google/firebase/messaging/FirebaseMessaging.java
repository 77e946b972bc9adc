// Stand-in for Firebase Messaging's FirebaseMessaging: f = its task executor, a = its app, b = its context, h = app metadata, c = the token store. It hands out one registration token per process ("fcm-" + a random id, or the system property orborous.fcm.token); nothing is ever pushed.
package com.google.firebase.messaging;

import android.content.Context;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import platform.AppRegistry;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private static final String TOKEN = System.getProperty("orborous.fcm.token", "fcm-" + UUID.randomUUID());

    public final AppRegistry a;
    public Context b;
    public final Metadata h = new Metadata();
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

    /** The token store of a context (its preferences, none without a context). */
    public static y0.f c(Context context) {
        return new y0.f(context == null ? null : context.getSharedPreferences("com.google.android.gms.appid", 0));
    }

    /** The registration token. */
    public String token() {
        return TOKEN;
    }

    /** The app metadata: a = app version. */
    public static final class Metadata {
        public String a() {
            return "1";
        }
    }
}
