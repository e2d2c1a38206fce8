/*
 * Set of JMLType values matched by equals, with null matching only null. Each operation delegates
 * to a ModelCollection helper and casts back, which make keeps safe. Because kind() returns SET,
 * insertion skips a value equal to a member, so no two members are ever equal, and equals ignores
 * order.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable set whose members match by equals, kept in insertion order.
 */
public class JMLValueSet extends ModelCollection {

    /** The empty set. */
    public JMLValueSet() {
        this(new ArrayList());
    }

    /** The set of the given distinct members. */
    JMLValueSet(ArrayList items) {
        super(items);
    }

    int kind() {
        return SET;
    }

    boolean byIdentity() {
        return false;
    }

    ModelCollection make(ArrayList l) {
        return new JMLValueSet(l);
    }

    /** This set with e added. */
    public JMLValueSet insert(JMLType e) {
        return (JMLValueSet)add(e);
    }

    /** This set without e. */
    public JMLValueSet remove(JMLType e) {
        // A value that is not present leaves drop with nothing removed, so this set itself is
        // returned.
        return (JMLValueSet)drop(e, 1);
    }

    /** The members of this set or of s. */
    public JMLValueSet union(JMLValueSet s) {
        return (JMLValueSet)unite(s);
    }

    /** The members of both this set and s. */
    public JMLValueSet intersection(JMLValueSet s) {
        return (JMLValueSet)meet(s);
    }

    /** The members of this set not in s. */
    public JMLValueSet difference(JMLValueSet s) {
        return (JMLValueSet)minus(s);
    }

    /** Whether every member is in s. */
    public boolean isSubset(JMLValueSet s) {
        return within(s, false);
    }

    /** Whether every member is in s and s has more. */
    public boolean isProperSubset(JMLValueSet s) {
        return within(s, true);
    }

    /** The set of all subsets, each a JMLValueSet. */
    public JMLValueSet powerSet() {
        // Example: {a, b} gives {{}, {a}, {b}, {a, b}}, one subset for each combination of
        // members.
        return subsets();
    }
}
