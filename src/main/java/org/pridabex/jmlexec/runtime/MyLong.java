/*
 * Wraps an immutable long; succ uses long arithmetic, so Long.MAX_VALUE steps to Long.MIN_VALUE.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A long value.
 */
public class MyLong extends MyIntegerType {

    private final long val;

    /** Wraps the given long. */
    public MyLong(long v) {
        val = v;
    }

    /** Wraps the value of the given Long. */
    public MyLong(Long v) {
        // Unboxes at once, so a null Long throws NullPointerException.
        val = v.longValue();
    }

    /** Gives the long value. */
    public long longValue() {
        return val;
    }

    /** Gives a MyLong holding the value + 1. */
    public MyIntegerType succ() {
        return new MyLong(val + 1);
    }
}
