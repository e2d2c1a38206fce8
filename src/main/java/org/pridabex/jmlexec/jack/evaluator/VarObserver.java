/*
 * Pairs a constraint with the argument position it observes; equality and hashing use the position
 * and the constraint's identity.
 */
package org.pridabex.jmlexec.jack.evaluator;


public class VarObserver {

	public int position;
	public Constraint observer;

        
    public VarObserver(int position, Constraint observer) {	
       this.position = position;
	   this.observer = observer;
    }

    /** The same position observed by the same constraint (addAsVariableObserver keeps one). */
    public boolean equals(Object o) {
       return o instanceof VarObserver && ((VarObserver)o).position == position
           && ((VarObserver)o).observer == observer;
    }

    public int hashCode() {
       // Uses the identity hash to stay consistent with equals, which compares observers with ==.
       return position + System.identityHashCode(observer);
    }

    public String toString() {
       return ""+observer;
    }
    
}
