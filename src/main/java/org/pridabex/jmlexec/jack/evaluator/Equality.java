/*
 * Holds the two sides of a unification goal in a fixed two-element array; callGoal reads them
 * through getArgument(0) and getArgument(1) and unifies them at once instead of storing the goal.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * The unification goal left = right, identifier "=": ConstraintSystem.callGoal unifies its two
 * sides; it never goes into the store.
 */
public class Equality extends Constraint {

    private Object[] sides;

    /** Creates the goal left = right. */
    public Equality(Object left, Object right) {
        sides = new Object[] {left, right};
    }

    /** Returns "=". */
    public String getIdentifier() {
        return "=";
    }

    /** Returns 2. */
    public int getArity() {
        return 2;
    }

    /** Returns the left side (0) or the right side (1). */
    public Object getArgument(int i) {
        return sides[i];
    }

    /** Puts arg at side position (0 left, 1 right). */
    public void setAt(Object arg, int position) {
        sides[position] = arg;
    }
}
