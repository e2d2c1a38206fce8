/*
 * Checked exception for a user defined constraint given an argument of the wrong class; the
 * message names the expected and found classes and the argument position.
 */
package org.pridabex.jmlexec.jack.evaluator;

public class WrongArgumentTypeException extends Exception{
        public WrongArgumentTypeException(Constraint constraint,Class expectedClass,Class reallyFound, int position){
             super("user defined constraint "+constraint+" expected "+expectedClass+ " and "+"received "+reallyFound+" at argument position "+position+"!");
        }

}
