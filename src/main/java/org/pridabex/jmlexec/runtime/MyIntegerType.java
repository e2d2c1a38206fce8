/*
 * Supplies value by widening longValue to double, so whole kinds beyond 2^53 lose precision there;
 * subclasses supply only longValue and succ.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Base of the whole-number kinds (byte, short, char, int, long).
 */
public abstract class MyIntegerType extends MyNumber {

    /** Gives the value as a long. */
    public abstract long longValue();

    /** Gives a number of the same class with value + 1 (wrapping as Java does). */
    public abstract MyIntegerType succ();

    /** Gives the value as a double. */
    public double value() {
        return longValue();
    }
}
