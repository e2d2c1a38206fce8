/*
 * Drives the set, bag, sequence, relation and map operations of JMLTool on small collections of
 * MyInteger values, passing the collection type as a name string on every call. Collections come
 * from the helper of, which starts from emptyCollection and adds each element through JMLTool
 * itself, so expected values are built by the same routines under test. Where a type has an Object
 * and a Value variant, the same assertions run over both. setUp replaces the static
 * JMLTool.freshObjs before each test, so no test sees objects left by another. The last test
 * covers the ArrayList-based comprehension helpers and convertFrom.
 */
package org.pridabex.jmlexec.runtime;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.models.JMLCollection;
import org.pridabex.models.JMLValueValuePair;

/** Model collections run through JMLTool by setType name. */
public class JMLToolOperationsTest {

    /**
     * JMLTool picks the model class from these strings, so a misspelt name fails only when the
     * call runs.
     */
    static final String VS = "JMLValueSet", MAP = "JMLValueToValueMap", REL = "JMLValueToValueRelation";

    // Shared instances, so identity-matching (Object) collections find them too.
    final MyInteger e1 = i(1), e2 = i(2), e3 = i(3), e4 = i(4);

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
    }

    /**
     * Each call makes a new MyInteger, so two calls give objects that are equal but not the same;
     * the identity cases depend on that.
     */
    static MyInteger i(int n) {
        return new MyInteger(n);
    }

    /**
     * Both halves are fresh, so pr(1, 10) and another pr(1, 10) are equal but distinct objects.
     */
    static JMLValueValuePair pr(int k, int v) {
        return new JMLValueValuePair(i(k), i(v));
    }

    /** The collection of type t holding es in order, built through JMLTool. */
    static JMLCollection of(String t, Object... es) throws Throwable {
        // Sequence types add at the back so elements keep the order given. Other types use insert,
        // where repeats follow the type's rules: a value set keeps one copy, a bag counts each.
        // Every operation returns its result, so c must be reassigned each time.
        JMLCollection c = JMLTool.emptyCollection(t);
        for (Object e : es)
            c = (JMLCollection)(JMLTool.isSeq(t) ? JMLTool.insertBack(c, e, t) : JMLTool.insert(c, e, t));
        return c;
    }

    // Every set operation gives the set algebra's result on an object set and a value set.
    @Test
    public void setOperationsThroughJMLTool() throws Throwable {
        // Both types hold the same MyInteger instances, so identity matching and equals matching
        // give the same answers here.
        for (String t : new String[] {"JMLObjectSet", VS}) {
            JMLCollection a = of(t, e1, e2, e3), b = of(t, e2, e3, e4);
            assertTrue(JMLTool.has(a, e2, t));
            assertTrue(JMLTool.notHas(a, e4, t));
            assertEquals(i(3), JMLTool.int_size(a, t));
            assertTrue(JMLTool.notEmpty(a, t));
            assertFalse(JMLTool.isEmpty(a, t));
            assertTrue(JMLTool.isEmpty(JMLTool.emptyCollection(t), t));
            // remove leaves a unchanged: the intersection two lines down still finds e2 in a.
            assertEquals(of(t, e1, e3), JMLTool.remove(a, e2, t));
            assertEquals(of(t, e1, e2, e3, e4), JMLTool.union(a, b, t));
            assertEquals(of(t, e2, e3), JMLTool.intersection(a, b, t));
            // d is {e1}, the only element of a missing from b, so it is a proper subset of a,
            // while a is not a proper subset of itself.
            JMLCollection d = (JMLCollection)JMLTool.difference(a, b, t);
            assertEquals(of(t, e1), d);
            assertTrue(JMLTool.isSubset(d, a, t));
            assertTrue(JMLTool.isProperSubset(d, a, t));
            assertFalse(JMLTool.isProperSubset(a, a, t));
            assertTrue(JMLTool.isNotSubset(a, b, t));
            assertFalse(JMLTool.isNotSubset(a, a, t));
            assertTrue(JMLTool.equals(a, of(t, e3, e2, e1), t));
            assertTrue(JMLTool.notEquals(a, b, t));
            // With these inserts, choose returns e1, the first one added, for both types.
            assertSame(e1, JMLTool.choose(a, t));
            assertTrue(JMLTool.containsAll(a, Arrays.asList(e1, e3), t));
            assertFalse(JMLTool.containsAll(a, Arrays.asList(e1, e4), t));
            JMLCollection base = of(t, e1, e2);
            // A two-element base gives 2^2 = 4 subsets, held in a value set of collections of type
            // t; reversePowerSet, told VS is the outer type, rebuilds the base.
            Object ps = JMLTool.powerSet(base, t);
            assertEquals(of(VS, of(t), of(t, e1), of(t, e2), base), ps);
            assertEquals(base, JMLTool.reversePowerSet((JMLCollection)ps, VS));
        }
        // boundSet includes both bounds, giving 2, 3 and 4; a lower bound above the upper one
        // gives the empty set.
        assertEquals("{2, 3, 4}", JMLTool.boundSet(e2, e4).toString());
        assertEquals("{}", JMLTool.boundSet(e4, e3).toString());
    }

    // Bag operations count occurrences, on an object bag and a value bag.
    @Test
    public void bagOperationsThroughJMLTool() throws Throwable {
        // b holds e1 three times and e2 once, so its size is 4, not the 2 distinct elements.
        for (String t : new String[] {"JMLObjectBag", "JMLValueBag"}) {
            JMLCollection b = of(t, e1, e2, e1, e1);
            assertEquals(i(3), JMLTool.count(b, e1, t));
            assertEquals(i(4), JMLTool.int_size(b, t));
            // remove takes out a single e1, leaving two, so r is a proper subbag of b and b is not
            // a subbag of r.
            JMLCollection r = (JMLCollection)JMLTool.remove(b, e1, t);
            assertEquals(of(t, e1, e1, e2), r);
            // remove2 takes out up to the count given: 2 leaves one e1, while 5 exceeds the three
            // present and removes them all, like removeAll.
            assertEquals(of(t, e1, e2), JMLTool.remove2(b, e1, i(2), t));
            assertEquals(of(t, e2), JMLTool.remove2(b, e1, i(5), t));
            assertEquals(of(t, e2), JMLTool.removeAll(b, e1, t));
            assertTrue(JMLTool.isSubbag(r, b, t));
            assertTrue(JMLTool.isSubbag(b, b, t));
            assertFalse(JMLTool.isSubbag(b, r, t));
            assertTrue(JMLTool.isProperSubbag(r, b, t));
            assertFalse(JMLTool.isProperSubbag(b, b, t));
        }
    }

    // Sequence operations by position and order, on an object and a value sequence.
    @Test
    public void sequenceOperationsThroughJMLTool() throws Throwable {
        for (String t : new String[] {"JMLObjectSequence", "JMLValueSequence"}) {
            JMLCollection s = of(t, e1, e2, e3), q = of(t, e1, e3);
            assertSame(e1, JMLTool.first(s, t));
            assertSame(e3, JMLTool.last(s, t));
            assertEquals(of(t, e2, e3), JMLTool.trailer(s, t));
            assertEquals(of(t, e1, e2), JMLTool.header(s, t));
            // The forms with an item argument test whether the first item, last item or tail
            // equals the one given; trailer(s, s) is false because the tail of s is e2, e3.
            assertTrue(JMLTool.first(s, e1, t));
            assertFalse(JMLTool.first(s, e2, t));
            assertTrue(JMLTool.last(s, e3, t));
            assertFalse(JMLTool.last(s, e1, t));
            assertTrue(JMLTool.trailer(s, of(t, e2, e3), t));
            assertFalse(JMLTool.trailer(s, s, t));
            assertEquals(of(t, e4, e1, e2, e3), JMLTool.insertFront(s, e4, t));
            assertEquals(of(t, e4, e1, e2, e3), JMLTool.consSeq(e4, s, t));
            assertEquals(of(t, e1, e2, e3, e4), JMLTool.insertBack(s, e4, t));
            // Positions count from 0: index 1 holds e2 and e3 sits at 2; an absent item gives -1.
            assertSame(e2, JMLTool.itemAt(s, i(1), t));
            assertEquals(i(2), JMLTool.indexOf(s, e3, t));
            assertEquals(i(-1), JMLTool.indexOf(s, e4, t));
            JMLCollection ss = (JMLCollection)JMLTool.concat(s, s, t);
            assertEquals(of(t, e1, e2, e3, e1, e2, e3), ss);
            assertEquals(i(2), JMLTool.count(ss, e1, t));
            assertEquals(of(t, e3, e2, e1), JMLTool.reverse(s, t));
            // insertAfterIndex(s, 0, e4) places e4 just after position 0, so it becomes the second
            // item.
            assertEquals(of(t, e1, e4, e2, e3), JMLTool.insertAfterIndex(s, i(0), e4, t));
            assertEquals(of(t, e1, e3), JMLTool.removeItemAt(s, i(1), t));
            assertEquals(of(t, e1, e4, e3), JMLTool.replaceItemAt(s, i(1), e4, t));
            // prefix 2 keeps e1, e2; suffix 2 keeps the last two, e2, e3; removePrefix 2 drops the
            // first two, leaving e3.
            assertEquals(of(t, e1, e2), JMLTool.prefix(s, i(2), t));
            assertEquals(of(t, e2, e3), JMLTool.suffix(s, i(2), t));
            assertEquals(of(t, e3), JMLTool.removePrefix(s, i(2), t));
            assertTrue(JMLTool.isPrefix(of(t, e1, e2), s, t));
            assertTrue(JMLTool.isPrefix(s, s, t));
            assertFalse(JMLTool.isPrefix(q, s, t));
            assertTrue(JMLTool.isProperPrefix(of(t, e1, e2), s, t));
            assertFalse(JMLTool.isProperPrefix(s, s, t));
            // A subsequence keeps order but may skip items: e1, e3 fits inside s, while e3, e1
            // does not, as e3 follows e1 in s.
            assertTrue(JMLTool.isSubsequence(q, s, t));
            assertFalse(JMLTool.isSubsequence(of(t, e3, e1), s, t));
            assertTrue(JMLTool.isSupersequence(s, q, t));
            assertFalse(JMLTool.isSupersequence(q, s, t));
            assertTrue(JMLTool.isProperSubsequence(q, s, t));
            assertFalse(JMLTool.isProperSubsequence(s, s, t));
            assertTrue(JMLTool.isProperSupersequence(s, q, t));
            assertFalse(JMLTool.isProperSupersequence(s, s, t));
            // isInsertionInto holds when s equals q with the item added at some position: e2 put
            // into e1, e3 gives s, e4 cannot.
            assertTrue(JMLTool.isInsertionInto(s, q, e2, t));
            assertFalse(JMLTool.isInsertionInto(s, q, e4, t));
        }
    }

    // Relation and map operations on pairs of values.
    @Test
    public void mapAndRelationOperationsThroughJMLTool() throws Throwable {
        assertEquals("JMLValueValuePair", JMLTool.pairType(MAP));
        assertEquals("JMLValueSet", JMLTool.resultSetType(MAP));
        assertEquals(pr(1, 10), JMLTool.toPair(i(1), i(10), REL));
        // rel pairs key 1 with both 10 and 11, so it is not a function; key 3 is outside its
        // domain.
        JMLCollection rel = of(REL, pr(1, 10), pr(1, 11), pr(2, 20));
        assertEquals(pr(1, 10), JMLTool.choose(rel, REL));
        assertFalse(JMLTool.isaFunction(rel, REL));
        assertTrue(JMLTool.isDefinedAt(rel, i(2), REL));
        assertFalse(JMLTool.isDefinedAt(rel, i(3), REL));
        // elementImage gathers every value paired with the key into a value set: key 1 gives 10
        // and 11.
        assertEquals(of(VS, i(10), i(11)), JMLTool.elementImage(rel, i(1), REL));
        assertEquals(of(REL, pr(10, 1), pr(11, 1), pr(20, 2)), JMLTool.inverse(rel, REL));
        assertEquals(of(REL, pr(2, 20)), JMLTool.restrictDomainTo(rel, of(VS, i(2)), REL));
        assertEquals(of(REL, pr(1, 11)), JMLTool.restrictRangeTo(rel, of(VS, i(11)), REL));
        assertEquals(of(VS, pr(1, 10), pr(1, 11), pr(2, 20)), JMLTool.toSet(rel, REL));
        assertEquals(of(REL, pr(1, 10), pr(2, 20)), JMLTool.remove(rel, pr(1, 11), REL));
        assertEquals(of(REL, pr(3, 30), pr(3, 31)), JMLTool.makePairs(i(3), of(VS, i(30), i(31)), REL));
        // toFunction keeps the first pair of each key and gives a map (apply needs one).
        JMLCollection fn = (JMLCollection)JMLTool.toFunction(rel, REL);
        // Of key 1's pairs, (1, 10) was inserted first, so it is the one kept.
        assertEquals(of(MAP, pr(1, 10), pr(2, 20)), fn);
        assertTrue(JMLTool.isaFunction(fn, MAP));
        assertEquals(i(20), JMLTool.apply(fn, i(2), MAP));
        // On a map, extend and insert with an existing key replace its value, 10 becoming 12,
        // instead of adding a second pair.
        assertEquals(of(MAP, pr(1, 12), pr(2, 20)), JMLTool.extend(fn, i(1), i(12), MAP));
        assertEquals(of(MAP, pr(1, 12), pr(2, 20)), JMLTool.insert(fn, pr(1, 12), MAP));
        assertEquals(of(MAP, pr(2, 20)), JMLTool.remove(fn, pr(1, 10), MAP));
        // Every pair of fn is in rel, but rel's (1, 11) is not in fn.
        assertTrue(JMLTool.isSubset(fn, rel, MAP));
        assertFalse(JMLTool.isSubset(rel, fn, REL));
    }

    // Comprehensions build array lists, then convertFrom turns them into a set, bag or map.
    @Test
    public void comprehensionsBuildCollectionsFromArrayLists() throws Throwable {
        // The value-set list drops the repeated 1 and keeps first-seen order.
        ArrayList s = JMLTool.newArrayList(VS);
        for (MyInteger e : new MyInteger[] {i(1), i(2), i(1)})
            s = JMLTool.add(s, e, VS);
        assertEquals(Arrays.asList(i(1), i(2)), s);
        // combine appends only the second list's new elements, so 2 is not added twice.
        ArrayList c = JMLTool.combine(s, new ArrayList(Arrays.asList(i(2), i(3))), VS);
        assertEquals(Arrays.asList(i(1), i(2), i(3)), c);
        assertEquals(i(3), JMLTool.size(c));
        // containsAllElems holds when the collection has every element of the list: {4, 3, 2, 1}
        // covers 1, 2, 3, while {1, 2} lacks 3. The Object set holds fresh MyIntegers and still
        // passes, so here they match by equals.
        assertTrue(JMLTool.containsAllElems(c, of(VS, i(4), i(3), i(2), i(1)), VS));
        assertFalse(JMLTool.containsAllElems(c, of(VS, i(1), i(2)), VS));
        assertTrue(JMLTool.containsAllElems(c, of("JMLObjectSet", i(3), i(2), i(1)), "JMLObjectSet"));
        assertEquals(of(VS, i(1), i(2), i(3)), JMLTool.convertFrom(c, VS));

        String bt = "JMLValueBag";
        // Two adds of 1, then addBag adds 2 three times: 2 + 3 gives size 5, and convertFrom
        // expands the counts into a value bag.
        ArrayList b = JMLTool.add(JMLTool.newArrayList(bt), i(1), bt);
        b = JMLTool.add(b, i(1), bt);
        assertTrue(JMLTool.canAddBag((BagArrayList)b, i(2), i(3), MyInteger.ONE));
        BagArrayList b2 = JMLTool.addBag((BagArrayList)b, i(2), i(3), MyInteger.ONE);
        assertEquals(i(5), JMLTool.size(b2));
        assertEquals(of(bt, i(1), i(1), i(2), i(2), i(2)), JMLTool.convertFrom(b2, bt));

        // In a map list, stillFunction refuses (1, 11) once key 1 is bound to 10, and accepts a
        // new key.
        ArrayList m = JMLTool.add(JMLTool.newArrayList(MAP), pr(1, 10), MAP);
        assertTrue(JMLTool.stillFunction(pr(2, 20), m, MAP));
        m = JMLTool.add(m, pr(2, 20), MAP);
        assertFalse(JMLTool.stillFunction(pr(1, 11), m, MAP));
        assertEquals(of(MAP, pr(1, 10), pr(2, 20)), JMLTool.convertFrom(m, MAP));
    }
}
