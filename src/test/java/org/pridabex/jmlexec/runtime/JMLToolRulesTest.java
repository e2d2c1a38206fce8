/*
 * Pins down the rules JMLTool's collection operations rest on: when members match by identity or
 * by equals, how BagArrayList counts, which sequence positions are valid, how reversePowerSet
 * recognises a power set, when a list stays a function, and which exceptions reach the caller. The
 * i, pr and of helpers come from JMLToolOperationsTest, so every collection here is also built
 * through JMLTool. setUp resets the static JMLTool.freshObjs before each test.
 */
package org.pridabex.jmlexec.runtime;

import static org.junit.Assert.*;
import static org.pridabex.jmlexec.runtime.JMLToolOperationsTest.i;
import static org.pridabex.jmlexec.runtime.JMLToolOperationsTest.of;
import static org.pridabex.jmlexec.runtime.JMLToolOperationsTest.pr;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.models.JMLCollection;
import org.pridabex.models.JMLValueToValueMap;
import org.pridabex.models.JMLValueToValueRelation;

/** The rules and error paths JMLTool's collection operations rest on. */
public class JMLToolRulesTest {

    static final String OS = "JMLObjectSet", VS = "JMLValueSet", MAP = "JMLValueToValueMap";

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
    }

    // Object classes match members by identity, Value classes by equals; JMLTool.has matches a
    // MyPrimitive by equals even inside an Object set.
    @Test
    public void objectClassesMatchByIdentityValueClassesByEquals() throws Throwable {
        // Each pr call makes a new pair, so the one looked up equals the stored one but is another
        // object. The Object set misses it and takes a second copy on insert, giving size 2; the
        // Value set finds it and stays at 1.
        JMLCollection os = of(OS, pr(1, 10)), vs = of(VS, pr(1, 10));
        assertFalse(JMLTool.has(os, pr(1, 10), OS));
        assertTrue(JMLTool.notHas(os, pr(1, 10), OS));
        assertTrue(JMLTool.has(vs, pr(1, 10), VS));
        assertEquals(i(2), JMLTool.int_size((JMLCollection)JMLTool.insert(os, pr(1, 10), OS), OS));
        assertEquals(i(1), JMLTool.int_size((JMLCollection)JMLTool.insert(vs, pr(1, 10), VS), VS));
        assertFalse(JMLTool.equals(os, of(OS, pr(1, 10)), OS));
        assertTrue(JMLTool.equals(vs, of(VS, pr(1, 10)), VS));
        // The model's own has misses a fresh i(3), yet JMLTool.has finds it. count, indexOf and
        // first on an Object bag or sequence do not match it, giving 0, -1 and false.
        JMLCollection ns = of(OS, i(3));
        assertFalse(ns.has(i(3)));
        assertTrue(JMLTool.has(ns, i(3), OS));
        assertFalse(JMLTool.notHas(ns, i(3), OS));
        assertEquals(i(0), JMLTool.count(of("JMLObjectBag", i(3)), i(3), "JMLObjectBag"));
        assertEquals(i(1), JMLTool.count(of("JMLValueBag", i(3)), i(3), "JMLValueBag"));
        String oq = "JMLObjectSequence", vq = "JMLValueSequence";
        assertEquals(i(-1), JMLTool.indexOf(of(oq, i(3)), i(3), oq));
        assertEquals(i(0), JMLTool.indexOf(of(vq, i(3)), i(3), vq));
        assertFalse(JMLTool.first(of(oq, i(3)), i(3), oq));
        assertTrue(JMLTool.last(of(vq, i(3)), i(3), vq));
        // A value sequence takes its element as a JMLType, matched by equals.
        assertTrue(JMLTool.isInsertionInto(of(vq, i(1), i(2)), of(vq, i(1)), i(2), vq));
        // In the Object sequence the i(1) passed is not the object inside, so no insertion
        // matches.
        assertFalse(JMLTool.isInsertionInto(of(oq, i(1)), of(oq), i(1), oq));
    }

    // A BagArrayList counts occurrences per key (equals for Value, identity for Object); a firm
    // count takes no more; addBag leaves its input unchanged.
    @Test
    public void bagArrayListCountsAndFirmCounts() throws Throwable {
        String vb = "JMLValueBag", ob = "JMLObjectBag";
        // The value bag list keeps one entry for the repeated 1, so the list's own size is 1 while
        // JMLTool.size counts 2. The object bag list keeps two entries for two distinct
        // MyIntegers.
        BagArrayList v = (BagArrayList)JMLTool.add(JMLTool.newArrayList(vb), i(1), vb);
        v = (BagArrayList)JMLTool.add(v, i(1), vb);
        assertEquals(1, v.size());
        assertEquals(i(2), JMLTool.size(v));
        BagArrayList o = (BagArrayList)JMLTool.add(JMLTool.newArrayList(ob), i(1), ob);
        o = (BagArrayList)JMLTool.add(o, i(1), ob);
        assertEquals(2, o.size());
        assertEquals(i(2), JMLTool.size(o));
        // With MyInteger.ONE as the last argument, canAddBag refuses more of 1, already present
        // twice, but allows 2, which is absent. After 2 is added with ONE, canAddBag with ZERO
        // refuses 2 as well.
        assertTrue(JMLTool.canAddBag(v, i(1), MyInteger.ONE, MyInteger.ZERO));
        assertFalse(JMLTool.canAddBag(v, i(1), MyInteger.ONE, MyInteger.ONE));
        assertTrue(JMLTool.canAddBag(v, i(2), MyInteger.ONE, MyInteger.ONE));
        BagArrayList f = JMLTool.addBag(v, i(2), i(2), MyInteger.ONE);
        assertFalse(JMLTool.canAddBag(f, i(2), MyInteger.ONE, MyInteger.ZERO));
        // Three more 1s on top of two make five, plus the two 2s, for size 7; v, passed to the
        // first addBag, still counts 2.
        f = JMLTool.addBag(f, i(1), i(3), MyInteger.ZERO);
        assertEquals(i(7), JMLTool.size(f));
        assertEquals(i(2), JMLTool.size(v));
        assertEquals(of(vb, i(1), i(1), i(1), i(1), i(1), i(2), i(2)), JMLTool.convertFrom(f, vb));
    }

    // Positions count from 0: the ends are reachable, one step beyond throws.
    @Test
    public void sequencePositionsAtTheEndsAndOutOfRange() throws Throwable {
        final String t = "JMLValueSequence";
        final JMLCollection s = of(t, i(1), i(2)), e = of(t);
        // insertAfterIndex takes -1 to put the item first and the last index, 1, to put it last; 2
        // and -2 throw.
        assertEquals(of(t, i(9), i(1), i(2)), JMLTool.insertAfterIndex(s, i(-1), i(9), t));
        assertEquals(of(t, i(1), i(2), i(9)), JMLTool.insertAfterIndex(s, i(1), i(9), t));
        assertEquals(i(2), JMLTool.itemAt(s, i(1), t));
        assertEquals(of(t, i(1)), JMLTool.removeItemAt(s, i(1), t));
        assertEquals(of(t, i(9), i(2)), JMLTool.replaceItemAt(s, i(0), i(9), t));
        // Lengths run from 0 to the sequence length: prefix 0 is empty, suffix 2 of a two-item
        // sequence is all of it, and 3 throws.
        assertEquals(e, JMLTool.prefix(s, i(0), t));
        assertEquals(s, JMLTool.suffix(s, i(2), t));
        assertEquals(e, JMLTool.removePrefix(s, i(2), t));
        // The trailer of a one-item sequence is empty, but first, last, header and trailer of an
        // empty sequence throw.
        assertEquals(e, JMLTool.trailer(of(t, i(1)), t));
        // Putting 1 in front of (2), or 2 after (1), both give s, so both ends are reachable.
        assertTrue(JMLTool.isInsertionInto(s, of(t, i(2)), i(1), t));
        assertTrue(JMLTool.isInsertionInto(s, of(t, i(1)), i(2), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.insertAfterIndex(s, i(2), i(9), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.insertAfterIndex(s, i(-2), i(9), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.itemAt(s, i(2), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.itemAt(s, i(-1), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.removeItemAt(s, i(2), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.replaceItemAt(s, i(-1), i(9), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.prefix(s, i(3), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.suffix(s, i(3), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.removePrefix(s, i(3), t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.first(e, t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.last(e, t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.header(e, t));
        assertThrows(IndexOutOfBoundsException.class, () -> JMLTool.trailer(e, t));
    }

    // reversePowerSet gives the base of a power set and Null.NullObj for any other set.
    @Test
    public void reversePowerSetOnPowerSetsAndOthers() throws Throwable {
        MyInteger a = i(1), b = i(2), c = i(3);
        JMLCollection base = of(OS, a, b, c);
        // A three-element base gives 2^3 = 8 subsets, and reversePowerSet rebuilds the base from
        // them.
        assertEquals(base, JMLTool.reversePowerSet((JMLCollection)JMLTool.powerSet(base, OS), VS));
        // The set holding only the empty set is the power set of the empty set, so the result is
        // an empty set.
        assertEquals(of(VS), JMLTool.reversePowerSet(of(VS, of(VS)), VS));
        // Null.NullObj comes back for four sets lacking the empty one, for three sets lacking {a,
        // b}, for a set of plain elements, and for the empty set, which lacks even the empty
        // subset.
        assertSame(Null.NullObj, JMLTool.reversePowerSet(of(VS, of(VS, a), of(VS, b), of(VS, a, b), of(VS, c)), VS));
        assertSame(Null.NullObj, JMLTool.reversePowerSet(of(VS, of(VS), of(VS, a), of(VS, b)), VS));
        assertSame(Null.NullObj, JMLTool.reversePowerSet(of(VS, a, b), VS));
        assertSame(Null.NullObj, JMLTool.reversePowerSet(of(VS), VS));
    }

    // Only a map must stay a function: a pair clashes when its key is there with another value.
    // Two maps' union is a relation; their intersection and difference are maps.
    @Test
    public void stillFunctionRejectsAClashingPairInAMapOnly() throws Throwable {
        ArrayList m = new ArrayList();
        // An empty list takes any pair. Repeating the exact pair already there is fine, and so is
        // a new key with an old value.
        assertTrue(JMLTool.stillFunction(pr(1, 10), m, MAP));
        m.add(pr(1, 10));
        m.add(pr(2, 20));
        assertFalse(JMLTool.stillFunction(pr(1, 11), m, MAP));
        assertTrue(JMLTool.stillFunction(pr(1, 10), m, MAP));
        assertTrue(JMLTool.stillFunction(pr(3, 10), m, MAP));
        // A relation may hold many values per key, so the same clash is allowed.
        assertTrue(JMLTool.stillFunction(pr(1, 11), m, "JMLValueToValueRelation"));
        JMLCollection m1 = of(MAP, pr(1, 10), pr(2, 20), pr(3, 30)), m2 = of(MAP, pr(1, 10), pr(2, 20));
        // Union may give a key two values, so its result is a relation even from two maps, here
        // with distinct keys. Intersection and difference only drop pairs and stay maps.
        Object u = JMLTool.union(m1, of(MAP, pr(4, 40)), MAP);
        assertEquals(of("JMLValueToValueRelation", pr(1, 10), pr(2, 20), pr(3, 30), pr(4, 40)), u);
        assertSame(JMLValueToValueRelation.class, u.getClass());
        assertEquals(of(MAP, pr(1, 10), pr(2, 20)), JMLTool.intersection(m1, m2, MAP));
        assertSame(JMLValueToValueMap.class, JMLTool.intersection(m1, m2, MAP).getClass());
        assertEquals(of(MAP, pr(3, 30)), JMLTool.difference(m1, m2, MAP));
        assertSame(JMLValueToValueMap.class, JMLTool.difference(m1, m2, MAP).getClass());
    }

    // Unknown type names and missing operations give IllegalArgumentException; a model's own
    // exception reaches the caller unwrapped.
    @Test
    public void unknownTypesAndModelErrorsReachTheCaller() throws Throwable {
        final JMLCollection s = of(VS, i(1));
        final JMLCollection rel = of("JMLValueToValueRelation", pr(1, 10));
        // Unknown names, a sequence type for newArrayList, an Object map type for toPair and apply
        // on a relation each give IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> JMLTool.emptyCollection("JMLNoSuchSet"));
        assertThrows(IllegalArgumentException.class, () -> JMLTool.union(s, s, "JMLNoSuchSet"));
        assertThrows(IllegalArgumentException.class, () -> JMLTool.convertFrom(new ArrayList(), "JMLNoSuchSet"));
        assertThrows(IllegalArgumentException.class, () -> JMLTool.newArrayList("JMLObjectSequence"));
        assertThrows(IllegalArgumentException.class, () -> JMLTool.toPair(i(1), i(2), "JMLObjectToObjectMap"));
        assertThrows(IllegalArgumentException.class, () -> JMLTool.apply(rel, i(1), "JMLValueToValueRelation"));
        // apply on a key the map lacks and choose on an empty set both surface as
        // NoSuchElementException, not as a wrapping exception.
        assertThrows(NoSuchElementException.class, () -> JMLTool.apply(of(MAP, pr(1, 10)), i(2), MAP));
        assertThrows(NoSuchElementException.class, () -> JMLTool.choose(of(VS), VS));
    }
}
