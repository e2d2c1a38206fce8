/*
 * Represents a finite set of longs as the bounds min..max plus a TreeSet of holes. remove moves a
 * bound when it hits an end and records inner values; size subtracts the holes; getFirst prefers
 * the pre-state value over the lower bound. copy duplicates the hole set so that two domains can
 * shrink apart.
 */
package org.pridabex.jmlexec.runtime;

import java.math.BigInteger;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * The domain of a finite domain variable: the whole numbers min..max less those removed, with
 * the variable's pre-state value (or null) to try first.
 */
public class FDomain {

    private long min;
    private long max;
    private MyNumber oldValue;
    /** Removed values (Longs) that lie strictly inside min..max, or the last one left. */
    private TreeSet removed = new TreeSet();

    /** Makes the domain min..max; oldValue is the pre-state value, or null. */
    public FDomain(long min, long max, MyNumber oldValue) {
        this.min = min;
        this.max = max;
        this.oldValue = oldValue;
    }

    /** Counts the values left, at most Long.MAX_VALUE. */
    public long size() {
        if (min > max) {
            return 0;
        }
        // Computed in BigInteger because max - min + 1 overflows long for wide ranges;
        // Long.MIN_VALUE..Long.MAX_VALUE holds 2^64 values.
        BigInteger n = BigInteger.valueOf(max).subtract(BigInteger.valueOf(min))
            .add(BigInteger.ONE).subtract(BigInteger.valueOf(removed.size()));
        if (n.bitLength() > 63) {
            return Long.MAX_VALUE;
        }
        return n.longValue();
    }

    /** True when v is a whole number in min..max that has not been removed; false for null. */
    public boolean inRange(MyNumber v) {
        if (v == null) {
            return false;
        }
        long x;
        if (v instanceof MyIntegerType) {
            // Whole kinds are read as longs directly, avoiding the precision loss a double brings
            // above 2^53.
            x = ((MyIntegerType) v).longValue();
        } else {
            double d = v.value();
            // NaN, infinities, fractions and values beyond the long range are never in range.
            if (d != Math.floor(d) || d < -0x1p63 || d >= 0x1p63) {
                return false;
            }
            x = (long) d;
        }
        return inRange(x);
    }

    private boolean inRange(long x) {
        return x >= min && x <= max && !removed.contains(Long.valueOf(x));
    }

    /** Gives the pre-state value, or null. */
    public MyNumber oldValue() {
        return oldValue;
    }

    /**
     * Gives the value to try first: the pre-state value when it is in range, else the smallest
     * value left. An empty domain throws NoSuchElementException.
     */
    public long getFirst() {
        if (inRange(oldValue)) {
            // Goes through cast to long so that a whole-valued float or double pre-state value
            // also yields its long.
            return ((MyIntegerType) MyNumber.cast(oldValue, "long")).longValue();
        }
        if (size() == 0) {
            throw new NoSuchElementException("Empty domain");
        }
        // remove keeps min itself in the domain unless the domain is empty.
        return min;
    }

    /** Gives a copy that later removals on either side do not affect. */
    public FDomain copy() {
        FDomain res = new FDomain(min, max, oldValue);
        res.removed = new TreeSet(removed);
        return res;
    }

    /** Takes v out of the domain; a value not in it is ignored. */
    public void remove(long v) {
        if (!inRange(v)) {
            return;
        }
        // Added first even at an end so that the loops below find it; in 1..5 with hole 2,
        // removing 1 raises min past 1 and 2 to 3 and empties the set.
        removed.add(Long.valueOf(v));
        // Removed values at either end move the bound instead, so the set stays small.
        while (min < max && removed.remove(Long.valueOf(min))) {
            min++;
        }
        // The min < max guard keeps the last value: removing 4 from 4..4 leaves 4 in removed with
        // min 4, so both inRange and size see the domain as empty.
        while (min < max && removed.remove(Long.valueOf(max))) {
            max--;
        }
    }
}
