/*
 * Wraps an immutable char, read as an unsigned long in 0..65535; succ wraps 65535 to 0 through the
 * char cast.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A char value; it prints as the character.
 */
public class MyChar extends MyIntegerType {

    private final char val;

    /** Wraps the given char. */
    public MyChar(char v) {
        val = v;
    }

    /** Wraps the value of the given Character. */
    public MyChar(Character v) {
        // Unboxes at once, so a null Character throws NullPointerException.
        val = v.charValue();
    }

    /** Gives the char value. */
    public char charValue() {
        return val;
    }

    /** Gives the value as a long. */
    public long longValue() {
        // Widening a char never gives a negative long.
        return val;
    }

    /** Gives a MyChar holding the value + 1. */
    public MyIntegerType succ() {
        return new MyChar((char) (val + 1));
    }
}
