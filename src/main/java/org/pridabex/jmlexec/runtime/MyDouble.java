/*
 * Wraps an immutable double; value returns it unchanged, and MyNumber.equals compares against it
 * as doubles, so a NaN equals no other number object.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A double value.
 */
public class MyDouble extends MyNumber {

    private final double val;

    /** Wraps the given double. */
    public MyDouble(double v) {
        val = v;
    }

    /** Wraps the value of the given Double. */
    public MyDouble(Double v) {
        val = v.doubleValue();
    }

    /** Gives the double value. */
    public double doubleValue() {
        return val;
    }

    /** Gives the value as a double. */
    public double value() {
        return val;
    }
}
