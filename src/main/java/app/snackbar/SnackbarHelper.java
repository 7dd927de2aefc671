/*
 * Builds and shows app-styled Material snackbars one at a time. make finds a host view above the
 * given view, creates the snackbar there and recolors its background and text from app color
 * resources. show and dismissCurrent post their work to the main-thread handler. lastSnackbar,
 * used by all three and by getCurrent, weakly tracks the most recently shown snackbar so the next
 * show can dismiss it first.
 */
package app.snackbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.lang.ref.WeakReference;

public class SnackbarHelper {

    public static WeakReference<Snackbar> lastSnackbar;

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static Snackbar make(final View parent, String message, int duration) {
        int background = ContextCompat.getColor(parent.getContext(), R.color.snackbar_background_color);
        int textColor = ContextCompat.getColor(parent.getContext(), R.color.snackbar_text_color);

        // walk up to a CoordinatorLayout or the content frame, else keep the outermost FrameLayout
        ViewGroup group = null;
        // Trace: for a button in a LinearLayout in a FrameLayout in the content frame, the inner
        // FrameLayout is recorded, then the walk stops at the content frame and uses it; a
        // CoordinatorLayout met on the way wins at once.
        View view = parent;
        do {
            if (view instanceof CoordinatorLayout) {
                group = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    group = (ViewGroup) view;
                    break;
                }
                group = (ViewGroup) view;
            }
            ViewParent viewParent = view.getParent();
            view = viewParent instanceof View ? (View) viewParent : null;
        } while (view != null);

        // Reached only when the chain up to the root held no FrameLayout or CoordinatorLayout.
        if (group == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = group.getContext();
        // Snackbar.make inflates the Material layout when the theme's style attributes resolve,
        // otherwise the older design layout, into the parent found above.
        final Snackbar snackbar = Snackbar.make(group, message, duration);
        ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getMessageView().setText(message);
        snackbar.setDuration(duration);

        View snackView = snackbar.getView();
        snackView.setBackgroundColor(background);

        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(textColor);

        return snackbar;
    }

    public static void show(Snackbar snackbar) {
        // Posting lets callers on any thread show a snackbar, since the body runs on the main
        // looper where views may be touched.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar current = getCurrent();
                if (current != null && current.isShown()) current.dismiss();
                // Recorded before show() so getCurrent already returns this snackbar.
                lastSnackbar = new WeakReference<>(snackbar);
                snackbar.show();
            }
        });
    }

    public static void dismissCurrent() {
        final Snackbar current = getCurrent();
        // The shown check runs on the calling thread and only the dismissal is posted, so a
        // snackbar already gone or collected is skipped.
        if (current == null || !current.isShown()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.dismiss();
            }
        });
    }

    public static Snackbar getCurrent() {
        // Null before the first show and after the weakly held snackbar has been garbage
        // collected.
        return lastSnackbar != null ? lastSnackbar.get() : null;
    }

}
