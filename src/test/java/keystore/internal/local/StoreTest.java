/*
 * Tests the key-value store that keeps named .json files in the app's internal files directory,
 * running under Robolectric. setUp initialises the store with the application context, and each
 * test then makes or writes the file it needs. The tests check typed values, key deletion,
 * clearing, the defaults for missing keys, a per-file key limit of fifteen and a limit on the
 * number of files.
 */
package keystore.internal.local;

import android.content.Context;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Store.init(context);
    }

    @Test
    public void writesAndReadsTypedValuesInFilesDir() {
        assertTrue(Store.createFile("prefs"));
        // The same file can be named "prefs" or "prefs.json", with or without the suffix.
        assertTrue(Store.addString("name", "Ana", "prefs"));
        assertTrue(Store.addBoolean("dark", true, "prefs.json"));
        assertTrue(Store.addInt("age", 30, "prefs"));

        assertEquals("Ana", Store.getString("name", "prefs.json"));
        assertTrue(Store.getBoolean("dark", "prefs"));
        assertEquals(30, Store.getInt("age", "prefs"));
        // The file must exist only in internal storage.
        assertTrue(new File(context.getFilesDir(), "prefs.json").exists());
        assertFalse(new File(context.getExternalFilesDir(null), "prefs.json").exists());
    }

    @Test
    public void deletesKeyAndClearsFile() {
        // These keys are written with no createFile call earlier in this test.
        Store.addString("a", "1", "prefs");
        Store.addString("b", "2", "prefs");

        assertTrue(Store.delete("a", "prefs"));
        assertNull(Store.getString("a", "prefs"));
        assertEquals("2", Store.getString("b", "prefs"));

        // Clearing drops every key, yet prefs.json stays on disk.
        assertTrue(Store.clearFile("prefs"));
        assertNull(Store.getString("b", "prefs"));
        assertTrue(new File(context.getFilesDir(), "prefs.json").exists());
    }

    @Test
    public void missingKeysKeyLimitAndFileLimit() {
        assertTrue(Store.createFile("prefs"));
        // Creating the file again under its .json name is refused.
        assertFalse(Store.createFile("prefs.json"));
        // A missing key gives null, false or 0 depending on the getter.
        assertNull(Store.getString("none", "prefs"));
        assertFalse(Store.getBoolean("none", "prefs"));
        assertEquals(0, Store.getInt("none", "prefs"));

        // Fifteen distinct keys fit and a sixteenth new key is refused. Replacing the value of an
        // existing key still succeeds at the limit.
        for (int i = 0; i < 15; i++) {
            assertTrue(Store.addInt("k" + i, i, "prefs"));
        }
        assertFalse(Store.addInt("k15", 15, "prefs"));
        assertTrue(Store.addInt("k0", 99, "prefs"));
        assertEquals(99, Store.getInt("k0", "prefs"));

        // With prefs present, only one more file is allowed. A third is refused, and writes to it
        // fail.
        assertTrue(Store.createFile("second"));
        assertFalse(Store.createFile("third"));
        assertFalse(Store.addString("key", "value", "third"));
    }
}
