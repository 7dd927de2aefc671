package app.history;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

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
    public static Gson createGson() {
        Excluder excluder = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        HashMap instanceCreators = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List hierarchyFactories = new ArrayList<>();
        FieldNamingPolicy fieldNamingPolicy = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;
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
        // The builder's defaults are the settings above (nulls omitted, HTML-safe, default date
        // styles, no extra factories); only the naming policy and long policy are given.
        return new GsonBuilder().setFieldNamingPolicy(fieldNamingPolicy)
                .setLongSerializationPolicy(longSerializationPolicy).create();
    }

    /**
     * For "abc" this gives "history_abc.json", which HistoryFileFilter("abc") accepts.
     */
    public static String historyFileName(String historyName) {
        return "history_".concat(historyName).concat(".json");
    }

}
