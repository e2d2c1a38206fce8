/*
 * Bundles a variable table state, a PathNode index and three constraint containers in public
 * fields without copying them, so changing a part after construction also changes the snapshot.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * A snapshot of the constraint store and its variable table, as UserDefinedConstraintMemory
 * takes and restores it. The parts are held as given; the store clones them.
 */
public class UDCMState {

    public VTableState vts;
    public PathNode index;
    public ObjectContainer removables;
    public ObjectContainer actives;
    public ObjectContainer matches;

    /** Creates the snapshot from its parts. */
    public UDCMState(VTableState vts, PathNode index, ObjectContainer removables,
                     ObjectContainer actives, ObjectContainer matches) {
        this.vts = vts;
        this.index = index;
        this.removables = removables;
        this.actives = actives;
        this.matches = matches;
    }

    /** Shows the bindings and the stored constraints. */
    public String toString() {
        // Prints only the bindings and the index; the three containers are left out.
        return "bindings: " + vts + ", store: " + index;
    }
}
