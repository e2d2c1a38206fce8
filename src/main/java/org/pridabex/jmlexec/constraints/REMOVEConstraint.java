package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** remove(C, x, type, R): R is C without x. */
public class REMOVEConstraint extends UDConstraint {

    /** Builds remove(c, x, type, r). */
    public REMOVEConstraint(Object c, Object x, String type, Object r) {
        super("remove", 4);
        setArguments(JHandler.args(new Object[]{c, x, type, r}));
    }
}
