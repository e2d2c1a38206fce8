/*
 * Wraps an immutable short; longValue sign-extends it and succ wraps through the short cast, so
 * 32767 steps to -32768.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A short value.
 */
public class MyShort extends MyIntegerType {

    private final short val;

    /** Wraps the given short. */
    public MyShort(short v) {
        val = v;
    }

    /** Wraps the value of the given Short. */
    public MyShort(Short v) {
        // Unboxes at once, so a null Short throws NullPointerException.
        val = v.shortValue();
    }

    /** Gives the short value. */
    public short shortValue() {
        return val;
    }

    /** Gives the value as a long. */
    public long longValue() {
        return val;
    }

    /** Gives a MyShort holding the value + 1. */
    public MyIntegerType succ() {
        return new MyShort((short) (val + 1));
    }
}
