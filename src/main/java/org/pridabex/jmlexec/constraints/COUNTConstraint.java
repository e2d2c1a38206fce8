/*
 * Packs the arguments in order; JHandler binds N to zero for a known empty C, and otherwise waits
 * until C and x are known.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** count(C, x, type, N): x occurs N times in C. */
public class COUNTConstraint extends UDConstraint {

    /** Builds count(c, x, type, n). */
    public COUNTConstraint(Object c, Object x, String type, Object n) {
        super("count", 4);
        setArguments(JHandler.args(new Object[]{c, x, type, n}));
    }
}
