/*
 * JHandler binds F to the first element of a known C; for an unknown C it waits to rebuild C from
 * F and a stored trailer on C.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** first(C, type, F): F is the first element of the sequence C. */
public class FIRSTConstraint extends UDConstraint {

    /** Builds first(c, type, f). */
    public FIRSTConstraint(Object c, String type, Object f) {
        super("first", 3);
        setArguments(JHandler.args(new Object[]{c, type, f}));
    }
}
