package org.pridabex.jmlexec.runtime;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;

public class SpecCase {
	private final Object var; 		// Boolean value determines which case of this multi-case is applicable. 
	private final GenMethod assign; // Method that assigns variables as determined in this case.
	private final GenMethod post;	// Postcondition check run for this case. 
	private final boolean isNormal; // True if this case is a JML normal_behaviour specification case. 
	private final boolean isExceptional; // True if this case is a JML exceptional_behaviour specification case. 
	
	public SpecCase(Object var, GenMethod assign, GenMethod post){
		this.var = var;
		this.assign = assign;
		this.post = post;
		this.isNormal = false;
		this.isExceptional = false;
	}
	
	public SpecCase(Object var, GenMethod assign, GenMethod post, boolean isNormal, boolean isExceptional){
		this.var = var;
		this.assign = assign;
		this.post = post;
		this.isNormal = isNormal;
		this.isExceptional = isExceptional;
	}
	
	public boolean isNormal(){ return isNormal;}
	
	public boolean isExceptional(){ return isExceptional;}
	
	@Override
	public String toString(){
		return "case("+ var +", assign, post)";
	}
	
	public boolean preEval(ConstraintSystem cs){ 
		try{
			// True only when var has a value in cs and that value is a MyBoolean; preSat depends
			// on this holding.
			return cs.getVarValue(var) instanceof MyBoolean;
		}catch(NoValueException e){
			return false;
		}
	}
  
	public boolean preSat(ConstraintSystem cs){
		// Assumes preEval holds. A missing value or a non-MyBoolean value makes this throw.
		return ((MyBoolean)cs.getVarValue(var)).booleanValue();
	}
	
	public void runAssign(ConstraintSystem cs) throws Exception{
		// The precondition is read again here, so a case whose precondition is false neither
		// assigns nor checks its postcondition.
		if(preSat(cs))
			ObjUtil.run(assign, cs);
	}
	
	public void runPost(ConstraintSystem cs) throws Exception{
		if(preSat(cs))
			ObjUtil.run(post, cs);
	} 
}
