/*
 * Holds a named constraint as a fixed-length argument array that setArguments and setAt fill in,
 * with optional argument classes loaded by declareConstraint. The inAssert and lastGround flags
 * are plain fields read through accessors, with no setters here.
 */
package org.pridabex.jmlexec.jack.evaluator;

/**
 * A user-defined constraint, kept in the store until its rule solves it. The arguments are kept
 * as given: a variable stays a variable, its value is looked up through the table.
 */
public class UDConstraint extends Constraint {

    /** The name the rules dispatch on. */
    protected String identifier;

    /** The arguments, arity of them. */
    protected Object[] arguments;

    /** The argument classes, when declared with declareConstraint; else null. */
    protected Class[] argumentClasses;

    /** True when the constraint belongs to an assert (queued only once ground). */
    protected boolean inAssert = false;

    /** False when the last argument need not be ground for an assert to be queued. */
    protected boolean lastGround = true;

    /** Creates the constraint identifier with arity arguments, all null until set. */
    public UDConstraint(String identifier, int arity) {
        this.identifier = identifier;
        // Fixes the arity: later setters can only overwrite slots, so an index at or past arity
        // throws ArrayIndexOutOfBoundsException.
        this.arguments = new Object[arity];
    }

    /** Loads each named class (full names) as the class of the argument at that position. */
    public void declareConstraint(ObjectContainer classNames) throws ClassNotFoundException {
        // Sized by the list of names, not by arity, so the class array may be shorter or longer
        // than the arguments.
        Class[] classes = new Class[classNames.size()];
        for (int i = 0; i < classes.length; i++) {
            // Throws ClassNotFoundException on the first unknown name, leaving argumentClasses
            // unchanged because it is assigned only after the loop.
            classes[i] = Class.forName((String)classNames.get(i));
        }
        argumentClasses = classes;
    }

    /** Sets the arguments from the container, in its order (at most arity of them). */
    public void setArguments(ObjectContainer args) {
        // Stops at the shorter of the two: with arity 3 and 5 given, the last 2 are ignored; with
        // 2 given, slot 2 keeps its old value.
        for (int i = 0; i < arguments.length && i < args.size(); i++) {
            arguments[i] = args.get(i);
        }
    }

    /** Returns the name of the constraint. */
    public String getIdentifier() {
        return identifier;
    }

    /** Returns how many arguments the constraint takes. */
    public int getArity() {
        return arguments.length;
    }

    /** Returns the raw argument at position i (a variable or a value). */
    public Object getArgAt(int i) {
        return arguments[i];
    }

    /** Returns the raw argument at position i (a variable or a value). */
    public Object getArgument(int i) {
        return arguments[i];
    }

    /** Puts arg at that position. */
    public void setAt(Object arg, int position) {
        arguments[position] = arg;
    }

    /** True when the constraint belongs to an assert; false unless set. */
    public boolean inAssert() {
        return inAssert;
    }

    /** True when the last argument must be ground too before an assert is queued; true unless set. */
    public boolean lastGround() {
        return lastGround;
    }
}
