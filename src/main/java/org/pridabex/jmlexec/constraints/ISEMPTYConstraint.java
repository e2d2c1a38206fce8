/*
 * JHandler binds an unknown C to the empty collection of type, and for a known C tests
 * JMLTool.isEmpty.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** isEmpty(C, type): C is the empty collection of its type. */
public class ISEMPTYConstraint extends UDConstraint {

    /** Builds isEmpty(c, type). */
    public ISEMPTYConstraint(Object c, String type) {
        super("isEmpty", 2);
        setArguments(JHandler.args(new Object[]{c, type}));
    }
}
