package app.history;

import f.d.b.a0;
import f.d.b.c0.o;
import f.d.b.c_2;
import f.d.b.j_2;
import f.d.b.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HistoryJson {

    /**
     * helper method to create a consistently configured gson instance
     * using lower-case field names with underscores.
     *
     * @return instance of gson
     */
    public static j_2 createGson() {
        o excluder = o.d;
        x longSerializationPolicy = x.DEFAULT;
        HashMap instanceCreators = new HashMap<>();
        List<a0> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        c_2 fieldNamingPolicy = c_2.LOWER_CASE_WITH_UNDERSCORES;
        int size = factories.size();
        // Both lists start empty, so the capacity is 0 + 0 + 3 = 3.
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        // Factories are reversed before hierarchy factories are appended, which sets their order
        // in the combined list.
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        return new j_2(excluder, fieldNamingPolicy, instanceCreators, false, false, false, true, false, false, false,
                longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, allFactories);
    }

    /**
     * For "abc" this gives "history_abc.json", which HistoryFileFilter("abc") accepts.
     */
    public static String historyFileName(String historyName) {
        return "history_".concat(historyName).concat(".json");
    }

}
