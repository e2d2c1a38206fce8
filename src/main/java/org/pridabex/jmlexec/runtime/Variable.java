/*
 * A mutable pair with public fields and no checks; either part may be any object, including null.
 */
package org.pridabex.jmlexec.runtime;

/**
 * A post-state variable together with its pre-state value.
 */
public class Variable {

    /** The logical variable that stands for the post-state value. */
    public Object var;
    /** The pre-state value. */
    public Object oldVal;

    /** Pairs the variable var with its pre-state value oldVal. */
    public Variable(Object var, Object oldVal) {
        this.var = var;
        this.oldVal = oldVal;
    }
}
