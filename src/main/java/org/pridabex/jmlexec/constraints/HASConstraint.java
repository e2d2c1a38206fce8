/*
 * JHandler fails has at once on a known empty C, waits until C and x are both known, then tests
 * membership.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** has(C, x, type): C contains x. */
public class HASConstraint extends UDConstraint {

    /** Builds has(c, x, type). */
    public HASConstraint(Object c, Object x, String type) {
        super("has", 3);
        setArguments(JHandler.args(new Object[]{c, x, type}));
    }
}
