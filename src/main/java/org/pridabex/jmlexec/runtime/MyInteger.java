/*
 * Wraps an immutable int; succ adds in int arithmetic, so Integer.MAX_VALUE steps to
 * Integer.MIN_VALUE, and ZERO and ONE are shared instances for reuse.
 */
package org.pridabex.jmlexec.runtime;

/**
 * An int value.
 */
public class MyInteger extends MyIntegerType {

    private final int val;

    /** The values 0 and 1. */
    public static final MyInteger ZERO = new MyInteger(0);
    /**
     * Both constants are immutable, so one instance of each can serve every caller.
     */
    public static final MyInteger ONE = new MyInteger(1);

    /** Makes the value 0. */
    public MyInteger() {
        val = 0;
    }

    /** Wraps the given int. */
    public MyInteger(int v) {
        val = v;
    }

    /** Wraps the value of the given Integer. */
    public MyInteger(Integer v) {
        // Unboxes at once, so a null Integer throws NullPointerException.
        val = v.intValue();
    }

    /** Gives the int value. */
    public int intValue() {
        return val;
    }

    /** Gives the value as a long. */
    public long longValue() {
        return val;
    }

    /** Gives a MyInteger holding the value + 1. */
    public MyIntegerType succ() {
        return new MyInteger(val + 1);
    }
}
