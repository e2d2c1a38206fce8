/*
 * JHandler binds i to -1 for a known empty C without needing x, and otherwise waits for C and x
 * and binds JMLTool.indexOf's result.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** indexOf(C, x, type, i): i is the position of x in C. */
public class INDEXOFConstraint extends UDConstraint {

    /** Builds indexOf(c, x, type, i). */
    public INDEXOFConstraint(Object c, Object x, String type, Object i) {
        super("indexOf", 4);
        setArguments(JHandler.args(new Object[]{c, x, type, i}));
    }
}
