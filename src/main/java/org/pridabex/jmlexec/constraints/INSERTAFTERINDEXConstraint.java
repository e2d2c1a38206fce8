/*
 * JHandler forces i to -1 when C is known empty, waits for C, i and x, then binds R to the new
 * collection; a result that is not a collection fails the constraint.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** insertAfterIndex(C, i, x, type, R): R is C with x inserted after position i. */
public class INSERTAFTERINDEXConstraint extends UDConstraint {

    /** Builds insertAfterIndex(c, i, x, type, r). */
    public INSERTAFTERINDEXConstraint(Object c, Object i, Object x, String type, Object r) {
        super("insertAfterIndex", 5);
        setArguments(JHandler.args(new Object[]{c, i, x, type, r}));
    }
}
