/*
 * Checks that JsStorage's put replaces the value of an existing key, so size counts keys. It also
 * checks that getString falls back to its default for a missing or removed key, and that clear
 * leaves nothing.
 */
package com.fenralia.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsStorageTest {

    @Test
    public void putGetRemoveClearAndSize() {
        JsStorage storage = JsStorage.getInstance(RuntimeEnvironment.getApplication());
        // The instance comes from getInstance, so entries left by earlier runs are cleared first.
        storage.clear();
        storage.put("city", "sz");
        storage.put("tab", "home");
        // A second put on "tab" changes its value to "mine" while size stays 2.
        storage.put("tab", "mine");

        assertEquals("sz", storage.getString("city", ""));
        assertEquals("mine", storage.getString("tab", ""));
        assertEquals("none", storage.getString("missing", "none"));
        assertEquals(2, storage.size());

        storage.remove("city");
        assertEquals("", storage.getString("city", ""));
        assertEquals(1, storage.size());

        storage.clear();
        assertEquals(0, storage.size());
    }
}
