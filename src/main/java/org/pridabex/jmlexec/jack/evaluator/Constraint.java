/*
 * Base of every constraint the engine handles: subclasses supply the identifier, arity and
 * argument access, and this class links a constraint to a VariableTable for printing and
 * observing. setVTable must come before updateGO, which otherwise registers nothing, and before
 * toString can print variables by name.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * A constraint: an identifier applied to a fixed number of arguments, each a variable or a value.
 */
public abstract class Constraint {

    /** The variable table the arguments belong to; null until setVTable is called. */
    protected VariableTable vTable;

    /** Returns the name of the constraint, such as "has" or "=". */
    public abstract String getIdentifier();

    /** Returns how many arguments the constraint takes. */
    public abstract int getArity();

    /** Returns the argument at position i, as given (a variable or a value). */
    public abstract Object getArgument(int i);

    /** Puts arg at that position (the observer call that restores a variable on unbind). */
    public abstract void setAt(Object arg, int position);

    /**
     * When observe and not goal, and a table is set: registers this constraint as observer of
     * each argument that is a variable and records those variables as used by it, once per
     * observed position, so that removing it removes every observer.
     */
    public void updateGO(boolean goal, boolean observe) {
        // Goals, unobserved constraints and constraints without a table register nothing.
        if (!observe || goal || vTable == null) {
            return;
        }
        ObjectContainer used = new ObjectContainer();
        for (int i = 0; i < getArity(); i++) {
            Object arg = getArgument(i);
            // Values are skipped; each variable gets this constraint as observer, together with
            // its position i, which setAt later takes.
            if (vTable.isVariable(arg)) {
                vTable.addAsVariableObserver(arg, i, this);
                used.add(arg);
            }
        }
        // A constraint whose arguments are all values records no list of used variables.
        if (used.size() > 0) {
            vTable.addUsedVariables(this, used);
        }
    }

    /** Sets the variable table the arguments are printed and observed with. */
    public void setVTable(VariableTable vTable) {
        this.vTable = vTable;
    }

    /** Prints identifier(arg, ...), each argument through the table when one is set. */
    public String toString() {
        StringBuffer result = new StringBuffer(getIdentifier());
        result.append("(");
        for (int i = 0; i < getArity(); i++) {
            if (i > 0) {
                result.append(", ");
            }
            Object arg = getArgument(i);
            // Without a table, each argument prints through Util.JMLEString.
            result.append(vTable != null ? vTable.variableToString(arg) : Util.JMLEString(arg));
        }
        return result.append(")").toString();
    }
}
