/*
 * Sequence of JMLType values matched by equals, with null matching only null. Each operation
 * delegates to a ModelCollection position or order helper and casts back to this class, which make
 * guarantees. Because kind() returns SEQ, equals compares item by item and hashCode depends on
 * order. Indexes are validated before the list is copied, so an out-of-range call throws and
 * leaves nothing half-built.
 */
package org.pridabex.models;

import java.util.ArrayList;

/**
 * An immutable sequence whose items match by equals; positions count from 0 and a position out of
 * range throws IndexOutOfBoundsException (first, last, header and trailer of an empty sequence
 * too).
 */
public class JMLValueSequence extends ModelCollection {

    /** The empty sequence. */
    public JMLValueSequence() {
        this(new ArrayList());
    }

    /** The sequence of the given items. */
    JMLValueSequence(ArrayList items) {
        super(items);
    }

    int kind() {
        return SEQ;
    }

    boolean byIdentity() {
        return false;
    }

    ModelCollection make(ArrayList l) {
        return new JMLValueSequence(l);
    }

    /** The number of times e occurs. */
    public int count(JMLType e) {
        return countIn(items, e);
    }

    /** The item at position 0. */
    public JMLType first() {
        return (JMLType)at(0);
    }

    /** The item at the last position. */
    public JMLType last() {
        // An empty sequence makes this position -1, which check rejects.
        return (JMLType)at(items.size() - 1);
    }

    /** All items but the first. */
    public JMLValueSequence trailer() {
        // For an empty sequence the range 1..0 fails the from <= to test in slice and throws.
        return (JMLValueSequence)slice(1, items.size());
    }

    /** All items but the last. */
    public JMLValueSequence header() {
        // For an empty sequence the range 0..-1 fails the same test.
        return (JMLValueSequence)slice(0, items.size() - 1);
    }

    /** This sequence with e put first. */
    public JMLValueSequence insertFront(JMLType e) {
        return (JMLValueSequence)insertAt(0, e);
    }

    /** This sequence with e put last. */
    public JMLValueSequence insertBack(JMLType e) {
        // Position size is accepted because insertAt checks against size + 1.
        return (JMLValueSequence)insertAt(items.size(), e);
    }

    /** The item at position i. */
    public JMLType itemAt(int i) {
        return (JMLType)at(i);
    }

    /** The first position of e, or -1 when absent. */
    public int indexOf(JMLType e) {
        return find(items, e);
    }

    /** The items in reverse order. */
    public JMLValueSequence reverse() {
        return (JMLValueSequence)reversed();
    }

    /** This sequence with e put at position i + 1 (i = -1 puts it first). */
    public JMLValueSequence insertAfterIndex(int i, JMLType e) {
        // Valid i runs from -1 to size - 1. Example: on <a, b>, insertAfterIndex(0, c) gives <a,
        // c, b>.
        return (JMLValueSequence)insertAt(i + 1, e);
    }

    /** This sequence without the item at position i. */
    public JMLValueSequence removeItemAt(int i) {
        // The null argument is never stored; with replace false, changeAt only removes.
        return (JMLValueSequence)changeAt(i, null, false);
    }

    /** This sequence with e at position i instead. */
    public JMLValueSequence replaceItemAt(int i, JMLType e) {
        return (JMLValueSequence)changeAt(i, e, true);
    }

    /** The items of this sequence followed by those of s. */
    public JMLValueSequence concat(JMLValueSequence s) {
        return (JMLValueSequence)unite(s);
    }

    /** The first n items. */
    public JMLValueSequence prefix(int n) {
        return (JMLValueSequence)slice(0, n);
    }

    /** The items from position n on. */
    public JMLValueSequence removePrefix(int n) {
        return (JMLValueSequence)slice(n, items.size());
    }

    /** The last n items. */
    public JMLValueSequence suffix(int n) {
        // Example: suffix(2) of <a, b, c> slices 1..3 and gives <b, c>. An n above the size makes
        // the start negative and throws.
        return (JMLValueSequence)slice(items.size() - n, items.size());
    }

    /** Whether this sequence is a prefix of s. */
    public boolean isPrefix(JMLValueSequence s) {
        return prefixOf(s, false);
    }

    /** Whether this sequence is a prefix of s and shorter. */
    public boolean isProperPrefix(JMLValueSequence s) {
        // Equal lengths already fail, so a sequence is never a proper prefix of itself.
        return prefixOf(s, true);
    }

    /** Whether the items appear in s in this order, not necessarily adjacent. */
    public boolean isSubsequence(JMLValueSequence s) {
        // Example: <a, c> is a subsequence of <a, b, c>, while <c, a> is not.
        return subsequenceOf(s, false);
    }

    /** Whether the items of s appear here in order. */
    public boolean isSupersequence(JMLValueSequence s) {
        return s.subsequenceOf(this, false);
    }

    /** Whether this is a subsequence of s and shorter. */
    public boolean isProperSubsequence(JMLValueSequence s) {
        return subsequenceOf(s, true);
    }

    /** Whether s is a subsequence of this and shorter. */
    public boolean isProperSupersequence(JMLValueSequence s) {
        // The roles swap: s is checked as a proper subsequence of this one.
        return s.subsequenceOf(this, true);
    }

    /** Whether this sequence is s with e inserted at some position. */
    public boolean isInsertionInto(JMLValueSequence s, JMLType e) {
        return insertionOf(s, e);
    }
}
