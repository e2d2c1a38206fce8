package org.pridabex.jmlexec.jack.evaluator;

/**
 * A choice point of the search with two alternatives.
 */
public interface SChoice {

    /**
     * Makes the first (first == true) or the second alternative in system and returns the next
     * choice point, or null when there is none (solved unless failed()).
     */
    SChoice choose(ConstraintSystem system, boolean first);

    /** True when the last alternative taken failed. */
    boolean failed();

    /** Clears the failure before the first alternative is taken. */
    void reset();
}
