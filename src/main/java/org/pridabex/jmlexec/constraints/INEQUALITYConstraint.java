/*
 * JHandler waits until a and b are both known, then binds r to ObjUtil.notEqualEqual of them, so a
 * known r works as a check.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** inequality(a, b, r): r is the MyBoolean of a != b. */
public class INEQUALITYConstraint extends UDConstraint {

    /** Builds inequality(a, b, r). */
    public INEQUALITYConstraint(Object a, Object b, Object r) {
        super("inequality", 3);
        setArguments(JHandler.args(new Object[]{a, b, r}));
    }
}
