/*
 * Callback with a request code, a result code and a Serializable payload.
 */
package app.ui.listeners;

import java.io.Serializable;

public interface DialogResultListener {
    void onDialogResult(int requestCode, int resultCode, Serializable data);
}
