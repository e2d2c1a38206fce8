package org.pridabex.jmlexec.runtime;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;

/**
 * Code handed in by the caller, run against a constraint system (the branches of an "or"
 * constraint, a specification case's assignments and postcondition).
 */
public interface GenMethod {

    /** Runs the code on cs. */
    void run(ConstraintSystem cs) throws Exception;
}
