/*
 * JHandler resolves only the case of a known empty B, binding R to N; every other case stays
 * suspended.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** isFSubset(A, B, N, R, type): R is N plus the number of members of B that are in A. */
public class ISFSUBSETConstraint extends UDConstraint {

    /** Builds isFSubset(a, b, n, r, type). */
    public ISFSUBSETConstraint(Object a, Object b, Object n, Object r, String type) {
        super("isFSubset", 5);
        setArguments(JHandler.args(new Object[]{a, b, n, r, type}));
    }
}
