/*
 * Opens the search activity through AppUtils.startDelayed when the boolean callback allows it. A
 * false result does nothing.
 */
package app.intro.listeners;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

import app.ui.listeners.BooleanCallback;
import app.util.AppUtils;

public final class OpenSearchCallback implements BooleanCallback {

    public final Context context;

    public OpenSearchCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean canOpen) {
        if (canOpen) {
            Intent intent = new Intent(context, SearchActivity.class);
            // Sets the same _on_start extra that the main-activity callbacks set to true.
            intent.putExtra("_on_start", true);
            AppUtils.startDelayed(context, intent);
        }
    }
}
