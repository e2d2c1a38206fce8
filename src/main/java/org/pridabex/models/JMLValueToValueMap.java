/*
 * Map built on the relation's pair list, with extend keeping at most one pair per key. Because
 * make is overridden here, remove, intersection, difference and the restrictions return maps,
 * since any subset of a function is a function. Lookups scan the pairs in order and match keys
 * with equals.
 */
package org.pridabex.models;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * An immutable map from values to values: a relation with at most one pair per key. remove,
 * intersection, difference and the restrictions give maps; union and inverse give relations.
 */
public class JMLValueToValueMap extends JMLValueToValueRelation {

    /** The empty map. */
    public JMLValueToValueMap() {
        this(new ArrayList());
    }

    /** The map of the given pairs, no two with the same key. */
    JMLValueToValueMap(ArrayList items) {
        super(items);
    }

    ModelCollection make(ArrayList l) {
        return new JMLValueToValueMap(l);
    }

    /** This map with key mapped to value only (in the old pair's place when key was defined). */
    public JMLValueToValueMap extend(JMLType key, JMLType value) {
        JMLValueValuePair p = new JMLValueValuePair(key, value);
        // If the identical pair is already present nothing changes, so this map itself is
        // returned.
        if (has(p)) return this;
        ArrayList l = new ArrayList();
        boolean placed = false;
        for (int i = 0; i < items.size(); i++) {
            // Pairs with other keys are copied, and the pair for key is replaced by p in its
            // place. Example: {(a, 1), (b, 2)} extended by (a, 3) gives {(a, 3), (b, 2)}, and
            // extended by (c, 3) gives {(a, 1), (b, 2), (c, 3)}.
            if (! same(side(i, true), key)) {
                l.add(items.get(i));
            } else if (! placed) {
                l.add(p);
                placed = true;
            }
        }
        if (! placed) l.add(p);
        return new JMLValueToValueMap(l);
    }

    /** The value of key; NoSuchElementException when the map is not defined there. */
    public JMLType apply(JMLType key) {
        for (int i = 0; i < items.size(); i++) {
            if (same(side(i, true), key)) return (JMLType)side(i, false);
        }
        throw new NoSuchElementException("map not defined at " + key);
    }

    /** The pairs of this map or of m (a relation: a key may get two values). */
    public JMLValueToValueRelation union(JMLValueToValueMap m) {
        // The result is built as a plain relation because two maps may give one key different
        // values.
        return super.union(m);
    }

    /** The pairs of both this map and m. */
    public JMLValueToValueMap intersection(JMLValueToValueMap m) {
        return (JMLValueToValueMap)super.intersection(m);
    }

    /** The pairs of this map not in m. */
    public JMLValueToValueMap difference(JMLValueToValueMap m) {
        return (JMLValueToValueMap)super.difference(m);
    }

    /** This map extended by pair p: its key then maps to its value only. */
    public JMLValueToValueMap insert(JMLValueValuePair p) {
        // This overrides the relation's insert, so a map reached through a relation reference
        // still replaces the key's old value.
        return extend(p.key, p.value);
    }
}
