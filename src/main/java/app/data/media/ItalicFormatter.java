/*
 * Turns a name into HTML with its italic part wrapped in <i> tags, then converts that into a
 * cached Spanned. The word lists and the quote and bracket switches are read from resources once,
 * in the static initialiser, so resources must be available when the class first loads. italicise
 * walks the words, and getSpanned caches its Html.fromHtml result per input string.
 */
package app.data.media;

import android.text.Html;
import android.text.Spanned;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.MainApplication;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ItalicFormatter {

    public static List<String> conjunctions = new ArrayList<>();
    public static List<String> italicSeparators = new ArrayList<>();
    public static List<String> italicTerminators = new ArrayList<>();
    public static Map<String, Spanned> spannedCache = new WeakHashMap<>();

    public final static boolean ignoreQuotes;
    public final static boolean ignoreBrackets;

    static {
        loadWordList(conjunctions, R.array.conjunctions);
        loadWordList(italicSeparators, R.array.italic_separators);
        loadWordList(italicTerminators, R.array.italic_terminators);
        ignoreQuotes = AppUtils.getBooleanRes(MainApplication.getAppContext(), R.bool.italics_ignore_quotes);
        ignoreBrackets = AppUtils.getBooleanRes(MainApplication.getAppContext(), R.bool.italics_ignore_brackets);
    }

    /**
     * Italics start at the first word. Separators and conjunctions stay plain without ending the
     * run, while a terminator, or a capitalised word after a separator from the third token on,
     * ends it for good. If "var." were a separator, "Oryza sativa var. Indica" would give
     * "<i>Oryza sativa</i> var. Indica", and "Oryza sativa var. indica" would give "<i>Oryza
     * sativa</i> var. <i>indica</i>". str must be non-null; repeated spaces collapse to one.
     */
    public static String italicise(String str) {
        StringBuilder result = new StringBuilder();
        String[] words = str.split(" ");

        boolean italic = false;
        boolean ended = false;
        // Counts open quotes or brackets; a single token can open and close, e.g. 'x' leaves the
        // count at zero, and it never drops below zero.
        int quoted = 0;

        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            if (AppUtils.isBlank(word)) {
                continue;
            }

            char first = word.charAt(0);
            boolean hasQuote = (ignoreQuotes && (first == '\'' || first == '\"'))
                    || (ignoreBrackets && (first == '(' || first == '['));
            if (hasQuote) {
                quoted++;
            }

            boolean italicWord = !ended;

            if (!ended) {
                // Separators and conjunctions are not italicised
                if (containsWord(italicSeparators, word) || containsWord(conjunctions, word)) {
                    italicWord = false;
                // A terminator ends the italic part
                } else if (containsWord(italicTerminators, word)) {
                    ended = true;
                // A capitalised word after a separator ends the italic part
                } else if (i > 1) {
                    String prevWord = words[i - 1];
                    if (containsWord(italicSeparators, prevWord) && Character.isUpperCase(word.charAt(0))) {
                        ended = true;
                    }
                }
            }

            // Don't start italics if name has ended
            if (ended) {
                italicWord = false;
            }
            // Don't italicise while quoted
            if (italic && quoted > 0) {
                result.append("</i>");
                italic = false;
            } else if (italic && !italicWord) {
                result.append("</i>");
                italic = false;
            }
            if (result.length() > 0) {
                result.append(" ");
            }
            // Dont italicise while quoted
            if (italicWord && !italic && quoted <= 0) {
                result.append("<i>");
                italic = true;
            }
            result.append(word);

            char last = word.charAt(word.length() - 1);
            hasQuote = (ignoreQuotes && (last == '\'' || last == '\"'))
                    || (ignoreBrackets && (last == ')' || last == ']'));
            if (hasQuote && quoted > 0) {
                quoted--;
            }
        }

        // Close italics tag if required
        if (italic) {
            result.append("</i>");
        }

        return result.toString();
    }

    /**
     * Adds each entry and, for entries ending in '.', the same word without the dot, so "var."
     * also matches "var".
     */
    public static void loadWordList(List<String> words, int resId) {
        for (String word : MainApplication.getAppContext().getResources().getStringArray(resId)) {
            words.add(word);
            if (word.endsWith(".")) {
                words.add(word.substring(0, word.length() - 1));
            }
        }
    }

    /**
     * Only the word being looked up is lower-cased, so list entries match only if they are stored
     * in lower case.
     */
    public static boolean containsWord(List<String> words, String word) {
        return words.contains(word.toLowerCase());
    }

    /**
     * The WeakHashMap can drop an entry once its key string is no longer referenced elsewhere; the
     * value is then rebuilt on the next call.
     */
    public static Spanned getSpanned(String value) {
        if (spannedCache.containsKey(value)) {
            return spannedCache.get(value);
        }
        String htmlValue = italicise(value);
        Spanned html = Html.fromHtml(htmlValue);
        spannedCache.put(value, html);
        return html;
    }

}
