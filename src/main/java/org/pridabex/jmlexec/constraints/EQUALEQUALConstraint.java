/*
 * JHandler binds a to b while either is unknown, compares two MyArray values with equals(...,
 * false), and compares others with ObjUtil.isEqualEqual.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** equalequal(a, b): a == b as Java compares them (arrays unify element by element). */
public class EQUALEQUALConstraint extends UDConstraint {

    /** Builds equalequal(a, b). */
    public EQUALEQUALConstraint(Object a, Object b) {
        super("equalequal", 2);
        setArguments(JHandler.args(new Object[]{a, b}));
    }
}
