package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** notHas(C, x, type): C does not contain x. */
public class NOTHASConstraint extends UDConstraint {

    /** Builds notHas(c, x, type). */
    public NOTHASConstraint(Object c, Object x, String type) {
        super("notHas", 3);
        setArguments(JHandler.args(new Object[]{c, x, type}));
    }
}
