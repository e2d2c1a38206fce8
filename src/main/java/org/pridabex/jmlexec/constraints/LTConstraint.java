package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** lt(a, b, r): r is the MyBoolean of a &lt; b. */
public class LTConstraint extends UDConstraint {

    /** Builds lt(a, b, r). */
    public LTConstraint(Object a, Object b, Object r) {
        super("lt", 3);
        setArguments(JHandler.args(new Object[]{a, b, r}));
    }
}
