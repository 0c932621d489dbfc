/*
 * Registers the search provider under its authority before each test and queries it through the
 * app's content resolver, collecting the suggest_intent_data column of every row returned. The
 * tests check that spoken-style Vietnamese queries map to a channel's intent data, that alias
 * names resolve, that an unrelated query returns an empty cursor, and that a path other than
 * search_suggest_query returns null.
 */
package com.melsano.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The TV's global search asks the provider for suggestions (J30) from the VTV channels of the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class TvSearchContentProviderTest {

    @Before
    public void register() {
        // The authority must match the one in the query URIs, or the resolver finds no provider
        // for them.
        Robolectric.setupContentProvider(TvSearchContentProvider.class, "com.melsano.app.search");
    }

    private static List<String> intents(String query) {
        // Uri.encode escapes spaces and diacritics, so the whole query travels as one path
        // segment.
        Uri uri = Uri.parse("content://com.melsano.app.search/search_suggest_query/" + Uri.encode(query));
        List<String> found = new ArrayList<>();
        // The helper assumes a non-null cursor, so it only suits suggestion URIs;
        // try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                found.add(cursor.getString(cursor.getColumnIndexOrThrow("suggest_intent_data")));
            }
        }
        return found;
    }

    @Test
    public void spokenQueryFindsTheChannel() {
        // Both phrasings, the second spelling the number as "ba", must rank channel 3 first; only
        // row 0 is checked.
        assertEquals("melsano://channel/3", intents("Mở VTV3").get(0));
        assertEquals("melsano://channel/3", intents("kênh vtv ba").get(0));
    }

    @Test
    public void aliasesAndUnknownQueries() {
        // Aliases are checked only for membership, not for position.
        assertTrue(intents("vtv cần thơ").contains("melsano://channel/10"));
        assertTrue(intents("vtv today").contains("melsano://channel/12"));
        assertTrue(intents("bóng đá").isEmpty());
        Uri other = Uri.parse("content://com.melsano.app.search/other");
        assertNull(RuntimeEnvironment.getApplication().getContentResolver().query(other, null, null, null, null));
    }
}
