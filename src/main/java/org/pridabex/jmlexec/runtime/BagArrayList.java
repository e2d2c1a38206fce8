/*
 * Builds a bag as a list of BagElem entries, one per distinct key, found by a linear scan. add
 * either raises an existing entry's count or appends a new entry, and canAdd tells whether a
 * repeated key may still grow. The comparison mode is fixed once from the bag type name, and clone
 * rebuilds every entry so that counts stay separate.
 */
package org.pridabex.jmlexec.runtime;

import java.util.ArrayList;

/**
 * A bag under construction: a list of BagElems, one per key. Keys match by identity for an
 * Object bag type and by equals otherwise.
 */
public class BagArrayList extends ArrayList {

    private boolean byIdentity;

    /** Makes an empty bag for the given model type name, such as "JMLValueBag". */
    public BagArrayList(String setType) {
        // Fixed here once: matching is by identity only when JMLTool.keyType of the type name is
        // "Object".
        byIdentity = JMLTool.keyType(setType).equals("Object");
    }

    /** A bag element whose key is compared with equals. */
    private static class ValueBagElem extends ObjectBagElem {
        ValueBagElem(Object key, int count, boolean isFirm) {
            super(key, count, isFirm);
        }

        public boolean sameKey(Object key1) {
            Object key = getKey();
            // Handles a null key on either side, so a null element is counted like any other.
            return key == null ? key1 == null : key.equals(key1);
        }
    }

    private BagElem newElem(Object o, int count, boolean isFirm) {
        if (byIdentity) {
            return new ObjectBagElem(o, count, isFirm);
        }
        return new ValueBagElem(o, count, isFirm);
    }

    private BagElem find(Object o) {
        // A linear scan, so add and canAdd take time in proportion to the number of distinct keys.
        for (int i = 0; i < size(); i++) {
            BagElem e = (BagElem) get(i);
            if (e.sameKey(o)) {
                return e;
            }
        }
        return null;
    }

    /**
     * True when o may be added: always for a new element; for one already there, only when newKey
     * is false and its count is not firm.
     */
    public boolean canAdd(Object o, int incr, boolean newKey) {
        BagElem e = find(o);
        return e == null || (!newKey && !e.countIsFirm());
    }

    /**
     * Adds incr occurrences of o: an element already there gets incr more, a new one is appended
     * with count incr, firm when newKey.
     */
    public void add(Object o, int incr, boolean newKey) {
        BagElem e = find(o);
        if (e != null) {
            // add does not check firmness itself, so a firm count grows too unless canAdd was
            // asked first.
            e.setCount(e.getCount() + incr);
        } else {
            super.add(newElem(o, incr, newKey));
        }
    }

    /** Gives the number of occurrences, the sum of the counts. */
    public int bagSize() {
        int n = 0;
        for (int i = 0; i < size(); i++) {
            n += ((BagElem) get(i)).getCount();
        }
        return n;
    }

    /** Gives a copy whose elements are copies too, so changes to it leave this bag alone. */
    public Object clone() {
        BagArrayList res = (BagArrayList) super.clone();
        for (int i = 0; i < res.size(); i++) {
            BagElem e = (BagElem) res.get(i);
            // super.clone shares the element objects, so each one is replaced by a fresh element
            // with the same key, count and firmness.
            res.set(i, newElem(e.getKey(), e.getCount(), e.countIsFirm()));
        }
        return res;
    }
}
