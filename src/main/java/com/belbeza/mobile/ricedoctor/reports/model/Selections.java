/*
 * Collects feature/value pairs in insertion order and turns them into JSON with Gson or into a
 * debug string. addSelection appends a pair, duplicates included; toJson writes the whole object,
 * so the output has one "selections" array of objects with "feature" and "value" keys.
 */
package com.belbeza.mobile.ricedoctor.reports.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Selections {

    private List<Selection> selections = new ArrayList<>();

    public void addSelection(String feature, String value) {
        selections.add(new Selection(feature, value));
    }

    /**
     * @return The selection object as a json representation of the object
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this, Selections.class);
    }

    @Override
    public String toString() {
        // Every entry is followed by a comma, including the last, e.g. one pair gives
        // "Selections[{feature=a,value=b},]" and none gives "Selections[]".
        StringBuffer sb = new StringBuffer("Selections[");
        for (Selection s : selections) {
            sb.append(s.toString());
            sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    public class Selection {

        private String feature;
        private String value;

        public Selection(String feature, String value) {
            this.feature = feature;
            this.value = value;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder().append("{feature=").append(feature).append(",value=");
            return sb.append(value).append("}")
                    .toString();
        }
    }
}
