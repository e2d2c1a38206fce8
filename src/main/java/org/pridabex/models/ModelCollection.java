/*
 * Common engine behind all the model collections. Each subclass supplies kind, byIdentity and
 * make, and the helpers here read them to decide how to insert, match, compare and print. Every
 * operation copies items into a new ArrayList, changes the copy and hands it to make, so the
 * receiver is never touched and results can share lists. Matching goes through same and hashOf
 * alone, so the choice between identity and equals applies equally to find, countIn, put and
 * equals.
 */
package org.pridabex.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Shared logic of the model collections: an immutable list of elements in insertion order. A set
 * holds each member once, a bag each occurrence (occurrences of one element kept together), a
 * sequence its items by position. The list is never changed once built, so results may share it.
 */
abstract class ModelCollection implements JMLCollection {

    /** Kinds of collection; the kind decides insertion, equality and printing. */
    static final int SET = 0, BAG = 1, SEQ = 2;

    /** The elements in order. */
    final ArrayList items;

    /** Wraps the given list, which nobody may change afterwards. */
    ModelCollection(ArrayList items) {
        this.items = items;
    }

    /** The kind of this collection: SET, BAG or SEQ. */
    abstract int kind();

    /** True when elements match by identity, false when they match by equals. */
    abstract boolean byIdentity();

    /** A new collection of this class holding the given elements. */
    abstract ModelCollection make(ArrayList l);

    /** The class whose instances may equal this one. */
    Class family() {
        // Defaulting to the runtime class keeps a set and a bag with the same elements unequal;
        // the relation overrides this.
        return getClass();
    }

    // ====================================================================

    /** Whether e is an element. */
    public boolean has(Object e) {
        // Matching follows same, so identity collections look for the very same object.
        return find(items, e) >= 0;
    }

    /** The number of elements (a bag counts each occurrence). */
    public int int_size() {
        return items.size();
    }

    /** An iterator over the elements in order (each occurrence for a bag). */
    public JMLIterator iterator() {
        return new JMLIterator(items);
    }

    /** Whether there is no element. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** The first element; NoSuchElementException when empty. */
    public Object choose() {
        if (items.isEmpty()) throw new NoSuchElementException("choose on an empty collection");
        return items.get(0);
    }

    /** Whether every element of c is an element here. */
    public boolean containsAll(Collection c) {
        Iterator it = c.iterator();
        while (it.hasNext()) {
            if (! has(it.next())) return false;
        }
        return true;
    }

    /** Same family and elements: in order for a sequence, with the same counts otherwise. */
    public boolean equals(Object o) {
        // Different families are never equal, even when they hold the same elements.
        if (! (o instanceof ModelCollection) || ((ModelCollection)o).family() != family())
            return false;
        ArrayList l = ((ModelCollection)o).items;
        if (l.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) {
            Object e = items.get(i);
            // For sets and bags, equal sizes plus equal counts for each element here mean both
            // hold the same multiset. Example: the bags [a, a, b] and [b, a, a] are equal because
            // the counts 2 and 1 match.
            if (kind() == SEQ ? ! same(e, l.get(i)) : countIn(items, e) != countIn(l, e))
                return false;
        }
        return true;
    }

    /** A hash code agreeing with equals. */
    public int hashCode() {
        int h = kind();
        for (int i = 0; i < items.size(); i++) {
            // Only sequences multiply by 31, so only their hash depends on order; sets and bags
            // sum the element hashes, which ignores order just as equals does.
            h = (kind() == SEQ ? 31 * h : h) + hashOf(items.get(i));
        }
        return h;
    }

    /** The elements as {@code {a, b}}, or {@code <a, b>} for a sequence. */
    public String toString() {
        StringBuffer b = new StringBuffer(kind() == SEQ ? "<" : "{");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) b.append(", ");
            b.append(String.valueOf(items.get(i)));
        }
        return b.append(kind() == SEQ ? ">" : "}").toString();
    }

    // ====================================================================

    /** Whether two elements match under this class's rule (equals is null-safe). */
    final boolean same(Object a, Object b) {
        // Under identity, or when a is null, only == can match, so equals is never called on null.
        if (byIdentity() || a == null) return a == b;
        return a.equals(b);
    }

    /** The hash code of one element, agreeing with same. */
    final int hashOf(Object a) {
        if (byIdentity()) return System.identityHashCode(a);
        return a == null ? 0 : a.hashCode();
    }

    /** The first position of e in l, or -1. */
    final int find(ArrayList l, Object e) {
        for (int i = 0; i < l.size(); i++) {
            if (same(l.get(i), e)) return i;
        }
        return -1;
    }

    /** How many times e occurs in l. */
    final int countIn(ArrayList l, Object e) {
        int n = 0;
        for (int i = 0; i < l.size(); i++) {
            if (same(l.get(i), e)) n++;
        }
        return n;
    }

    /** Adds e to l as this kind does: a set skips a member, a bag groups, a sequence appends. */
    final void put(ArrayList l, Object e) {
        if (kind() == SEQ) {
            l.add(e);
            return;
        }
        // Scanning from the end finds the last equal element, which is where a bag's occurrences
        // end. Example for a bag: putting a into [a, a, b] stops at position 1 and inserts at 2,
        // giving [a, a, a, b].
        int i = l.size() - 1;
        while (i >= 0 && ! same(l.get(i), e)) i--;
        // With no equal element the value is appended; for a set a match adds nothing, which keeps
        // each member once.
        if (i < 0) l.add(e);
        else if (kind() == BAG) l.add(i + 1, e);
    }

    /** This with e added (this for a set holding e already). */
    final ModelCollection add(Object e) {
        // Returning this avoids a copy when the set would not change.
        if (kind() == SET && has(e)) return this;
        ArrayList l = new ArrayList(items);
        put(l, e);
        return make(l);
    }

    /** This without the first n occurrences of e (all when there are fewer). */
    final ModelCollection drop(Object e, int n) {
        ArrayList l = new ArrayList(items);
        int k = 0;
        // i advances only when nothing was removed, because a removal shifts the next element into
        // position i.
        for (int i = 0; i < l.size() && k < n; ) {
            if (same(l.get(i), e)) {
                l.remove(i);
                k++;
            } else {
                i++;
            }
        }
        // When nothing matched, the receiver itself is returned rather than an equal copy.
        return k == 0 ? this : make(l);
    }

    /** Set union, bag sum of counts, or sequence concatenation. */
    final ModelCollection unite(ModelCollection o) {
        ArrayList l = new ArrayList(items);
        for (int i = 0; i < o.items.size(); i++) {
            // put applies the kind's rule, so sets skip shared members, bags group extra
            // occurrences and sequences append.
            put(l, o.items.get(i));
        }
        return make(l);
    }

    /** The elements also in o, each as often as in the smaller of the two. */
    final ModelCollection meet(ModelCollection o) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            Object e = items.get(i);
            // An element is kept while it appears in the result fewer times than in o. Example:
            // [a, a, b] meeting [a, b, b] keeps the first a, drops the second and keeps b, giving
            // [a, b].
            if (countIn(l, e) < countIn(o.items, e)) l.add(e);
        }
        return make(l);
    }

    /** This less one occurrence for each occurrence in o, never below none. */
    final ModelCollection minus(ModelCollection o) {
        ArrayList l = new ArrayList(items);
        for (int i = 0; i < o.items.size(); i++) {
            int j = find(l, o.items.get(i));
            // Each occurrence in o cancels at most one match here; an occurrence with no match
            // does nothing.
            if (j >= 0) l.remove(j);
        }
        return make(l);
    }

    /** Whether each element occurs in o at least as often; when proper, o must be bigger too. */
    final boolean within(ModelCollection o, boolean proper) {
        for (int i = 0; i < items.size(); i++) {
            Object e = items.get(i);
            // Counting per element covers bags; for a set every count is 1, so this reduces to
            // plain membership.
            if (countIn(items, e) > countIn(o.items, e)) return false;
        }
        // In a proper check, equal sizes with every count within would mean the two are equal, so
        // the size test rules that out.
        return ! proper || items.size() < o.items.size();
    }

    /** All subsets of this set, each of this class, the empty one first. */
    final JMLValueSet subsets() {
        ArrayList all = new ArrayList();
        all.add(make(new ArrayList()));
        for (int i = 0; i < items.size(); i++) {
            int n = all.size();
            // n is fixed before the inner loop, so subsets added in this round are not extended
            // again. Each round doubles the list: {a, b} goes from [{}] to [{}, {a}] to [{}, {a},
            // {b}, {a, b}].
            for (int k = 0; k < n; k++) {
                ArrayList l = new ArrayList(((ModelCollection)all.get(k)).items);
                l.add(items.get(i));
                all.add(make(l));
            }
        }
        // The subsets are distinct because the members are, so the list needs no duplicate check.
        return new JMLValueSet(all);
    }

    // ====================================================================

    /** Throws IndexOutOfBoundsException unless 0 <= i < n. */
    static void check(int i, int n) {
        if (i < 0 || i >= n)
            throw new IndexOutOfBoundsException("position " + i + " out of range 0.." + (n - 1));
    }

    /** The item at position i. */
    final Object at(int i) {
        check(i, items.size());
        return items.get(i);
    }

    /** The items from position from up to, not including, position to. */
    final ModelCollection slice(int from, int to) {
        if (from < 0 || from > to || to > items.size())
            throw new IndexOutOfBoundsException("range " + from + ".." + to
                                                + " of size " + items.size());
        return make(new ArrayList(items.subList(from, to)));
    }

    /** This with e at position i (0 to size), later items moving up. */
    final ModelCollection insertAt(int i, Object e) {
        // Checking against size + 1 lets position size append at the end.
        check(i, items.size() + 1);
        ArrayList l = new ArrayList(items);
        l.add(i, e);
        return make(l);
    }

    /** This without position i, or with e there instead when replace. */
    final ModelCollection changeAt(int i, Object e, boolean replace) {
        check(i, items.size());
        ArrayList l = new ArrayList(items);
        if (replace) l.set(i, e);
        else l.remove(i);
        return make(l);
    }

    /** The items in reverse order. */
    final ModelCollection reversed() {
        ArrayList l = new ArrayList();
        for (int i = items.size() - 1; i >= 0; i--) {
            l.add(items.get(i));
        }
        return make(l);
    }

    /** Whether this is a prefix of o (proper: and shorter). */
    final boolean prefixOf(ModelCollection o, boolean proper) {
        if (items.size() > o.items.size() || (proper && items.size() == o.items.size()))
            return false;
        for (int i = 0; i < items.size(); i++) {
            if (! same(items.get(i), o.items.get(i))) return false;
        }
        return true;
    }

    /** Whether the items appear in o in this order, not necessarily adjacent (proper: o longer). */
    final boolean subsequenceOf(ModelCollection o, boolean proper) {
        int j = 0;
        for (int i = 0; i < o.items.size() && j < items.size(); i++) {
            // Matching each item at its earliest place in o is enough: if any matching exists,
            // this greedy one finds it. Example: <a, c> against <a, b, c> matches a at 0 and c at
            // 2.
            if (same(items.get(j), o.items.get(i))) j++;
        }
        return j == items.size() && (! proper || items.size() < o.items.size());
    }

    /** Whether this is s with e inserted at some position. */
    final boolean insertionOf(ModelCollection s, Object e) {
        if (items.size() != s.items.size() + 1) return false;
        // Inserting at the first position where the two differ is enough to decide.
        int j = 0;
        while (j < s.items.size() && same(items.get(j), s.items.get(j))) j++;
        // If this sequence agrees with s on all of s, j equals the size of s and points at this
        // one's last item, which must then be e.
        if (! same(items.get(j), e)) return false;
        for (int i = j; i < s.items.size(); i++) {
            // The rest of this sequence must equal the rest of s shifted by one position. Example:
            // <a, x, b> and <a, b> differ at j = 1, item 1 is x, and item 2 equals item 1 of s.
            if (! same(items.get(i + 1), s.items.get(i))) return false;
        }
        return true;
    }
}
