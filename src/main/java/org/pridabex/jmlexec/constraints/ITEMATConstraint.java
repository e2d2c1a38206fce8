/*
 * JHandler fails itemAt on a known empty C, waits for C and i, then binds x to the item at i, with
 * i narrowed to int.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** itemAt(C, i, type, x): x is the item at position i of C. */
public class ITEMATConstraint extends UDConstraint {

    /** Builds itemAt(c, i, type, x). */
    public ITEMATConstraint(Object c, Object i, String type, Object x) {
        super("itemAt", 4);
        setArguments(JHandler.args(new Object[]{c, i, type, x}));
    }
}
