/*
 * Runs constraint goals to a fixed point. addVariable declares variables and addGoalConstraint
 * queues goals; callGoal then drains the queue, unifying each Equality goal at once and moving
 * each UDConstraint into the store. After that it repeatedly takes an active stored constraint,
 * makes it passive and applies its JHandler rule: a solved constraint leaves the store, and a
 * failed one ends the run. Every binding made by unify is trailed and re-activates the whole
 * store, so suspended rules get retried. The failed flag is trailed too, so only undoing the trail
 * past a failure lets later calls run again.
 */
package org.pridabex.jmlexec.jack.evaluator;

import org.pridabex.jmlexec.constraints.JHandler;
import org.pridabex.jmlexec.runtime.NoValueException;
import org.pridabex.jmlexec.runtime.Null;

/**
 * The constraint system: the variables and their bindings, the store of user-defined
 * constraints, the trail that undoes changes on backtracking, and the queue of goals not yet run.
 */
public class ConstraintSystem {

    /**
     * The table is shared with udcm, which is built on it in the constructor.
     */
    private VariableTable vTable;
    private UserDefinedConstraintMemory udcm;
    /**
     * Holds everything backtracking undoes: bindings, store changes, and the setting of failed.
     */
    private TrailStack trail;
    /**
     * Goals run in the order they were added.
     */
    private ObjectContainer goals;

    /** Set by a failure and cleared only by undoing the trail past it. */
    private boolean failed = false;

    /** Creates an empty system. */
    public ConstraintSystem() {
        vTable = new VariableTable();
        udcm = new UserDefinedConstraintMemory(vTable);
        trail = new TrailStack();
        goals = new ObjectContainer();
    }

    /** Declares var as a variable of the class with that full name ("java.lang.Object"). */
    public void addVariable(Object var, String className) {
        vTable.declare(var, className);
    }

    /** True when o is a declared variable (bound or not). */
    public boolean isVariable(Object o) {
        return vTable.isVariable(o);
    }

    /**
     * Returns the value o stands for, following the bindings; a value is returned as it is.
     * Throws NoValueException when that leads to an unbound variable.
     */
    public Object getVarValue(Object o) {
        Object value = vTable.getValue(o);
        if (vTable.isVariable(value)) {
            throw new NoValueException("no value for " + vTable.getVariableName(value));
        }
        return value;
    }

    /** True when getVarValue(o) gives a value. */
    public boolean hasVarValue(Object o) {
        return !vTable.isVariable(vTable.getValue(o));
    }

    /** Queues c, to be run by the next callGoal. */
    public void addGoalConstraint(Constraint c) {
        goals.add(c);
    }

    /** Drops c from the queue, or else from the store (undone on backtracking). */
    public void removeGoalConstraint(Constraint c) {
        // A queued goal is dropped without the trail; only removal from the store is undone on
        // backtracking.
        if (goals.contains(c)) {
            goals.remove(c);
        } else if (c instanceof UDConstraint && udcm.elements().contains(c)) {
            udcm.remove((UDConstraint)c, trail);
        }
    }

    /**
     * Runs the queued goals and then the rules of the active stored constraints until nothing
     * is left to do. Returns false on a failure, and keeps returning false until the failure is
     * undone. With trace, prints each constraint tried and its outcome.
     */
    public boolean callGoal(boolean trace) {
        // Once failed, nothing runs, and the queued goals are discarded rather than kept for
        // later.
        if (failed) {
            goals.removeAll();
            return false;
        }
        while (true) {
            while (goals.size() > 0) {
                Constraint goal = (Constraint)goals.remove(0);
                if (goal instanceof Equality) {
                    goal.setVTable(vTable);
                    String text = trace ? "goal " + goal + ": " : null;
                    boolean unified = unify(goal.getArgument(0), goal.getArgument(1));
                    if (trace) {
                        System.out.println(text + (unified ? "solved" : "failed"));
                    }
                    if (!unified) {
                        return fail();
                    }
                } else if (goal instanceof UDConstraint && !udcm.elements().contains(goal)) {
                    goal.setVTable(vTable);
                    udcm.add((UDConstraint)goal, false, trail);
                    // setVTable comes first because updateGO registers observers only when a table
                    // is set.
                    goal.updateGO(false, true);
                }
            }
            // Fixed point: the queue is empty and no stored constraint is active; suspended
            // constraints stay stored.
            if (!udcm.hasMoreActiveConstraints()) {
                return true;
            }
            UDConstraint c = udcm.getNextActive();
            // It is made passive before its rule runs, so a suspended constraint is tried again
            // only after some binding in unify re-activates the store.
            udcm.setPassive(c);
            int outcome = JHandler.apply(c, this);
            if (trace) {
                System.out.println("constraint " + c + ": " + (outcome == JHandler.SOLVED ? "solved"
                                   : outcome == JHandler.SUSPENDED ? "suspended" : "failed"));
            }
            if (outcome == JHandler.SOLVED) {
                // Removal goes through the trail, so backtracking restores the constraint.
                udcm.remove(c, trail);
            } else if (outcome == JHandler.FAILED) {
                return fail();
            }
        }
    }

    /** Empties the queue and the active list, and marks the failure (undone by the trail). */
    private boolean fail() {
        goals.removeAll();
        udcm.getActives().removeAll();
        // The flag is set and its undo pushed only once, so repeated failures push a single
        // restore.
        if (!failed) {
            failed = true;
            trail.add(new Runnable() {
                public void run() {
                    failed = false;
                }
            });
        }
        return false;
    }

    /**
     * Unifies a and b, following their bindings: an unbound variable is bound to the other side
     * (undone on backtracking) and the stored constraints are queued again; two values unify when
     * == or equals, null and Null.NullObj alike.
     */
    public boolean unify(Object a, Object b) {
        // Both sides are resolved through their bindings first, so aliased variables compare as
        // one.
        Object x = vTable.getValue(a);
        Object y = vTable.getValue(b);
        // The same value or the same variable leaves nothing to bind, e.g. unify(x, x) with x
        // unbound.
        if (x == y) {
            return true;
        }
        if (vTable.isVariable(x) || vTable.isVariable(y)) {
            Object var = vTable.isVariable(x) ? x : y;
            Object value = (var == x) ? y : x;
            // A null value is stored as Null.NullObj.
            vTable.bind(var, value == null ? Null.NullObj : value, trail);
            // Every stored constraint becomes active again, since any of them may now progress.
            udcm.setAllConstraintsActive();
            return true;
        }
        // null and Null.NullObj match each other and nothing else.
        if (x == null || x == Null.NullObj || y == null || y == Null.NullObj) {
            return (x == null || x == Null.NullObj) && (y == null || y == Null.NullObj);
        }
        // Otherwise the left value's equals decides.
        return x.equals(y);
    }

    /** Returns the variable table. */
    public VariableTable getVariableTable() {
        return vTable;
    }

    /** Returns the constraint store. */
    public UserDefinedConstraintMemory getUserDefinedConstraintMemory() {
        return udcm;
    }

    /** Returns the stored constraints, first stored first, in a fresh container. */
    public ObjectContainer getActiveConstraints() {
        return udcm.elements();
    }

    /** Returns a snapshot of the bindings and the store (printed in traces). */
    public UDCMState getCopyEnvironment() {
        return udcm.getUDCMState();
    }

    /** Returns the trail that undoes the changes on backtracking. */
    public TrailStack getTrail() {
        return trail;
    }
}
