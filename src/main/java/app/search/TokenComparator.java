/*
 * Boolean.compare puts false before true, so tokens without a leading '-' sort first, and null
 * counts as not excluded. Tokens in the same group compare equal, which leaves their order alone
 * under a stable sort.
 */
package app.search;

import java.util.Comparator;

/**
 * Orders query tokens so that excluded ('-' prefixed) tokens come after the others; the sort is
 * stable, so tokens keep their order within each group. Exclusions are then applied after every
 * positive term has counted.
 */
public final class TokenComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return Boolean.compare(isExcluded(first), isExcluded(second));
    }

    private static boolean isExcluded(String token) {
        return token != null && token.startsWith("-");
    }
}
