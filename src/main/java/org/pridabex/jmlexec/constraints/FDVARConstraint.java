/*
 * JHandler tests that a known X is a MyNumber inside D; while X is unknown it fails at once on a
 * domain of size 0 and otherwise waits.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;
import org.pridabex.jmlexec.runtime.FDomain;

/** fdVar(X, type, D): the whole number X of primitive type type lies in the domain D. */
public class FDVARConstraint extends UDConstraint {

    /** Builds fdVar(x, type, d). */
    public FDVARConstraint(Object x, String type, FDomain d) {
        super("fdVar", 3);
        setArguments(JHandler.args(new Object[]{x, type, d}));
    }
}
