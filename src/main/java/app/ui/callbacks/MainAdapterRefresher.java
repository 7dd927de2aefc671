package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

public class MainAdapterRefresher implements Runnable {

    public final MainActivity activity;

    public MainAdapterRefresher(final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        // Adapter notifications belong on the main thread, and drawerAdapter must already be set.
        this.activity.drawerAdapter.notifyDataSetChanged();
        // the shown page's title carries a count too (selected, available, remaining)
        this.activity.updatePageTitle(this.activity.getCurrentPage());
    }
}
