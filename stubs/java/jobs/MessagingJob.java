// Stand-in for Firebase Messaging's token job (renamed jobs.MessagingJob; kind 19 = getToken): completes the source with the registration token.
package jobs;

import com.google.firebase.messaging.FirebaseMessaging;

import tasks.TaskSource;

public final class MessagingJob implements Runnable {
    public final FirebaseMessaging messaging;
    public final int kind;
    public final TaskSource source;

    public MessagingJob(FirebaseMessaging messaging, int kind, TaskSource source) {
        this.messaging = messaging;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(messaging.token());
    }
}
