/*
 * Key-value pair used as the element of relations and maps. As a JMLType it is compared by its
 * equals, which checks both sides, with null matching only null.
 */
package org.pridabex.models;

/**
 * An immutable pair of a key and a value, both compared by equals: a member of a relation or map.
 */
public class JMLValueValuePair implements JMLType {

    /** The key. */
    public final JMLType key;

    /** The value. */
    public final JMLType value;

    /** The pair of key and value. */
    public JMLValueValuePair(JMLType key, JMLType value) {
        this.key = key;
        this.value = value;
    }

    /** Whether o is a pair with an equal key and an equal value. */
    public boolean equals(Object o) {
        if (! (o instanceof JMLValueValuePair)) return false;
        JMLValueValuePair p = (JMLValueValuePair)o;
        return (key == null ? p.key == null : key.equals(p.key))
            && (value == null ? p.value == null : value.equals(p.value));
    }

    /** A hash code agreeing with equals. */
    public int hashCode() {
        // Weighting the key by 31 makes (a, b) and (b, a) usually hash differently; a null side
        // counts as 0.
        return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
    }

    /** The pair as (key, value). */
    public String toString() {
        return "(" + key + ", " + value + ")";
    }
}
