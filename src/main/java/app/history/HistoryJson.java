package app.history;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

public class HistoryJson {

    /**
     * helper method to create a consistently configured gson instance
     * using lower-case field names with underscores.
     *
     * @return instance of gson
     */
    public static Gson createGson() {
        // The builder's defaults stand (nulls omitted, HTML-safe, default date styles, no extra
        // factories); only the naming policy and long policy are given.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLongSerializationPolicy(LongSerializationPolicy.DEFAULT).create();
    }

    /**
     * For "abc" this gives "history_abc.json", which HistoryFileFilter("abc") accepts.
     */
    public static String historyFileName(String historyName) {
        return "history_".concat(historyName).concat(".json");
    }

}
