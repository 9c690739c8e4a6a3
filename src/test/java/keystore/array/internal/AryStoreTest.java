/*
 * Tests the indexed-array store that keeps its data in the app's internal files directory, running
 * under Robolectric. setUp passes the application context to init and then selects the array
 * "list", so every test works on list.ary. The tests check typed writes and reads, removal that
 * closes the gap, clearing, rejected indices, padding of unwritten slots, and the clipping of
 * ranges.
 */
package keystore.array.internal;

import android.content.Context;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AryStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // init must run before setArray. setArray returning true is a precondition, since every
        // later call uses the selected array.
        AryStore.init(context);
        assertTrue(AryStore.setArray("list"));
    }

    @Test
    public void writesAndReadsIndexedValuesInFilesDir() {
        assertTrue(AryStore.addString("a", 0));
        assertTrue(AryStore.addInt(7, 1));
        assertTrue(AryStore.addBoolean(true, 2));

        assertEquals("a", AryStore.getString(0));
        assertEquals(7, AryStore.getInt(1));
        assertTrue(AryStore.getBoolean(2));
        // Both ends of the range are inclusive. Values come back as text, so the stored int reads
        // as "7" and the boolean as "true".
        assertArrayEquals(new String[] {"7", "true"}, AryStore.getAllString(1, 2));
        // The file is named array name plus .ary and must appear only in internal storage.
        assertTrue(new File(context.getFilesDir(), "list.ary").exists());
        assertFalse(new File(context.getExternalFilesDir(null), "list.ary").exists());
    }

    @Test
    public void removesShiftingLaterItemsDownAndClears() {
        AryStore.addString("a", 0);
        AryStore.addString("b", 1);
        AryStore.addString("c", 2);

        assertTrue(AryStore.remove(1));
        // After removing index 1, "c" shifts down to index 1. An end index past the last item
        // still yields only the stored values.
        assertArrayEquals(new String[] {"a", "c"}, AryStore.getAllString(0, 29));

        assertTrue(AryStore.clearArray());
        assertEquals(0, AryStore.getAllString(0, 29).length);
    }

    @Test
    public void indexBoundsPaddingRangesAndRemoveOutside() {
        // All three add types reject index 30 and index -1.
        assertFalse(AryStore.addString("x", 30));
        assertFalse(AryStore.addInt(1, -1));
        assertFalse(AryStore.addBoolean(true, 30));

        // The writes skip indices 0, 2 and 4. Those slots read back as "", 0 and false.
        assertTrue(AryStore.addString("s", 1));
        assertTrue(AryStore.addInt(5, 3));
        assertTrue(AryStore.addBoolean(true, 5));
        assertEquals("", AryStore.getString(0));
        assertEquals(0, AryStore.getInt(2));
        assertFalse(AryStore.getBoolean(4));

        // The end index 20 is cut to the last stored index, 5, so only slots 4 and 5 are returned.
        // When start exceeds end, the result is empty.
        assertArrayEquals(new String[] {"false", "true"}, AryStore.getAllString(4, 20));
        assertEquals(0, AryStore.getAllString(3, 1).length);

        // Index 6 is past the last stored item, and -1 is negative, so both removals fail.
        assertFalse(AryStore.remove(6));
        assertFalse(AryStore.remove(-1));
    }
}
