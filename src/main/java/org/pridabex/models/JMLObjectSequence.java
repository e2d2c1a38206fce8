/*
 * Sequence of arbitrary objects matched by ==. Each public operation delegates to a position or
 * order helper in ModelCollection and casts the result back, which is safe because make builds a
 * JMLObjectSequence. Because kind() returns SEQ, put appends without grouping, equals compares
 * position by position, and toString prints angle brackets. Positions are checked by check or
 * slice before any copy is made, so a bad index throws without building anything.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable sequence whose items match by identity (==); positions count from 0 and a position
 * out of range throws IndexOutOfBoundsException (first, last, header and trailer of an empty
 * sequence too).
 */
public class JMLObjectSequence extends ModelCollection {

    /** The empty sequence. */
    public JMLObjectSequence() {
        this(new ArrayList());
    }

    /** The sequence of the given items. */
    JMLObjectSequence(ArrayList items) {
        super(items);
    }

    int kind() {
        return SEQ;
    }

    boolean byIdentity() {
        return true;
    }

    ModelCollection make(ArrayList l) {
        return new JMLObjectSequence(l);
    }

    /** The sequence of the array's items in order (empty for null). */
    public static JMLObjectSequence convertFrom(Object[] a) {
        ArrayList l = new ArrayList();
        // The null test sits in the loop condition, so a null array simply yields no items.
        for (int i = 0; a != null && i < a.length; i++) {
            l.add(a[i]);
        }
        return new JMLObjectSequence(l);
    }

    /** The number of times e occurs. */
    public int count(Object e) {
        return countIn(items, e);
    }

    /** The item at position 0. */
    public Object first() {
        return at(0);
    }

    /** The item at the last position. */
    public Object last() {
        // On an empty sequence this asks for position -1, which check rejects.
        return at(items.size() - 1);
    }

    /** All items but the first. */
    public JMLObjectSequence trailer() {
        // For an empty sequence the range 1..0 fails the from <= to test in slice.
        return (JMLObjectSequence)slice(1, items.size());
    }

    /** All items but the last. */
    public JMLObjectSequence header() {
        // For an empty sequence the range 0..-1 has from above to, so slice throws.
        return (JMLObjectSequence)slice(0, items.size() - 1);
    }

    /** This sequence with e put first. */
    public JMLObjectSequence insertFront(Object e) {
        return (JMLObjectSequence)insertAt(0, e);
    }

    /** This sequence with e put last. */
    public JMLObjectSequence insertBack(Object e) {
        // Position size is accepted because insertAt checks against size + 1.
        return (JMLObjectSequence)insertAt(items.size(), e);
    }

    /** The item at position i. */
    public Object itemAt(int i) {
        return at(i);
    }

    /** The first position of e, or -1 when absent. */
    public int indexOf(Object e) {
        return find(items, e);
    }

    /** The items in reverse order. */
    public JMLObjectSequence reverse() {
        return (JMLObjectSequence)reversed();
    }

    /** This sequence with e put at position i + 1 (i = -1 puts it first). */
    public JMLObjectSequence insertAfterIndex(int i, Object e) {
        // i may range from -1 to size - 1; anything else throws from insertAt. Example: on <a, b>,
        // insertAfterIndex(1, c) gives <a, b, c>.
        return (JMLObjectSequence)insertAt(i + 1, e);
    }

    /** This sequence without the item at position i. */
    public JMLObjectSequence removeItemAt(int i) {
        // The null passed as e is ignored because replace is false.
        return (JMLObjectSequence)changeAt(i, null, false);
    }

    /** This sequence with e at position i instead. */
    public JMLObjectSequence replaceItemAt(int i, Object e) {
        return (JMLObjectSequence)changeAt(i, e, true);
    }

    /** The items of this sequence followed by those of s. */
    public JMLObjectSequence concat(JMLObjectSequence s) {
        return (JMLObjectSequence)unite(s);
    }

    /** The first n items. */
    public JMLObjectSequence prefix(int n) {
        return (JMLObjectSequence)slice(0, n);
    }

    /** The items from position n on. */
    public JMLObjectSequence removePrefix(int n) {
        return (JMLObjectSequence)slice(n, items.size());
    }

    /** The last n items. */
    public JMLObjectSequence suffix(int n) {
        // An n above the size makes the start negative, and an n below zero makes the start exceed
        // the end, so both throw from slice.
        return (JMLObjectSequence)slice(items.size() - n, items.size());
    }

    /** Whether this sequence is a prefix of s. */
    public boolean isPrefix(JMLObjectSequence s) {
        return prefixOf(s, false);
    }

    /** Whether this sequence is a prefix of s and shorter. */
    public boolean isProperPrefix(JMLObjectSequence s) {
        return prefixOf(s, true);
    }

    /** Whether the items appear in s in this order, not necessarily adjacent. */
    public boolean isSubsequence(JMLObjectSequence s) {
        return subsequenceOf(s, false);
    }

    /** Whether the items of s appear here in order. */
    public boolean isSupersequence(JMLObjectSequence s) {
        // The roles swap: s is tested as a subsequence of this sequence.
        return s.subsequenceOf(this, false);
    }

    /** Whether this is a subsequence of s and shorter. */
    public boolean isProperSubsequence(JMLObjectSequence s) {
        return subsequenceOf(s, true);
    }

    /** Whether s is a subsequence of this and shorter. */
    public boolean isProperSupersequence(JMLObjectSequence s) {
        return s.subsequenceOf(this, true);
    }

    /** Whether this sequence is s with e inserted at some position. */
    public boolean isInsertionInto(JMLObjectSequence s, Object e) {
        // Example: <a, x, b> is an insertion of x into <a, b>, but <x, a, b> is not an insertion
        // of y into it.
        return insertionOf(s, e);
    }
}
