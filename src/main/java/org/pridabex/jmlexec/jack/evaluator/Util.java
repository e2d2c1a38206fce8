/*
 * Classifies objects with instanceof tests, isJMLE for engine objects and isNonVar for plain
 * values, and prints arguments with JMLEString, which shows engine objects by class name instead
 * of calling their toString.
 */
package org.pridabex.jmlexec.jack.evaluator;

import java.util.Collections;

import org.pridabex.jmlexec.runtime.GenMethod;
import org.pridabex.jmlexec.runtime.MyPrimitive;
import org.pridabex.jmlexec.runtime.Null;
import org.pridabex.models.JMLCollection;

/**
 * Static helpers of the engine: which objects are never variables, and how to print arguments.
 */
public class Util {

    private Util() {
    }

    /**
     * True for the engine's own non-data objects that can stand as constraint arguments: a
     * GenMethod or a ConstraintSystem.
     */
    public static boolean isJMLE(Object o) {
        return o instanceof GenMethod || o instanceof ConstraintSystem;
    }

    /**
     * True for values that can never be variables: Null.NullObj, a MyPrimitive, a String or a
     * JMLCollection.
     */
    public static boolean isNonVar(Object o) {
        // Compared by identity, since Null has the single instance NullObj; a Java null matches
        // none of these tests and gives false.
        return o == Null.NullObj
            || o instanceof MyPrimitive
            || o instanceof String
            || o instanceof JMLCollection;
    }

    /** Prints o: "null" for null, the class name for an isJMLE object, else its toString(). */
    public static String JMLEString(Object o) {
        if (o == null) {
            return "null";
        }
        if (isJMLE(o)) {
            return o.getClass().getName();
        }
        return o.toString();
    }

    /** Sorts a container of strings in place, in their natural order. */
    public static void sortContainer(ObjectContainer strings) {
        // Collections.sort accepts the container only because ObjectContainer is a List; an
        // element that is not Comparable throws ClassCastException.
        Collections.sort(strings);
    }
}
