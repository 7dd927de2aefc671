/*
 * Runnable that starts the stored intent from the stored context when run, so a launch can be
 * deferred or passed as an action.
 */
package app.snackbar;

import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher implements Runnable {

    public final Context context;
    public final Intent intent;

    public ActivityLauncher(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.startActivity(intent);
    }

}
