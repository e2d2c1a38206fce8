/*
 * Packs the four arguments in order; JHandler computes C once A and B are known, and a known empty
 * C forces A and B empty.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** concat(A, B, type, C): C is A followed by B. */
public class CONCATConstraint extends UDConstraint {

    /** Builds concat(a, b, type, c). */
    public CONCATConstraint(Object a, Object b, String type, Object c) {
        super("concat", 4);
        setArguments(JHandler.args(new Object[]{a, b, type, c}));
    }
}
