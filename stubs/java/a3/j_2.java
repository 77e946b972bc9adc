// Stand-in for Firebase Messaging's new-token broadcaster (obfuscated a3.j_2): b = deliver the intent (nothing listens here).
package a3;

import android.content.Context;
import android.content.Intent;

public final class j_2 {
    public final Context context;

    public j_2(Context context) {
        this.context = context;
    }

    public void b(Intent intent) {
    }
}
