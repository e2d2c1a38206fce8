/*
 * Checked exception whose message names a constraint that still has at least one unbound variable.
 */
package org.pridabex.jmlexec.jack.evaluator;

public class VariableUnboundException extends Exception{
        public VariableUnboundException(Constraint constraint){
             super("There is at least one unbound variable in "+constraint);
        }

}
