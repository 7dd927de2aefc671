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

    /**
     * Weak, so a finished snackbar can be collected; getCurrent then returns null.
     */
    public static WeakReference<Snackbar> lastSnackbar;

    /**
     * All show and dismiss work is posted to the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static Snackbar make(final View parent, String message, int duration) {
        int background = ContextCompat.getColor(parent.getContext(), R.color.snackbar_background_color);
        int textColor = ContextCompat.getColor(parent.getContext(), R.color.snackbar_text_color);

        // walk up to a CoordinatorLayout or the content frame, else keep the outermost FrameLayout
        ViewGroup group = null;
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

        // Reached when there is no CoordinatorLayout or FrameLayout anywhere up the view tree.
        if (group == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = group.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The Material layout is inflated only when both style attributes resolve; otherwise the
        // older design layout is used.
        TypedArray array = context.obtainStyledAttributes(Snackbar.t);
        int firstStyle = array.getResourceId(0, -1);
        int secondStyle = array.getResourceId(1, -1);
        array.recycle();
        boolean hasStyles = firstStyle != -1 && secondStyle != -1;
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(hasStyles
                ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, group, false);

        final Snackbar snackbar = new Snackbar(context, group, content, content);
        ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView().setText(message);
        snackbar.e = duration;

        View snackView = snackbar.c;
        snackView.setBackgroundColor(background);

        ((TextView) snackbar.c.findViewById(R.id.snackbar_text)).setTextColor(textColor);

        return snackbar;
    }

    /**
     * Runs on the main thread; the previous snackbar gets a manual-dismiss event before this one
     * becomes current.
     */
    public static void show(Snackbar snackbar) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar current = getCurrent();
                if (current != null && current.j()) current.b(Snackbar.Callback.DISMISS_EVENT_MANUAL);
                // Recorded before k() so getCurrent already returns this snackbar.
                lastSnackbar = new WeakReference<>(snackbar);
                snackbar.k();
            }
        });
    }

    /**
     * The check runs on the calling thread, and only the dismissal is posted to the main thread.
     */
    public static void dismissCurrent() {
        final Snackbar current = getCurrent();
        if (current == null || !current.j()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.b(Snackbar.Callback.DISMISS_EVENT_MANUAL);
            }
        });
    }

    /**
     * Null when nothing has been shown yet or when the last snackbar has been collected.
     */
    public static Snackbar getCurrent() {
        return lastSnackbar != null ? lastSnackbar.get() : null;
    }

}
