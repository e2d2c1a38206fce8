package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** trailer(C, type, T): T is the sequence C without its first element. */
public class TRAILERConstraint extends UDConstraint {

    /** Builds trailer(c, type, t). */
    public TRAILERConstraint(Object c, String type, Object t) {
        super("trailer", 3);
        setArguments(JHandler.args(new Object[]{c, type, t}));
    }
}
