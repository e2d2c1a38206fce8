/*
 * The private constructor keeps NullObj the only instance, so a test by identity against it is
 * enough.
 */
package org.pridabex.jmlexec.runtime;

/**
 * The runtime's null value; there is one instance, NullObj.
 */
public class Null {

    /** The only null value. */
    public static final Null NullObj = new Null();

    private Null() {
    }

    /** Prints as null. */
    public String toString() {
        return "null";
    }
}
