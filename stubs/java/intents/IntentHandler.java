// Stand-in for Firebase Messaging's EnhancedIntentService (renamed intents.IntentHandler): handle = handle an intent (nothing arrives here).
package intents;

import android.content.Intent;

public class IntentHandler {
    public void handle(Intent intent) {
    }
}
