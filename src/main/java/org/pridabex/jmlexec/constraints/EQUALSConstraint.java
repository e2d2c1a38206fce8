/*
 * JHandler's equals rule binds a to b while either is unknown, and otherwise tests JMLTool.equals
 * for the given type.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** equals(A, B, type): A equals B. */
public class EQUALSConstraint extends UDConstraint {

    /** Builds equals(a, b, type). */
    public EQUALSConstraint(Object a, Object b, String type) {
        super("equals", 3);
        setArguments(JHandler.args(new Object[]{a, b, type}));
    }
}
