/*
 * Checks the presenter's background step that sorts the selected features, for one entity, into
 * those that exclude it and those that only partly match, using the main key's engine. The engine
 * is application-wide state, so order matters: each later assertion depends on the states selected
 * first and on the option flags changed along the way. judge runs the task synchronously by
 * calling doInBackground directly and prints both sets sorted, for example "E[3] P[2]", so the
 * result does not depend on set iteration order.
 */
package app.why_discarded;

import static org.junit.Assert.assertEquals;

import app.AppHost;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34's rule: which selected features exclude (E) or partly match (P) an entity, under the key's matching options. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTaskRulesTest {

    @Test
    public void featuresAreJudgedAsTheEngineMatches() throws Exception {
        AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        // Leaf symptoms (2): spots or lesions, yellowing from the leaf tip; Lesion shape (3): diamond-shaped
        engine.selectState(1);
        engine.selectState(2);
        engine.selectState(4);

        // Blast: spots common, no yellowing, diamond-shaped; Sheath blight: spots rare (a match, as in the engine)
        assertEquals("E[] P[2]", judge(1));
        assertEquals("E[3] P[2]", judge(7));
        // Bacterial leaf blight: spots uncertain; Other insect pests: yellowing misinterpreted, no lesion shape
        assertEquals("E[3] P[]", judge(3));
        assertEquals("E[3] P[2]", judge(8));
        // With both options off, entity 3's uncertain score on feature 2 becomes a partial match
        // instead of nothing, and entity 8's misinterpreted score on feature 2 now excludes it.
        engine.retainUncerts = false;
        engine.allowMisints = false;
        assertEquals("E[3] P[2]", judge(3));
        assertEquals("E[2, 3] P[]", judge(8));

        // matching all selected states: a missing one excludes
        engine.matchingType = 1;
        assertEquals("E[2] P[]", judge(1));
        engine.matchingType = 0;

        // Lesion length 25 mm: past Brown spot's outside range, within Blast's outside range only
        engine.selectFeature(6, NumericInputHolder.eq("25"));
        assertEquals("E[3, 6] P[]", judge(2));
        assertEquals("E[] P[2]", judge(1));
    }

    static String judge(int entityId) {
        // ScoreTask is an inner class, so a presenter instance is needed to construct it.
        WhyDiscardedPresenter.ScoreTask task = new WhyDiscardedPresenter().new ScoreTask(entityId);
        // doInBackground must return TRUE for a known entity, and the excluded and partial sets
        // are read only after it has run.
        assertEquals(Boolean.TRUE, task.doInBackground());
        List<Integer> excluded = new ArrayList<>(task.excluded);
        List<Integer> partial = new ArrayList<>(task.partial);
        Collections.sort(excluded);
        Collections.sort(partial);
        return "E" + excluded + " P" + partial;
    }
}
