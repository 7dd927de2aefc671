/*
 * Abstract activity base whose lifecycle overrides only call through to AppCompatActivity; it
 * gives subclasses the shared DatabaseHelper and MainApplication's MatchingEngine.
 */
package app.ui.base;

import android.os.Bundle;

import app.core.MainApplication;
import app.matching.MatchingEngine;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for application activities
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static DatabaseHelper getDatabaseHelper() {
        return MainApplication.getInstance().getDatabaseHelper();
    }

    /**
     * Casts this activity's Application, so it must be a MainApplication or a ClassCastException
     * follows.
     */
    public MatchingEngine getMatchingEngine() {
        return ((MainApplication)this.getApplication()).getPlayerKey();
    }
}
