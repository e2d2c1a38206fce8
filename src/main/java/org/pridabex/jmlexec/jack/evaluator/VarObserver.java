package org.pridabex.jmlexec.jack.evaluator;


/**
 * Records a constraint watching a variable at an argument position.
 */
public class VarObserver {

	public int position;
	public Constraint observer;

        
    public VarObserver(int position, Constraint observer) {	
       this.position = position;
	   this.observer = observer;
    }

    public String toString() {
       return ""+observer;
    }
    
}
