/*
 * Drives the matching engine as the screens do: through selectState, selectFeature,
 * setSelectedSubsets with refresh, and the option fields followed by save. After each step it
 * checks which entity ids remain against the sample key's scores. Each test begins in startKey,
 * which clears the event bus's static instance, lets the application apply its selected key, and
 * takes the engine from getPlayerKey.
 */
package app.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.MainApplication;
import app.events.EventBus;
import app.history.NumericInputParser;
import app.util.AppUtils;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The matching engine on the sample key (src/main/sql/main/databases/main.db.sql), started as the
 * app starts it: MainApplication parses keys.xml, and MainActivity's initKey applies the selected
 * key to the engine. The expected entities follow from the key's scores.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchingEngineTest {

    private MainApplication app;
    private MatchingEngine engine;

    @Before
    public void startKey() {
        EventBus.instance = null; // listeners of earlier tests' screens
        app = (MainApplication) RuntimeEnvironment.getApplication();
        app.initKey();
        engine = app.getPlayerKey();
    }

    /**
     * Builds an order-free set, so assertions compare entity ids regardless of the engine's
     * ordering.
     */
    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    @Test
    public void appliesTheSelectedKeyAndInitialisesTheEngine() throws Exception {
        assertEquals("main", app.getSelectedKey().name);
        assertSame(app.getSelectedKey(), app.findKey("main"));
        assertTrue(engine.initialized);
        assertTrue(engine.allowMisints);
        assertTrue(engine.retainUncerts);
        assertEquals(0, engine.matchingType);
        // the key's database asset opens through the application
        assertEquals("Leaf symptoms", app.getDatabaseHelper().getFeatureDao().getFeature(2).getName());
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8), engine.getEntityIds());
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8), engine.getRestoredEntityIds());
        assertEquals(7, engine.getRemainingCount()); // the group entity 4 is not counted
        assertEquals(0, engine.getDiscardedCount());
        // features 2, 4, 5, 6: 3 waits for its state, 7 is out of scope while 3, 5, 6 remain
        assertEquals(4, engine.getAvailableCount());
        assertTrue(engine.discardedFeatures.get(3));
        assertTrue(engine.scopeSuppressedFeatures.get(7));
    }

    @Test
    public void selectingAndUnselectingStatesKeepsTheEntitiesTheScoresImply() {
        engine.selectState(1); // spots or lesions: 1, 2 common, 3 uncertain, 7 rare
        assertEquals(ids(1, 2, 3, 7), engine.getRestoredEntityIds());
        // Of the seven entities counted at the start, four remain, so three are discarded.
        assertEquals(4, engine.getRemainingCount());
        assertEquals(3, engine.getDiscardedCount());
        assertTrue(engine.isFeatureSelected(2));

        engine.selectState(10); // fungal growth: 1, 2, 7; both features must match
        // Features combine by intersection: feature 2's {1, 2, 3, 7} meets state 10's {1, 2, 7}.
        assertEquals(ids(1, 2, 7), engine.getRestoredEntityIds());
        // no entity that puts feature 7 out of scope remains
        assertFalse(engine.scopeSuppressedFeatures.get(7));
        assertTrue(engine.activeFeatures.get(7));

        engine.selectState(2); // a second state of feature 2 widens it: 2 rare, 3, 8 misinterpreted
        // States of one "any" feature combine by union, {1, 2, 3, 7} with {2, 3, 8}, and the
        // result still meets state 10's {1, 2, 7}.
        assertEquals(ids(1, 2, 7), engine.getRestoredEntityIds());
        engine.unselectState(10);
        // Without state 10 the union {1, 2, 3, 7, 8} stands, and entity 3's return puts feature 7
        // out of scope again.
        assertEquals(ids(1, 2, 3, 7, 8), engine.getRestoredEntityIds());
        assertTrue(engine.scopeSuppressedFeatures.get(7));

        engine.unselectState(1);
        engine.unselectState(2);
        assertFalse(engine.isFeatureSelected(2));
        // With nothing selected, every entity is restored and the remaining count is back to
        // seven.
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8), engine.getRestoredEntityIds());
        assertEquals(7, engine.getRemainingCount());
    }

    @Test
    public void aNumericValueKeepsTheEntitiesWhoseRangesHoldIt() {
        java.util.List<String> events = new java.util.ArrayList<>();
        // Records each features_changed key, so the counts below show when the feature list was
        // told of a change.
        EventBus.getInstance().register("features_changed", (key, e) -> events.add(key));
        engine.selectFeature(6, NumericInputParser.parseInput("25"));
        // 25 mm: 7 in its normal range, 1 and 3 in their outside ranges; 2 and the unscored out
        assertEquals(ids(1, 3, 7), engine.getRestoredEntityIds());
        assertEquals("25", engine.getInputFor(6).toString());

        // Feature 7 was out of scope before and, with 3 remaining, still is, so no event has been
        // sent.
        assertEquals(0, events.size());
        engine.selectFeature(6, NumericInputParser.parseInput("3")); // a new value replaces it
        assertEquals(ids(2), engine.getRestoredEntityIds());
        // no entity that puts feature 7 out of scope remains: the feature list is told
        assertFalse(engine.scopeSuppressedFeatures.get(7));
        assertEquals(1, events.size());

        engine.selectFeature(6, NumericInputParser.parseInput("<5"));
        assertEquals(ids(2), engine.getRestoredEntityIds());

        engine.selectFeature(6, NumericInputParser.parseInput("10-12"));
        assertEquals(ids(1, 2, 7), engine.getRestoredEntityIds());

        engine.unselectFeature(6);
        assertFalse(engine.isFeatureSelected(6));
        assertEquals(null, engine.getInputFor(6));
        assertEquals(7, engine.getRemainingCount());
        assertTrue(engine.scopeSuppressedFeatures.get(7));
        // The second event follows feature 7 going back out of scope once entity 3 returns.
        assertEquals(2, events.size()); // out of scope again
    }

    @Test
    public void aPositiveDependencyShowsItsFeatureOnlyWhileItsStateIsSelected() {
        // Feature 3 starts hidden and stays hidden for state 2; only state 1 shows it.
        assertFalse(engine.activeFeatures.get(3));
        engine.selectState(2);
        assertFalse(engine.activeFeatures.get(3));
        engine.selectState(1);
        assertTrue(engine.activeFeatures.get(3));
        engine.selectState(5);
        assertTrue(engine.hasSelectedDependents(1));
        // State 1 gives {1, 2, 3, 7} for feature 2, which state 5 narrows to {2, 7}.
        assertEquals(ids(2, 7), engine.getRestoredEntityIds());
        engine.unselectState(1);
        assertFalse(engine.activeFeatures.get(3));
        assertTrue(engine.discardedFeatures.get(3));
    }

    @Test
    public void aSubsetLimitsTheFeaturesAndEntities() {
        engine.setSelectedSubsets(Collections.singletonList(1)); // diseases
        engine.refresh();
        assertEquals(ids(1, 2, 3, 7), engine.getEntityIds());
        // All four subset entities count, since group entity 4 is not among them.
        assertEquals(4, engine.getRemainingCount());
        engine.selectState(3); // no leaf symptoms: 5, 6, 7, 8, of which only 7 is a disease
        assertEquals(ids(7), engine.getRestoredEntityIds());

        engine.setSelectedSubsets(Arrays.asList(1, 3)); // and the leaf and lesion features
        engine.refresh();
        assertEquals(ids(1, 2, 3, 6), AppUtils.toIntSet(engine.featureIds));
        assertEquals(ids(1, 2, 3, 7), engine.getRestoredEntityIds());
        assertEquals(2, engine.getAvailableCount()); // 2 and 6; 3 waits for its state
    }

    @Test
    public void uncertainAndMisinterpretedScoresFollowTheOptions() {
        engine.retainUncerts = false;
        engine.allowMisints = false;
        // Changed options take effect through save, here called before any state is chosen.
        engine.save();
        engine.selectState(1);
        assertEquals(ids(1, 2, 7), engine.getRestoredEntityIds()); // 3 is only uncertain
        engine.selectState(2);
        assertEquals(ids(1, 2, 3, 7), engine.getRestoredEntityIds()); // 8 is only misinterpreted

        // the settings screen's save matches the selections again under the new options
        engine.retainUncerts = true;
        engine.allowMisints = true;
        engine.save();
        assertEquals(ids(1, 2, 3, 7, 8), engine.getRestoredEntityIds());
        // Rematching keeps the selected states themselves; only the remaining entities change.
        assertTrue(engine.isStateSelected(1) && engine.isStateSelected(2));
    }

    @Test
    public void matchTypeAllNeedsEverySelectedStateOfTheFeature() {
        engine.selectState(7); // dead heart: 5, 6, 8
        engine.selectState(8); // white head: 5, 6 rare, 1 rare; feature 4 has match type "all"
        // Feature 4 is "all", so its states intersect: {5, 6, 8} with {5, 6, 1} leaves {5, 6}.
        assertEquals(ids(5, 6), engine.getRestoredEntityIds());
        // clearSession drops those selections, so the next part starts from every entity.
        engine.clearSession();

        engine.selectState(1);
        engine.selectState(2); // feature 2 is "any"
        assertEquals(ids(1, 2, 3, 7, 8), engine.getRestoredEntityIds());
        engine.matchingType = 1; // the option "all" for every feature
        engine.save();
        // With every feature set to "all", feature 2's states intersect: {1, 2, 3, 7} with {2, 3,
        // 8} leaves {2, 3}.
        assertEquals(ids(2, 3), engine.getRestoredEntityIds());
    }

    @Test
    public void aKeyDatabaseThatCannotBeCopiedFailsToOpen() {
        // an older copy of a key whose asset is missing: the recopy fails
        java.io.File file = new java.io.File(app.getApplicationInfo().dataDir, "databases/nokey.db");
        file.getParentFile().mkdirs();
        // Creating an empty nokey.db first makes the helper find an existing database file for a
        // key that has no asset.
        android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null).close();
        try {
            // The SQLiteException must come out of getWritableDatabase itself; any return, even of
            // a closed handle, fails the test.
            new com.belbeza.lucid.mobile.app.database.DatabaseHelper(app, "nokey", 1).getWritableDatabase();
            org.junit.Assert.fail("opened without its asset");
        } catch (android.database.sqlite.SQLiteException expected) {
            // the failure reaches the caller, not a closed handle
        }
    }
}
