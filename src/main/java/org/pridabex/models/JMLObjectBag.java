/*
 * Bag of arbitrary objects matched by ==. Each public operation calls a ModelCollection helper and
 * casts the result, which is safe because make always builds a JMLObjectBag. Because kind()
 * returns BAG, put places a new occurrence right after the last equal one, and equals compares
 * counts rather than order. Every operation copies the list before changing it, so the receiver
 * stays as it was.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable bag (multiset) whose elements match by identity (==); occurrences of one element
 * are kept together, elements in order of first insertion.
 */
public class JMLObjectBag extends ModelCollection {

    /** The empty bag. */
    public JMLObjectBag() {
        this(new ArrayList());
    }

    /** The bag of the given occurrences. */
    JMLObjectBag(ArrayList items) {
        super(items);
    }

    int kind() {
        return BAG;
    }

    boolean byIdentity() {
        return true;
    }

    ModelCollection make(ArrayList l) {
        return new JMLObjectBag(l);
    }

    /** This bag with one more occurrence of e. */
    public JMLObjectBag insert(Object e) {
        // Occurrences stay grouped: inserting a into [a, b] gives [a, a, b], not [a, b, a].
        return (JMLObjectBag)add(e);
    }

    /** This bag with one occurrence of e less. */
    public JMLObjectBag remove(Object e) {
        return (JMLObjectBag)drop(e, 1);
    }

    /** This bag with n occurrences of e less, down to none. */
    public JMLObjectBag remove(Object e, int n) {
        // With n zero or negative nothing is removed, and drop returns this bag itself.
        return (JMLObjectBag)drop(e, n);
    }

    /** This bag without any occurrence of e. */
    public JMLObjectBag removeAll(Object e) {
        // drop stops at the end of the list, so Integer.MAX_VALUE simply means every occurrence.
        return (JMLObjectBag)drop(e, Integer.MAX_VALUE);
    }

    /** The number of occurrences of e. */
    public int count(Object e) {
        return countIn(items, e);
    }

    /** The bag whose counts are the sums of the counts here and in b. */
    public JMLObjectBag union(JMLObjectBag b) {
        return (JMLObjectBag)unite(b);
    }

    /** The bag whose counts are the smaller of the counts here and in b. */
    public JMLObjectBag intersection(JMLObjectBag b) {
        return (JMLObjectBag)meet(b);
    }

    /** The bag whose counts are the counts here less those in b, not below 0. */
    public JMLObjectBag difference(JMLObjectBag b) {
        return (JMLObjectBag)minus(b);
    }

    /** Whether no element occurs here more often than in b. */
    public boolean isSubbag(JMLObjectBag b) {
        return within(b, false);
    }

    /** Whether this is a subbag of b and b is bigger. */
    public boolean isProperSubbag(JMLObjectBag b) {
        return within(b, true);
    }
}
