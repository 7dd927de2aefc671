/*
 * Holds one entered numeric condition as a method code plus up to two strings, kept exactly as
 * typed and never parsed here. The static factories build each form, with single values in upper
 * and lower left null. isEmpty, equals and hashCode all work on those raw strings, so "5" and
 * "5.0" count as different inputs. Instances are immutable.
 */
package com.belbeza.lucid.mobile.core.model;

import java.io.Serializable;

/**
 * A numeric value entered for a feature: an exact value (method 0), a comparison (1 "<", 2 "<=",
 * 3 ">", 4 ">=") or a range (5, lower - upper). Single values are held in upper. toString gives
 * the text back in the form NumericInputParser.parseInput reads.
 */
@SuppressWarnings("serial")
public class NumericInputHolder implements Serializable {

    public static final int EQ = 0;
    public static final int LT = 1;
    public static final int LTE = 2;
    public static final int GT = 3;
    public static final int GTE = 4;
    public static final int RANGE = 5;

    private final int method;
    private final String lower;
    private final String upper;

    public NumericInputHolder(int method, String lower, String upper) {
        this.method = method;
        this.lower = lower;
        this.upper = upper;
    }

    public static NumericInputHolder eq(String value) {
        return new NumericInputHolder(EQ, null, value);
    }

    public static NumericInputHolder lt(String value) {
        return new NumericInputHolder(LT, null, value);
    }

    public static NumericInputHolder lte(String value) {
        return new NumericInputHolder(LTE, null, value);
    }

    public static NumericInputHolder gt(String value) {
        return new NumericInputHolder(GT, null, value);
    }

    public static NumericInputHolder gte(String value) {
        return new NumericInputHolder(GTE, null, value);
    }

    public static NumericInputHolder range(String lower, String upper) {
        return new NumericInputHolder(RANGE, lower, upper);
    }

    public int getMethod() {
        return method;
    }

    public String getLower() {
        return lower;
    }

    public String getUpper() {
        return upper;
    }

    /**
     * True when there is no value to match on (a range also needs its lower bound).
     */
    public boolean isEmpty() {
        // A null or blank upper means there is no value, whatever the method; for example, eq(" ")
        // is empty.
        if (isBlank(upper)) {
            return true;
        }
        // range("", "10") is empty, while lt("10") is not, because lower is ignored outside RANGE.
        return method == RANGE && isBlank(lower);
    }

    private static boolean isBlank(String s) {
        // trim makes whitespace-only text count as blank.
        return s == null || s.trim().length() == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NumericInputHolder)) {
            return false;
        }
        NumericInputHolder other = (NumericInputHolder) o;
        // Compares both strings with null checks, so two holders with the same method and text are
        // equal even when a bound is null in both.
        return method == other.method
                && (lower == null ? other.lower == null : lower.equals(other.lower))
                && (upper == null ? other.upper == null : upper.equals(other.upper));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals with the usual 31 multiplier, so equal holders give
        // equal hashes.
        int result = method;
        result = 31 * result + (lower != null ? lower.hashCode() : 0);
        result = 31 * result + (upper != null ? upper.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        switch (method) {
            case LT:
                // Example: lt("3") gives "<3", with no space between the operator and the value.
                return "<" + upper;
            case LTE:
                return "<=" + upper;
            case GT:
                return ">" + upper;
            case GTE:
                return ">=" + upper;
            case RANGE:
                // A null lower prints as an empty string: range(null, "9") gives " - 9", and
                // range("2", "9") gives "2 - 9".
                return (lower != null ? lower : "") + " - " + upper;
            default:
                // EQ and any unknown method code return upper itself, which may be null.
                return upper;
        }
    }
}
