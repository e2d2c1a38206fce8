/*
 * Runs a recursive depth-first search: each choice point takes its first alternative, recurses
 * into the choice it returns, and on failure rolls the trail back to the mark taken on entry
 * before it tries the second. Success returns at once without undoing, so the winning bindings
 * stay in the system.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * Depth-first search over choice points: the first alternative of a choice is tried before the
 * second, and a failure undoes the trail back to the choice point.
 */
public class SDepthFirstExploration {

    private ConstraintSystem system;
    private SChoice root;

    /** Creates the search of system starting at the choice point root. */
    public SDepthFirstExploration(ConstraintSystem system, SChoice root) {
        this.system = system;
        this.root = root;
    }

    /** Searches from the root; true on success, with the bindings of the solution kept. */
    public boolean explore() {
        return explore(root);
    }

    private boolean explore(SChoice choice) {
        TrailStack trail = system.getTrail();
        int mark = trail.size();
        choice.reset();
        if (follow(choice, choice.choose(system, true))) {
            return true;
        }
        trail.undo(mark);
        if (follow(choice, choice.choose(system, false))) {
            return true;
        }
        // Undoing after both alternatives fail leaves the system as the caller found it, so the
        // parent can try its own second alternative.
        trail.undo(mark);
        return false;
    }

    /** True when the alternative just taken holds: not failed, and next is null or succeeds. */
    private boolean follow(SChoice choice, SChoice next) {
        return !choice.failed() && (next == null || explore(next));
    }
}
