/*
 * Holds the two ends of a numeric range as doubles, which the constructor sets once and nothing
 * changes afterwards.
 */
package com.belbeza.lucid.mobile.core.model;

/**
 * A closed range of numeric values, as the scores of a numeric feature give it (lowest lower bound
 * to highest upper bound).
 */
public class NumericRange {

    private final double lower;

    private final double upper;

    public NumericRange(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }

    /**
     * Joins the ends with a hyphen, so 2.0 and 7.5 print as 2.0-7.5.
     */
    @Override
    public String toString() {
        return lower + "-" + upper;
    }
}
