/*
 * Keeps undo actions in an ArrayList used as a stack; callers read size() as a mark before they
 * change state and later pass that mark to undo to roll back.
 */
package org.pridabex.jmlexec.jack.evaluator;

import java.util.ArrayList;

/**
 * The trail: the undo actions of the changes made since the search started. Backtracking to a
 * mark runs the actions recorded after it, newest first.
 */
public class TrailStack {

    private ArrayList entries = new ArrayList();

    /** Records an action that undoes a change just made. */
    public void add(Runnable undo) {
        entries.add(undo);
    }

    /** Returns how many undo actions are recorded; a later undo(size()) returns here. */
    public int size() {
        return entries.size();
    }

    /**
     * Runs the actions recorded above mark, newest first, and drops them. Each is popped before it
     * runs, so an action that records nothing leaves the trail at mark.
     */
    public void undo(int mark) {
        // A mark at or above the current size undoes nothing; mark 2 with 5 entries runs the
        // actions at indexes 4, 3 and 2.
        while (entries.size() > mark) {
            Runnable undo = (Runnable)entries.remove(entries.size() - 1);
            undo.run();
        }
    }
}
