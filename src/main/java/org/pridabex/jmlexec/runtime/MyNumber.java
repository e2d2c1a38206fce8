/*
 * Gives every numeric kind Java-like casting, equality, hashing and printing, all decided by
 * instanceof tests on the concrete class. cast narrows through long or int as a Java cast would,
 * equals follows binary numeric promotion, and hashCode rounds to float so that values equal
 * across kinds hash alike.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Base of the numeric values. Two numbers are equal when Java's == on the primitives is true:
 * whole kinds compare as longs, a double on either side compares as doubles, otherwise as floats.
 */
public abstract class MyNumber extends MyPrimitive {

    /** Gives the value as a double. */
    public abstract double value();

    /**
     * Turns n into the class of the named primitive type ("byte", "short", "char", "int", "long",
     * "float", "double"), narrowing as a Java cast does.
     */
    public static MyNumber cast(MyNumber n, String type) {
        boolean whole = n instanceof MyIntegerType;
        long l = whole ? ((MyIntegerType) n).longValue() : 0;
        double d = n.value();
        if (type.equals("double")) {
            return new MyDouble(whole ? (double) l : d);
        }
        if (type.equals("float")) {
            return new MyFloat(whole ? (float) l : (float) d);
        }
        if (type.equals("long")) {
            // (long) d maps NaN to 0 and clamps values past the long range; 1e30 gives
            // Long.MAX_VALUE.
            return new MyLong(whole ? l : (long) d);
        }
        // A floating value goes through int first, as Java narrows it to the smaller types.
        int i = whole ? (int) l : (int) d;
        if (type.equals("int")) {
            return new MyInteger(i);
        }
        if (type.equals("short")) {
            // For example, 70000 becomes the int 70000 and then the short 4464, keeping the low 16
            // bits.
            return new MyShort((short) i);
        }
        if (type.equals("char")) {
            return new MyChar((char) i);
        }
        if (type.equals("byte")) {
            return new MyByte((byte) i);
        }
        throw new IllegalArgumentException("Not a primitive number type: " + type);
    }

    /** The value as Java promotes it to float. */
    static float floatOf(MyNumber n) {
        if (n instanceof MyIntegerType) {
            // Rounds large longs to the nearest float, so 16777217 becomes 16777216f.
            return (float) ((MyIntegerType) n).longValue();
        }
        return (float) n.value();
    }

    /** True when the other object is a number whose value is == to this one's. */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MyNumber)) {
            return false;
        }
        MyNumber n = (MyNumber) other;
        // Whole kinds compare exactly as longs, avoiding float rounding, so 16777217 and 16777216
        // stay different here.
        if (this instanceof MyIntegerType && n instanceof MyIntegerType) {
            return ((MyIntegerType) this).longValue() == ((MyIntegerType) n).longValue();
        }
        if (this instanceof MyDouble || n instanceof MyDouble) {
            return value() == n.value();
        }
        // Only floats, and whole kinds mixed with floats, reach this line, and they compare after
        // float rounding.
        return floatOf(this) == floatOf(n);
    }

    /**
     * Hashes the value rounded to float, so equal numbers of any kind agree; values from 2^53 up
     * (where long, float and double roundings may differ) hash by their sign alone.
     */
    public int hashCode() {
        float f = floatOf(this);
        // Folds -0.0 into 0 so that it hashes like 0.0, which == treats as equal.
        if (f == 0) {
            return 0;
        }
        if (Math.abs(f) >= 0x1p53f) {
            return f > 0 ? 1 : -1;
        }
        return Float.floatToIntBits(f);
    }

    /** Prints the value as Java prints the primitive: 3, 2.5, a. */
    public String toString() {
        // MyChar is tested before MyIntegerType because it is one too and would otherwise print
        // its code.
        if (this instanceof MyChar) {
            return String.valueOf(((MyChar) this).charValue());
        }
        if (this instanceof MyIntegerType) {
            return String.valueOf(((MyIntegerType) this).longValue());
        }
        if (this instanceof MyFloat) {
            return String.valueOf(((MyFloat) this).floatValue());
        }
        return String.valueOf(value());
    }
}
