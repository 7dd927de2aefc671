/*
 * Runs one search query against the in-memory index held by SearchPresenter and builds the sorted
 * result set. The query is lowercased and split into words, and short or listed skip words are
 * blanked out. Each remaining word is then matched against every index entry, either exactly, as a
 * substring or as a wildcard pattern. Each hit adds to per-entity tallies: a total score, a count
 * per index word and the set of query words found, while a word with a leading '-' zeroes the
 * entity's score instead. Entities are finally filtered by score and word coverage, turned into
 * SearchResult objects and sorted by rank or id.
 */
package app.search;

import timber.log.Timber;
import app.core.MainApplication;
import app.multimap.CellComparator;
import app.multimap.CountTable;
import app.util.AppUtils;
import app.search.model.SearchMatch;
import app.search.model.SearchResult;
import app.search.model.SearchResults;
import app.search.model.SearchTerm;

import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SearchFunction implements io.reactivex.functions.Function {
    public final SearchPresenter presenter;

    public SearchFunction(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object searchTerm) {
        final SearchTerm term = (SearchTerm) searchTerm;
        Timber.d("doSearch: %s", term);

        int skippedCount = 0;

        // Preliminary step: tokenizes the query and removes skip words.
        List<String> skipWords = new ArrayList<>();
        // Splitting is on a single space, so "rice  blast" yields an empty middle token. An empty
        // token is shorter than any positive minimum length, so it is counted as skipped.
        String[] queryTokens = term.text.toLowerCase().split(" ");

        if (term.text.indexOf('-') != -1) {
            // Tokens are reordered only when the query contains a '-'. The skip and wildcard flags
            // below are computed afterwards, so they index the reordered array.
            Arrays.sort(queryTokens, new TokenComparator());
        }

        // marks the tokens that contain wildcards
        boolean[] hasWildcard = new boolean[queryTokens.length];

        for (int i = 0; i < queryTokens.length; i++) {
            String word = queryTokens[i];
            // The length and skip-word tests see a negated token with its '-' still attached, so
            // "-ab" counts as three characters.
            boolean skipWord = word.length() < MainApplication.getAppContext().getResources()
                    .getInteger(R.integer.search_min_word_length);

            if (!skipWord) {
                String[] skipWordArray = MainApplication.getAppContext().getResources()
                        .getStringArray(R.array.search_skip_words);
                for (String x: skipWordArray) {
                    if (x.equalsIgnoreCase(word)) {
                        skipWord = true;
                        break;
                    }
                }
            }

            // A skipped token is blanked, not removed, so positions stay aligned with hasWildcard[];
            // skippedCount lowers termCount.
            if (skipWord) {
                skipWords.add(word);
                queryTokens[i] = "";
                skippedCount++;
            } else {
                if (word.indexOf('*') != -1 || word.indexOf('?') != -1) {
                    hasWildcard[i] = true;
                }
            }
        }

        // Main search step: process each remaining term in the query.
        // Set up counts used to track found words.
        CountTable<Integer, String> counts = new CountTable<>();
        CountTable<Integer, String> wordCounts = new CountTable<>();
        Map<Integer, Map<String, Integer>> matchedWords = new HashMap<>();
        final boolean substringMode = SearchSettings.getInstance().isOptionEnabled(R.bool.search_search_as_substring);
        int negTermCount = 0;

        for (int i = 0; i < queryTokens.length; i++) {
            String word = queryTokens[i];
            Timber.d("word: " + word);

            // Blank entries are skipped words or empty tokens and add nothing to the tallies.
            if (AppUtils.isBlank(word)) {
                continue;
            }

            boolean negational = word.startsWith("-");

            if (negational) {
                word = word.substring(1);
                negTermCount++;
            }
            String pattern = null;

            if (hasWildcard[i]) {
                // Example: "ric*" becomes "^ric[\d\S]*$", which matches "rice" and "rice2". A '?'
                // allows zero or one character, so "bla?t" matches both "blat" and "blast".
                pattern = word.replace("*", "[\\d\\S]*");
                pattern = pattern.replace("?", ".?");
                if (!substringMode) {
                    pattern = "^" + pattern + "$";
                }
                Timber.d("pattern: " + pattern);
            }

            // Each token scans the whole index. If the index has not loaded yet, the list is empty
            // and every query finds nothing.
            int size = presenter.indices.size();
            for (int k = 0; k < size; k++) {
                SearchIndex index = presenter.indices.get(k);
                String indexWord = index.getWord();
                boolean matched;

                if (hasWildcard[i]) {
                    matched = indexWord != null && indexWord.matches(pattern);
                } else if (SearchSettings.getInstance().isOptionEnabled(R.bool.search_search_as_substring)) {
                    // In substring mode either word may contain the other, so the query "rice"
                    // matches the index words "ricefield" and "ice".
                    matched = indexWord != null && (word.contains(indexWord) || indexWord.contains(word));
                } else {
                    matched = indexWord != null && indexWord.equals(word);
                }

                if (matched) {
                    String matches = index.getMatches();
                    List<SearchMatch> list = new ArrayList<>();

                    if (AppUtils.isNotBlank(matches)) {
                        // The matches string is a flat list of integer pairs, so "12 3 40 1"
                        // yields two SearchMatch entries. An odd token count or a non-integer
                        // throws here, and the error reaches SearchErrorConsumer.
                        String[] tokens = matches.split(" ");

                        for (int j = 0; j < tokens.length; j += 2) {
                            SearchMatch match = new SearchMatch(Integer.valueOf(tokens[j]),
                                    Integer.valueOf(tokens[j + 1]));
                            list.add(match);
                        }
                    }

                    for (SearchMatch match : list) {
                        // With searchRemainingItems, only entities flagged in restoredEntities are
                        // kept.
                        if (term.options.searchRemainingItems) {
                            if (!MainApplication.getInstance().getPlayerKey().restoredEntities.get(match.entityId)) {
                                Timber.d("skipping discarded entity: %d", match.entityId);
                                continue;
                            }
                        }

                        if (negational) {
                            // A negative term sets the entity's total to zero rather than
                            // subtracting from it. The zero holds only if no later positive term
                            // adds to that entity again, so token order matters.
                            counts.put(match.entityId, "_count", 0);
                        } else {
                            counts.add(match.entityId, "_count", match.count);
                            // wordCounts is keyed by the matched index word and later supplies the
                            // per-word pairs shown in each result.
                            wordCounts.add(match.entityId, index.getWord(), match.count);

                            // fills the map of query words found in each entity.
                            Map<String, Integer> row = matchedWords.get(match.entityId);

                            if (row == null) {
                                row = new HashMap<>();
                                matchedWords.put(match.entityId, row);
                            }
                            // This map is keyed by the query word, not the index word, so a
                            // wildcard or substring term that hits several index words still
                            // counts once per entity.
                            row.put(word, 1);
                        }
                    }

                    if (!hasWildcard[i]) {
                        if (!substringMode) {
                            // Exact mode stops at the first matching index entry. Wildcard and
                            // substring modes keep scanning so they collect every matching word.
                            break;
                        }
                    }
                }
            }
        }

        // Example: for "rice -blast the" with "the" as a skip word, termCount is 3 - 1 - 1 = 1.
        int termCount = queryTokens.length - skippedCount - negTermCount;
        Timber.d("termCount: " + termCount);
        int fullMatchCount = 0;

        final List<SearchResult> entityResults = new ArrayList<>();

        for (Integer integer: new ArrayList<>(counts.counts.keySet())) {
            int entityId = integer;
            Integer integerVal = Integer.valueOf(entityId);
            int wordCount = 0;

            if (matchedWords.containsKey(integerVal)) {
                // wordCount is the number of distinct positive query words that hit this entity;
                // an entity hit only by negative terms has no row and stays at 0.
                wordCount = matchedWords.get(integerVal).size();
            }

            // an entity whose count a '-' term set to 0 is excluded from the results
            if (counts.get(entityId, "_count") == 0) {
                continue;
            }
            // entities missing some terms are dropped when all terms must match
            if (wordCount < termCount) {
                if (term.options.matchAllWords) {
                    continue;
                }
            }
            // Counts entities that matched at least termCount distinct query words, even when
            // matchAllWords is off.
            if (wordCount >= termCount) {
                Timber.v("fullMatch: " + entityId);
                fullMatchCount++;
            }
            SearchResult entityResult = new SearchResult(entityId, counts.get(entityId, "_count"));
            List<String> wCounts;
            List<String> wordsList;
            Map<String, Integer> matches = wordCounts.counts.get(integerVal);
            if (matches == null) {
                wordsList = Collections.emptyList();
            } else {
                wCounts = new ArrayList<>(matches.keySet());
                // The entity's matched index words are ordered by CellComparator over this
                // entity's row in wordCounts.
                Collections.sort(wCounts, new CellComparator(wordCounts, false, integerVal));
                wordsList = wCounts;
            }

            Iterator<String> wordIter = wordsList.iterator();

            while (wordIter.hasNext()) {
                String s = wordIter.next();
                entityResult.matches.add(new Pair<>(s, wordCounts.get(entityId, s)));
            }
            entityResults.add(entityResult);
        }

        // Without sortResultCount, results come in ascending entity id.
        Collections.sort(entityResults, term.options.sortResultCount ?
                new RankingComparator() : new IdComparator());
        // The result carries the original query text and the skipped words alongside the counts,
        // so the view can report which words were ignored.
        return new SearchResults(term.text, termCount, fullMatchCount, entityResults, skipWords);
    }
}
