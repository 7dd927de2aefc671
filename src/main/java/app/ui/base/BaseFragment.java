/*
 * Fragment base giving static access to the DatabaseHelper and MatchingEngine held by the
 * MainApplication singleton, so neither call needs an attached activity.
 */
package app.ui.base;

import app.core.MainApplication;
import app.matching.MatchingEngine;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public static DatabaseHelper getDatabaseHelper() {
        return MainApplication.getInstance().getDatabaseHelper();
    }

    public static MatchingEngine getMatchingEngine() {
        return MainApplication.getInstance().getPlayerKey();
    }

}
