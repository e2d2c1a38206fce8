/*
 * Set of arbitrary objects matched by ==. Each operation delegates to a ModelCollection helper and
 * casts back, which make keeps safe. Because kind() returns SET, add and put skip a member already
 * present, so the list never holds one object twice.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable set whose members match by identity (==), kept in insertion order.
 */
public class JMLObjectSet extends ModelCollection {

    /** The empty set. */
    public JMLObjectSet() {
        this(new ArrayList());
    }

    /** The set of the given distinct members. */
    JMLObjectSet(ArrayList items) {
        super(items);
    }

    int kind() {
        return SET;
    }

    boolean byIdentity() {
        return true;
    }

    ModelCollection make(ArrayList l) {
        return new JMLObjectSet(l);
    }

    /** This set with e added. */
    public JMLObjectSet insert(Object e) {
        // Inserting a member that is already present returns this same set without copying.
        return (JMLObjectSet)add(e);
    }

    /** This set without e. */
    public JMLObjectSet remove(Object e) {
        return (JMLObjectSet)drop(e, 1);
    }

    /** The members of this set or of s. */
    public JMLObjectSet union(JMLObjectSet s) {
        return (JMLObjectSet)unite(s);
    }

    /** The members of both this set and s. */
    public JMLObjectSet intersection(JMLObjectSet s) {
        return (JMLObjectSet)meet(s);
    }

    /** The members of this set not in s. */
    public JMLObjectSet difference(JMLObjectSet s) {
        return (JMLObjectSet)minus(s);
    }

    /** Whether every member is in s. */
    public boolean isSubset(JMLObjectSet s) {
        return within(s, false);
    }

    /** Whether every member is in s and s has more. */
    public boolean isProperSubset(JMLObjectSet s) {
        return within(s, true);
    }

    /** The set of all subsets, each a JMLObjectSet. */
    public JMLValueSet powerSet() {
        // The subsets are JMLObjectSets held in a JMLValueSet, which compares them with
        // ModelCollection.equals, and that still matches members by identity. A set of n members
        // yields 2^n subsets.
        return subsets();
    }
}
