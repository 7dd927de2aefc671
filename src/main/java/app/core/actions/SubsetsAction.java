/*
 * Opens the subsets screen when FeatureFlags.isSubsetsEnabled is true and passes the chosen subset
 * type along as an extra.
 */
package app.core.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

import app.core.FeatureFlags;
import app.util.AppUtils;

public class SubsetsAction extends AsyncAction<Boolean> {

    /**
     * Stays 1 when the context-only constructor is used. It is sent as a byte extra, so the
     * receiving screen has to read it as a byte.
     */
    public byte subsetType = 1;

    public SubsetsAction(Context context, byte subsetType) {
        super(context);
        this.subsetType = subsetType;
    }

    public SubsetsAction(Context c) {
        super(c);
    }


    @Override
    public Boolean perform() {

        if (FeatureFlags.isSubsetsEnabled()) {
            Intent intent = new Intent(context, SubsetsActivity.class);
            intent.putExtra("_subset_type", subsetType);
            AppUtils.startDelayed(context, intent);
            return true;
        } else {
            return false;
        }
    }
}
