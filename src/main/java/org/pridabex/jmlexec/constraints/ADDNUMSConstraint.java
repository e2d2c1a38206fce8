/*
 * Packs a, b, c in order; JHandler's addNums rule derives whichever one is unknown once the other
 * two are known.
 */
package org.pridabex.jmlexec.constraints;

import org.pridabex.jmlexec.jack.evaluator.UDConstraint;

/** addNums(a, b, c): c = a + b. */
public class ADDNUMSConstraint extends UDConstraint {

    /** Builds addNums(a, b, c). */
    public ADDNUMSConstraint(Object a, Object b, Object c) {
        super("addNums", 3);
        setArguments(JHandler.args(new Object[]{a, b, c}));
    }
}
