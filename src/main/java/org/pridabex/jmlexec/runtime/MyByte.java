/*
 * Wraps an immutable byte; longValue sign-extends it, and succ wraps as Java does, so 127 steps to
 * -128.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A byte value.
 */
public class MyByte extends MyIntegerType {

    private final byte val;

    /** Wraps the given byte. */
    public MyByte(byte v) {
        val = v;
    }

    /** Wraps the value of the given Byte. */
    public MyByte(Byte v) {
        // Unboxes at once, so a null Byte throws NullPointerException.
        val = v.byteValue();
    }

    /** Gives the byte value. */
    public byte byteValue() {
        return val;
    }

    /** Gives the value as a long. */
    public long longValue() {
        return val;
    }

    /** Gives a MyByte holding the value + 1. */
    public MyIntegerType succ() {
        return new MyByte((byte) (val + 1));
    }
}
