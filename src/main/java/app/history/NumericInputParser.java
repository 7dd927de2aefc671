package app.history;

import timber.log.Timber;
import android.util.Log;

import app.util.AppUtils;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * helper class to parse a numeric input value
 * and return a model object representation
 */
public class NumericInputParser {

    public static final String TAG = "d";

    /**
     * Optional leading number, optional single space, one or two operator characters, optional
     * space, then a required final number. For "5 - 10", group 2 is "5", group 3 is "-" and group
     * 4 is "10".
     */
    public static Pattern inputPattern =
            Pattern.compile("((\\d*\\.?\\d+)?\\s{0,1}([<>\\-=]{1,2})\\s{0,1})?(\\d*\\.?\\d+)");

    /**
     * validate whether a potential input matches
     * the expected input format
     *
     * @param input string value to test
     * @return true/false whether the value is valid
     */
    public static boolean isValidInput(String input) {
        Log.d(TAG, "isValidInput: " + input);
        if (AppUtils.isNotBlank(input)) {
            // Input made only of characters the pattern never uses is rejected before the full
            // match.
            if (input.matches("[^\\s\\d\\.\\-<>=]+")) {
                return false;
            }
            // The input is not trimmed here, unlike parseInput, so surrounding whitespace fails
            // the match.
            return inputPattern.matcher(input).matches();
        }
        return false;
    }

    /**
     * static factory method to create a value object for exact val
     * or lt, gt, lte, gte comparison, or a range (lt - gt)
     *
     * @param input str input
     * @return a numinputholder
     */
    public static NumericInputHolder parseInput(String input) {
        Log.d(TAG, "parseInput: " + input);
        if (AppUtils.isNotBlank(input)) {
            String value = input.trim();
            Matcher matcher = inputPattern.matcher(value);
            if (matcher.matches()) {
                value = matcher.group(4);
                String setVal = "";
                // 0 means equality, 1 "<", 2 "<=", 3 ">", 4 ">=", 5 a range.
                int parseMethod = 0;
                if (matcher.group(1) != null) {
                    setVal = matcher.group(2);
                    String comp = matcher.group(3);
                    Log.d(TAG, "parseMethod: " + comp);
                    if (AppUtils.isNotBlank(comp)) {
                        comp = comp.trim();
                        if ("<".equals(comp)) {
                            parseMethod = 1;
                        } else if ("<=".equals(comp)) {
                            parseMethod = 2;
                        } else if (">".equals(comp)) {
                            parseMethod = 3;
                        } else if (">=".equals(comp)) {
                            parseMethod = 4;
                        } else if ("-".equalsIgnoreCase(comp)) {
                            parseMethod = 5;
                        } else {
                            // Other operator strings such as "=" or "<>" keep method 0 and parse
                            // as equality.
                            Timber.w("unrecognised: %s", comp);
                        }
                    }
                }
                // Only a range uses the leading number. For "2<5" the 2 is dropped and the result
                // is lt("5").
                switch (parseMethod) {
                    case 1:
                        return NumericInputHolder.lt(value);
                    case 2:
                        return NumericInputHolder.lte(value);
                    case 3:
                        return NumericInputHolder.gt(value);
                    case 4:
                        return NumericInputHolder.gte(value);
                    case 5:
                        // setVal is null when no leading number is given, e.g. "-5" passes null as
                        // the lower bound.
                        return NumericInputHolder.range(setVal, value);
                    default:
                        // just equal
                        return NumericInputHolder.eq(value);
                }
            }
        }
        // Blank or non-matching input gives null.
        return null;
    }
}
