/*
 * Runnable that moves MainActivity's viewPager to the page position fixed at construction; the
 * switch happens only when the runnable is run, not when it is built.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

public class MainPageSwitcher implements Runnable {

    public final MainActivity activity;

    public final int position;

    public MainPageSwitcher(final MainActivity activity,
                            final int position) {

        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {

        this.activity.viewPager.setCurrentItem(this.position);
    }
}
