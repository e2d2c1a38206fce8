/*
 * Relation stored as a set of JMLValueValuePair, so add, drop, meet and minus act on whole pairs,
 * while side reads a pair's key or value for key-based queries. family() names the relation class,
 * so a map holding the same pairs compares equal. Because the map overrides make, operations that
 * cannot give a key a second value keep a map a map. insert, union and inverse may break that, so
 * they always wrap their list in a plain relation. Every query scans the pairs linearly.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable relation from values to values: a set of JMLValueValuePair in insertion order;
 * has, iterator and int_size speak of pairs. A relation and a map holding the same pairs are
 * equal. Operations that keep a function a function give a JMLValueToValueMap when called on one.
 */
public class JMLValueToValueRelation extends ModelCollection {

    /** The empty relation. */
    public JMLValueToValueRelation() {
        this(new ArrayList());
    }

    /** The relation of the given distinct pairs. */
    JMLValueToValueRelation(ArrayList items) {
        super(items);
    }

    int kind() {
        return SET;
    }

    boolean byIdentity() {
        return false;
    }

    ModelCollection make(ArrayList l) {
        return new JMLValueToValueRelation(l);
    }

    Class family() {
        // The map inherits this, so both classes share one family in equals.
        return JMLValueToValueRelation.class;
    }

    /** The key (or the value when !key) of the i-th pair. */
    final Object side(int i, boolean key) {
        JMLValueValuePair p = (JMLValueValuePair)items.get(i);
        return key ? p.key : p.value;
    }

    /** The pairs whose key (or value when !byKey) is in s, as a collection of this class. */
    final ModelCollection restrict(JMLValueSet s, boolean byKey) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            // Matching uses s.has, so membership follows the set's own rule, equals.
            if (s.has(side(i, byKey))) l.add(items.get(i));
        }
        // make keeps the receiver's class, so restricting a map yields a map.
        return make(l);
    }

    // ====================================================================

    /** This relation with pair p added (a plain relation). */
    public JMLValueToValueRelation insert(JMLValueValuePair p) {
        // The pair list is rewrapped even for a map, because a new pair may give a key a second
        // value. When the pair is already present, the receiver's list is reused unchanged.
        return new JMLValueToValueRelation(add(p).items);
    }

    /** This relation without pair p. */
    public JMLValueToValueRelation remove(JMLValueValuePair p) {
        return (JMLValueToValueRelation)drop(p, 1);
    }

    /** The pairs of this relation or of r (a plain relation). */
    public JMLValueToValueRelation union(JMLValueToValueRelation r) {
        return new JMLValueToValueRelation(unite(r).items);
    }

    /** The pairs of both this relation and r. */
    public JMLValueToValueRelation intersection(JMLValueToValueRelation r) {
        return (JMLValueToValueRelation)meet(r);
    }

    /** The pairs of this relation not in r. */
    public JMLValueToValueRelation difference(JMLValueToValueRelation r) {
        return (JMLValueToValueRelation)minus(r);
    }

    /** The relation of the pairs turned round, (v, k) for each (k, v). */
    public JMLValueToValueRelation inverse() {
        ArrayList l = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            // Example: {(a, 1), (b, 1)} becomes {(1, a), (1, b)}, which is no longer a function.
            l.add(new JMLValueValuePair((JMLType)side(i, false), (JMLType)side(i, true)));
        }
        return new JMLValueToValueRelation(l);
    }

    /** Whether no key has two values. */
    public boolean isaFunction() {
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                // Every pair is compared with each later one, so the check takes quadratic time in
                // the number of pairs.
                if (same(side(i, true), side(j, true))) return false;
            }
        }
        return true;
    }

    /** Whether some pair has this key. */
    public boolean isDefinedAt(JMLType key) {
        for (int i = 0; i < items.size(); i++) {
            if (same(side(i, true), key)) return true;
        }
        return false;
    }

    /** The set of the values paired with key. */
    public JMLValueSet elementImage(JMLType key) {
        ArrayList l = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            // find keeps the result free of equal values, as a JMLValueSet requires.
            if (same(side(i, true), key) && find(l, side(i, false)) < 0) l.add(side(i, false));
        }
        return new JMLValueSet(l);
    }

    /** The pairs whose key is in s. */
    public JMLValueToValueRelation restrictDomainTo(JMLValueSet s) {
        return (JMLValueToValueRelation)restrict(s, true);
    }

    /** The pairs whose value is in s. */
    public JMLValueToValueRelation restrictRangeTo(JMLValueSet s) {
        return (JMLValueToValueRelation)restrict(s, false);
    }

    /** The set of the pairs. */
    public JMLValueSet toSet() {
        // The pair list is shared, which is allowed because neither collection ever changes it,
        // and the pairs are already distinct as a set requires.
        return new JMLValueSet(items);
    }

    /** The map keeping the first pair of each key. */
    public JMLValueToValueMap toFunction() {
        ArrayList l = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            boolean seen = false;
            // The inner loop looks only at earlier pairs and stops at the first one with the same
            // key. Example: {(a, 1), (b, 2), (a, 3)} gives {(a, 1), (b, 2)}.
            for (int j = 0; j < i && ! seen; j++) {
                seen = same(side(i, true), side(j, true));
            }
            if (! seen) l.add(items.get(i));
        }
        return new JMLValueToValueMap(l);
    }
}
