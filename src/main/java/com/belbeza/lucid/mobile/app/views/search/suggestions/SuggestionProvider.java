/*
 * Serves search-box suggestions as a content provider. query validates the URI and takes the typed
 * text from its last path segment. querySuggestions turns that text into a LIKE prefix pattern,
 * and getSuggestionsForQuery runs the pattern against the word and stem columns of the search
 * index, returning distinct words up to a limit read from a resource. Rows go back in a
 * MatrixCursor with the platform's suggestion columns. onCreate must run before query or getType,
 * because both use the static matcher it builds. Insert, update and delete are rejected.
 */
package com.belbeza.lucid.mobile.app.views.search.suggestions;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.MainApplication;
import app.search.SearchSettings;
import app.search.suggest.Suggestion;
import app.search.suggest.WordRowMapper;
import app.util.AppUtils;
import timber.log.Timber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SuggestionProvider extends ContentProvider {
    /**
     * The row arrays in querySuggestions must follow this column order: id, text 1, text 2, intent
     * data.
     */
    public static final String[] suggestionColumns = {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    /**
     * Static and shared by every instance; it is built only while still null.
     */
    public static UriMatcher uriMatcher;

    private List<Suggestion> getSuggestionsForQuery(String query) {
        List<Suggestion> suggestions = new ArrayList<>();
        SearchSettings.getInstance();
        final int limit = MainApplication.getAppContext().getResources().getInteger(R.integer.search_suggestion_limit);

        Timber.d("getSuggestionsForQuery: %s, limit: %d", query, limit);

        // A blank query returns an empty list without touching the database.
        if (AppUtils.isBlank(query))
            return suggestions;

        try {
            SearchIndexDao dao = MainApplication.getInstance().getDatabaseHelper().getSearchIndexDao();
            QueryBuilder qbi = dao.queryBuilder();

            qbi.selectColumns("word");
            qbi.where().like("word", query).or().like("stem", query);
            qbi.distinct();
            qbi.limit((long) limit);

            String statement = qbi.prepareStatementString();
            GenericRawResults<String> rawResults = dao.queryRaw(statement, new WordRowMapper());

            // The loop stops once the list reaches the limit. A limit of -1 disables this check.
            for (String suggestion : rawResults.getResults()) {
                suggestions.add(new Suggestion(suggestion));

                if (limit != -1 && suggestions.size() == limit) {
                    Timber.v("reached limit");
                    break;
                }
            }
        } catch (SQLException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());
        }

        Timber.v("suggestions: %s", suggestions);
        return suggestions;
    }

    @Override
    public boolean onCreate() {
        String authority = getContext().getResources().getString(R.string.search_authority);

        if (uriMatcher == null) {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

            // Both the bare suggestion path and that path followed by one extra segment map to
            // code 0. Any other URI gets NO_MATCH.
            matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
            matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 0);
            uriMatcher = matcher;
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Timber.d("query, uri: %s", uri);

        if (uriMatcher.match(uri) != 0)
            throw new IllegalArgumentException("unknown uri: " + uri);

        String query = null;

        // Only a URI that has a segment after the suggestion path carries text. Without one, the
        // query stays null and an empty cursor is returned.
        if (uri.getPathSegments().size() > 1)
            query = uri.getLastPathSegment();

        if (AppUtils.isNotBlank(query))
            query = query.toLowerCase().trim();

        return querySuggestions(query);
    }

    public final Cursor querySuggestions(String query) {
        MatrixCursor matrixCursor  = new MatrixCursor(suggestionColumns);

        if (AppUtils.isNotBlank(query)) {
            String term = query.toLowerCase().trim();

            // A trailing % makes a prefix match, so "ri" becomes "ri%". Text that already ends in
            // % is left as it is.
            if (!term.endsWith("%"))
                term += '%';

            List<Suggestion> suggestions = getSuggestionsForQuery(term);

            // An exact match is dropped only when it is the sole suggestion. A query "rice" that
            // returns only "rice" gives an empty cursor, but "rice" is kept when other words are
            // returned alongside it.
            for (Suggestion suggestion : suggestions) {
                // Skip exact matches
                if (suggestion.word.equalsIgnoreCase(query) && suggestions.size() == 1)
                    continue;

                // The row id is the word's hash code, the second text line is empty, and the word
                // itself is carried as the intent data.
                matrixCursor.addRow(new Object[]{
                    suggestion.word.hashCode(),
                    AppUtils.capitalizeFirst(suggestion.word),
                    "",
                    suggestion.word
                });
            }
        }

        return matrixCursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) != 0)
            throw new IllegalArgumentException("unknown uri: " + uri);

        // Matched URIs always report the directory MIME type for search suggestions.
        return "vnd.android.cursor.dir/vnd.android.search.suggest";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
