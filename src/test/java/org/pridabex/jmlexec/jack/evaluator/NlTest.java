/*
 * Checks nl, a linked list with a rest field, through its static helpers. createIntegers counts up
 * and createReverseIntegers counts down, both including the bounds. firstN, afterFirstN, remove,
 * intersection, tonl and clone build or return lists, and the checks pin down which results share
 * nodes with their input.
 */
package org.pridabex.jmlexec.jack.evaluator;

import static org.junit.Assert.*;

import org.junit.Test;

/** nl lists, and their ends. */
public class NlTest {

    // Built lists split at n, copy, shrink and intersect in order.
    @Test
    public void listsSplitAndCombine() {
        nl l = nl.createIntegers(1, 4);
        assertEquals("[1, 2, 3, 4]", l.toString());
        assertEquals("[4, 3, 2, 1]", nl.createReverseIntegers(4, 1).toString());
        assertEquals("[1, 2]", nl.firstN(l, 2).toString());
        nl tail = nl.afterFirstN(l, 2);
        // afterFirstN shares the original's nodes: the tail is l's third node itself.
        assertSame(l.rest.rest, tail);
        assertEquals(2, nl.size(tail));
        nl copy = (nl) l.clone();
        assertNotSame(l, copy);
        assertEquals(l.toString(), copy.toString());
        assertEquals("[1, 3, 4]", nl.remove(l, new Integer(2)).toString());
        // remove returned a new list and left l intact.
        assertEquals("[1, 2, 3, 4]", l.toString());
        ObjectContainer c = new ObjectContainer();
        c.add(new Integer(2));
        c.add(new Integer(4));
        // The result keeps the first list's order: [4, 3, 2, 1] filtered by {2, 4} gives [4, 2].
        assertEquals("[4, 2]", nl.intersection(nl.createReverseIntegers(4, 1), nl.tonl(c)).toString());
        // A range from 2 up to 1 yields an empty list.
        assertTrue(nl.isEmpty(nl.createIntegers(2, 1)));
    }

    // Past the end: firstN gives the list itself, afterFirstN a fresh empty list; 0 gives an empty list.
    @Test
    public void splitsPastTheEnd() {
        nl l = nl.createIntegers(1, 2);
        // Asking for more elements than exist returns the same list object.
        assertSame(l, nl.firstN(l, 3));
        assertTrue(nl.firstN(l, 0).isEmpty());
        nl after = nl.afterFirstN(l, 5);
        assertTrue(after.isEmpty());
        assertEquals(0, nl.size(after));
        assertTrue(nl.afterFirstN(l, 2).isEmpty());
    }
}
