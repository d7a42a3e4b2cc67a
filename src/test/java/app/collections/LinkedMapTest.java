/*
 * Checks LinkedMap and its subclass CacheMap as an insertion-ordered map: putOrGet, remove,
 * toString, three iterator kinds, equals and hashCode, and CacheMap's entryFor. Two helpers build
 * every fixture. map fills a given instance, and keys drains an iterator into the list of keys it
 * yields, so most assertions compare plain key lists.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LinkedMapTest {

    /**
     * Each key gets its upper-case form as value, so toString shows pairs such as c=C. The
     * instance passed in is returned, so the result can be asserted on or cast directly.
     */
    private static LinkedMap map(LinkedMap map, String... keys) {
        for (String key : keys)
            map.putOrGet(key, key.toUpperCase());
        return map;
    }

    /**
     * The raw iterator yields Map.Entry objects, cast here to read the key. It runs to exhaustion,
     * so the list also shows whether removed entries were skipped.
     */
    private static List<Object> keys(Iterator iterator) {
        List<Object> keys = new ArrayList<>();
        while (iterator.hasNext())
            keys.add(((Map.Entry) iterator.next()).getKey());
        return keys;
    }

    @Test
    public void keepsInsertionOrderAndAnswersPutOrGet() {
        // Both classes go through the same assertions, so CacheMap must keep LinkedMap's order and
        // return values.
        for (LinkedMap m : new LinkedMap[]{new LinkedMap(), new CacheMap()}) {
            map(m, "c", "a", "b");
            assertEquals("[c=C, a=A, b=B]", m.toString());
            // For a key already present, putOrGet returns the value already held. For a new key,
            // on the next line, it stores the pair and returns null.
            assertEquals("A", m.putOrGet("a", "other"));
            assertNull(m.putOrGet("d", "D"));
            assertEquals(List.of("c", "a", "b", "d"), keys(m.iterator()));
            // The first remove returns the removed value, and a second remove of the same key
            // returns null, leaving the three original entries.
            assertEquals("D", m.remove("d"));
            assertNull(m.remove("d"));
            assertEquals(3, m.size());
        }
    }

    @Test
    public void iteratorsSurviveRemovalOfTheCurrentAndTheLastEntry() {
        // The ascending iterator has already returned a. Its next entry b and the tail d are then
        // removed, so only c is left for it to yield.
        LinkedMap m = map(new CacheMap(), "a", "b", "c", "d");
        Iterator ascending = m.iterator();
        ascending.next();
        m.remove("b");
        m.remove("d");
        assertEquals(List.of("c"), keys(ascending));

        m = map(new LinkedMap(), "a", "b", "c", "d");
        // Descending starts at d. After d is returned, its next entry c and the head a are
        // removed, which leaves b.
        Iterator descending = m.descendingIterator();
        descending.next();
        m.remove("c");
        m.remove("a");
        assertEquals(List.of("b"), keys(descending));

        m = map(new LinkedMap(), "a", "b");
        // The forward iterator must also see an entry appended after it was created, so c follows
        // b.
        Iterator forward = m.forwardIterator();
        forward.next();
        m.remove("a");
        m.putOrGet("c", "C");
        assertEquals(List.of("b", "c"), keys(forward));

        m = map(new LinkedMap(), "a");
        // An iterator created before its only entry is removed must report nothing left.
        Iterator only = m.iterator();
        m.remove("a");
        assertFalse(only.hasNext());
    }

    @Test
    public void equalityFollowsEntriesInOrder() {
        LinkedMap ab = map(new LinkedMap(), "a", "b");
        // Maps are equal across the two classes when they hold the same entries in the same order,
        // and their hashes agree. Reversed order or a missing entry makes them unequal.
        assertEquals(ab, map(new CacheMap(), "a", "b"));
        assertEquals(ab.hashCode(), map(new CacheMap(), "a", "b").hashCode());
        assertNotEquals(ab, map(new LinkedMap(), "b", "a"));
        assertNotEquals(ab, map(new LinkedMap(), "a"));
    }

    @Test
    public void entryForGivesThePreviousEntry() {
        // entryFor returns the entry before the given key. It gives null for the first key and for
        // an absent key, and once b is removed, c's predecessor is a.
        CacheMap m = (CacheMap) map(new CacheMap(), "a", "b", "c");
        assertEquals("a", m.entryFor("b").getKey());
        assertNull(m.entryFor("a"));
        assertNull(m.entryFor("x"));
        m.remove("b");
        assertEquals("a", m.entryFor("c").getKey());
    }
}
