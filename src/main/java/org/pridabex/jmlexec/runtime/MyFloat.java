/*
 * Wraps an immutable float; value widens it to double exactly, while equals against a whole kind
 * compares as floats, so 16777217 equals 16777216f.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A float value.
 */
public class MyFloat extends MyNumber {

    private final float val;

    /** Wraps the given float. */
    public MyFloat(float v) {
        val = v;
    }

    /** Wraps the value of the given Float. */
    public MyFloat(Float v) {
        val = v.floatValue();
    }

    /** Gives the float value. */
    public float floatValue() {
        return val;
    }

    /** Gives the value as a double. */
    public double value() {
        return val;
    }
}
