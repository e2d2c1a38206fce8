/*
 * A static wrapper: first delegates to the exploration's explore, which keeps the solution's
 * bindings on success.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * Entry point of the search.
 */
public class SSearch {

    private SSearch() {
    }

    /** Looks for the first solution of the exploration; true when one is found. */
    public static boolean first(SDepthFirstExploration exploration) {
        return exploration.explore();
    }
}
