/*
 * Bag of JMLType values matched by equals, with null matching only null. Every operation delegates
 * to a ModelCollection helper and casts the result, which make keeps a JMLValueBag. Because kind()
 * returns BAG, insertion groups occurrences and equals compares counts, not order. Each operation
 * copies the list first, so the receiver never changes.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable bag (multiset) whose elements match by equals; occurrences of one element are kept
 * together, elements in order of first insertion.
 */
public class JMLValueBag extends ModelCollection {

    /** The empty bag. */
    public JMLValueBag() {
        this(new ArrayList());
    }

    /** The bag of the given occurrences. */
    JMLValueBag(ArrayList items) {
        super(items);
    }

    int kind() {
        return BAG;
    }

    boolean byIdentity() {
        return false;
    }

    ModelCollection make(ArrayList l) {
        return new JMLValueBag(l);
    }

    /** This bag with one more occurrence of e. */
    public JMLValueBag insert(JMLType e) {
        return (JMLValueBag)add(e);
    }

    /** This bag with one occurrence of e less. */
    public JMLValueBag remove(JMLType e) {
        return (JMLValueBag)drop(e, 1);
    }

    /** This bag with n occurrences of e less, down to none. */
    public JMLValueBag remove(JMLType e, int n) {
        // A zero or negative n removes nothing and returns this bag itself.
        return (JMLValueBag)drop(e, n);
    }

    /** This bag without any occurrence of e. */
    public JMLValueBag removeAll(JMLType e) {
        return (JMLValueBag)drop(e, Integer.MAX_VALUE);
    }

    /** The number of occurrences of e. */
    public int count(JMLType e) {
        return countIn(items, e);
    }

    /** The bag whose counts are the sums of the counts here and in b. */
    public JMLValueBag union(JMLValueBag b) {
        // Example: {a, b} united with {b, c} gives {a, b, b, c}, with the new b placed right after
        // the existing one.
        return (JMLValueBag)unite(b);
    }

    /** The bag whose counts are the smaller of the counts here and in b. */
    public JMLValueBag intersection(JMLValueBag b) {
        // Example: {a, a, b} and {a, b, b} meet in {a, b}.
        return (JMLValueBag)meet(b);
    }

    /** The bag whose counts are the counts here less those in b, not below 0. */
    public JMLValueBag difference(JMLValueBag b) {
        // Example: {a, a, b} less {a, c} gives {a, b}; the c, having no match, is ignored.
        return (JMLValueBag)minus(b);
    }

    /** Whether no element occurs here more often than in b. */
    public boolean isSubbag(JMLValueBag b) {
        return within(b, false);
    }

    /** Whether this is a subbag of b and b is bigger. */
    public boolean isProperSubbag(JMLValueBag b) {
        return within(b, true);
    }
}
