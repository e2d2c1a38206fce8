package org.pridabex.jmlexec.runtime;

/**
 * A logical variable. It has no state; two VarObjects are the same variable only when they are
 * the same object.
 */
public class VarObject {

    /** Makes a fresh variable. */
    public VarObject() {
    }
}
