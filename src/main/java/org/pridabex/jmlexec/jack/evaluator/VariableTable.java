package org.pridabex.jmlexec.jack.evaluator;

import java.util.HashMap;
import java.util.Iterator;

import org.pridabex.jmlexec.runtime.VarObject;

/** VariableTable is the class that handle all the variables of the current
  * goal we are evaluating.it deals with linking, unbinding, binding
  * for the respective variables found during evaluation.
  * the information for each variable are-binding, class,name
  * all variables and all the information that we need for them is stored
  * in this class.
  */
public class VariableTable {

    /**
     * A null value means unbound: bind() and isBound() test get()!=null, so a var is never stored
     * with a null binding.
     */
    private HashMap variableTable; // (var,binding) pairs
    // (var,Class) pairs, i.e. for each var its class
    private HashMap variableClasses;
    private HashMap variableNames;  // (var,name) pairs key=var - value=name
    private HashMap variableObjects;// (name,var) pairs - key=name - value=var

    private HashMap variableObserver; // keeps [VarObserver] for each var
    private HashMap usedVariables;   // keeps [var] for each UD constraint
    private ObjectContainer unboundVars; // all vars in this table not bound
    public static boolean supportUnboundVars=false;
    /**
     * Static, so it is shared by all tables, yet every constructor resets it to 1, so a new table
     * restarts the generated names at "_VAR1".
     */
    private static int counter;
    private boolean changed;
    /**
     * unbindAllBlockVars() unbinds these through unbindVars(), which throws if any of them is
     * unbound while a trail is given.
     */
    private ObjectContainer blockVars; // all vars declared in *current* block
    private ObjectContainer goalVars; // all vars that belong to the goal
    /**
     * Any var not in this container counts as local in isLocalVar().
     */
    private ObjectContainer tmpGlobalVars; // variables to be passed as parameters

    //@ invariant supportUnboundVars ==> (\forall var; isBound(var) ==> !unboundVars.contains(var));

    //@ invariant supportUnboundVars ==> unboundVars.size() + variableTable.size() == variableClasses.size();

    public VariableTable () {
        variableTable=new HashMap();
        variableClasses=new HashMap();
        variableNames=new HashMap();
        variableObjects=new HashMap();
        variableObserver=new HashMap();
        usedVariables=new HashMap();
        unboundVars=new ObjectContainer();
        blockVars=new ObjectContainer();
        tmpGlobalVars=new ObjectContainer();
        goalVars=new ObjectContainer();
        counter=1;
        changed=false;
    }


    /** notifies all user defined constraints observing the variable
      * that its value has changed
    */
    public  void    updateVariableObservers(Object variable){
        ObjectContainer observers = getVariableObservers(variable);
	if (observers != null){
            for (int i=0, n=observers.size(); i<n; i++) {
	        VarObserver o = (VarObserver) observers.get(i);
	        o.observer.setAt(variable,o.position);
            }
	}
    }

    /** remove all the observers for the user defined constraint constraint
    */
    public void updateVariableObservers(UDConstraint constraint) {
        ObjectContainer v = getUsedVariables(constraint);
        if (v != null)
            for (int i=0, n=v.size(); i<n; i++){
               removeFromObserverList(v.get(i),constraint);
            }
    }
    public void addUsedVariables(Constraint constraint, ObjectContainer v){
        usedVariables.put(constraint,v);
    }

    public ObjectContainer getUsedVariables(Constraint constraint){
        return (ObjectContainer)usedVariables.get(constraint);
    }

    public boolean hasVariables(Constraint constraint){
        return usedVariables.containsKey(constraint);
    }


    /*@ requires hasVariables(c);
      @ ensures  !hasVariables(c);
      @*/
    public void removeVariableUser(Constraint constraint){
        usedVariables.remove(constraint);
    }

    /*@ requires variable!=null;
      @  ensures hasObservers(variable);
      @*/
    public void addAsVariableObserver(Object variable, int i,Constraint constraint){
        // The map entry is created only once an observer is really added, so hasObservers() stays
        // false for a var that never got one.
        ObjectContainer container=(ObjectContainer)variableObserver.get(variable);
        if(container==null) container=new ObjectContainer();
        VarObserver newObserver=new VarObserver(i,constraint);
        // Duplicates are detected with VarObserver's equality, so adding the same observer twice
        // leaves one entry.
        if(!container.contains(newObserver)){
                container.add(newObserver);
                variableObserver.put(variable,container);
        }
    }

    public boolean hasObservers(Object variable){
        return variableObserver.containsKey(variable);
    }

    public ObjectContainer getVariableObservers(Object variable){
        if(hasObservers(variable)) return (ObjectContainer)variableObserver.get(variable);
        else return null;
    }


  /** remove the observer constraint from the observers list of the variable variable
  */
    public void removeFromObserverList(Object variable, Constraint constraint){
	ObjectContainer container = (ObjectContainer)variableObserver.get(variable);
	if (container != null){
	    // Only the first matching observer is removed. The return right after the remove keeps the
	    // index loop from running past the shrunk container.
	    for (int i=0, n=container.size(); i<n; i++){
        	VarObserver observer = (VarObserver)container.get(i);
        	if (observer.observer.equals(constraint)) {
		    container.remove(observer);
		    // The whole used-variable record of the constraint goes, not only this var.
		    usedVariables.remove(observer.observer);
		    return;
        	}
	    }
        }
    }

    /** remove All observers from the list
    */
    public void removeAllObservers(){
        // Empties both observer maps through their iterators; bindings and declarations are kept.
        for (Iterator iter=variableObserver.keySet().iterator(); iter.hasNext();){
            iter.next();
            iter.remove();
        }
        for (Iterator iter=usedVariables.keySet().iterator(); iter.hasNext();){
            iter.next();
            iter.remove();
        }
    }

    public  ObjectContainer getBoundVarsWith(Object value){
        ObjectContainer result = new ObjectContainer();
        // containsValue() skips the scan when no var holds the value. The result is an empty
        // container then, never null.
        if(variableTable.containsValue(value)){
            for(Iterator iter=variableTable.keySet().iterator();iter.hasNext();){
                Object key=iter.next();
                Object data=variableTable.get(key);
                if(data.equals(value)){
                    result.add(key);
                }
            }
        }
        return result;
    }

	/**
	 * bind two objects
	 * on trail add an action that removes the binding again.
	 */
	public void bind(final Object var, Object val, TrailStack trail) {
		// Rebinding is refused; a bound var must be unbound first.
		if (variableTable.get(var)!=null) {
			throw new RuntimeException("Paranoia: var is already in the variableTable. old value="+variableTable.get(var)+", new value="+val);
		}
		// A null trail records no undo. The undo action of unbind() passes null, so replaying it
		// pushes nothing new.
		if (trail!=null) {
			trail.add(new Runnable() {
				public void run() {
					unbind(var,null);
				}});
		}
		variableTable.put(var,val);
		if (supportUnboundVars) {
			unboundVars.remove(var);
		}
		// Only goal vars raise the flag that isUpdated() reports.
		if (isGoalVar(var)) {
			changed = true;
		}
	}
	
	/**
	 * Reading consumes the flag: a second call returns false until another goal var is bound.
	 */
	public boolean isUpdated() {
		if (changed) {
			changed=false;
			return true;
		} else {
			return false;
		}
	}

	public void addGoalVar(Object var) {
		goalVars.add(var);
	}

	public boolean isGoalVar(Object var) {
		return goalVars.contains(var);
	}
	
	/** checks if the variable var is bond to another value
	@param var -the variable which is checked if it is bound
	@return true-if the variable is bound, false - otherwise
	*/
	
	//@ pure
	public boolean isBound(Object var){
	        // Values for which Util.isJMLE() holds never count as bound and have no binding.
	        if (Util.isJMLE(var)) return false;
		return variableTable.get(var)!=null;
	}

	/** returns the value for the variable var (one link from the chain)
	@param var -the variable whose binding is looked up
	@return the binding for the var, null if there's no binding
	*/
	public Object getBinding(Object var){
	        if (Util.isJMLE(var)) return null;
		return variableTable.get(var);
	}

	public ObjectContainer getUnboundVars() {
            if(!supportUnboundVars) throw new
                RuntimeException("To use this method, set VariableTable.supportUnboundVars=true");
	    return unboundVars;
	}

	public ObjectContainer toObjectContainer() {
	    return new ObjectContainer(variableTable.keySet().iterator());
	}

	public ObjectContainer getGoalVars() {
	    // Returns the live container, not a copy.
	    return goalVars;
	}

	/** unbind all the variables from the actual variable table
		called for undoing of the bindings created in a
		previous iteration.This method adds to the trail information for backtracking
		that would undo all the bindings that are removed by this method
		*/


    public void unbindAll(TrailStack trail) {
        // physically=false keeps unbind() from removing entries during this key-set iteration,
        // which would fail; the clear() below removes them all at once. Undo entries are still
        // pushed per var.
        for (Iterator iter=variableTable.keySet().iterator(); iter.hasNext(); ) {
            Object var=iter.next();
            unbind(var,trail,false);
        }
        variableTable.clear();
    }

    /** unbinds from this var table the vars from container vars.
    	this method add to the trail information so that they can be undone at
    	backtracking
    	*/
    public void unbindVars(ObjectContainer vars, TrailStack trail){
      // With a non-null trail every var must be bound, or unbind() throws.
      int size = vars.size();
    	for(int i=0; i< size;i++){
          unbind(vars.get(i),trail);
        }
    }

    /*the difference between unbindvars and unbindvarswithcheck is that while
    unbindvars should be called when we know that all the variables are really
    bounded ,unbindVarsWithCheck only unbinds the variables that are
    currently bound in this var table.
    */
    public void unbindVarsWithCheck(ObjectContainer vars, TrailStack trail){
        int size = vars.size();
        for(int i=0; i< size;i++){
	    Object var=vars.get(i);
            if(isBound(var)){
            	unbind(var,trail);
            }
        }
    }

    public void unbind(Object var, TrailStack trail) {
		unbind(var, trail, true);
	}

	public void unbind(final Object var, TrailStack trail, boolean physically){
		if (trail!=null) {
			// The old value is read before removal so the undo can rebind it; with a trail,
			// unbinding an unbound var throws.
			final Object oldValue = variableTable.get(var);
			if (oldValue==null) {
				throw new RuntimeException("Paranoia: oldValue==null");
			}
			trail.add(new Runnable() {
				public void run() {
					bind(var,oldValue,null);
				}});
		}
		// Observers run while the old binding is still in the table.
		ObjectContainer observers = getVariableObservers(var);
		if (observers != null){
			for (int i=0, n=observers.size(); i<n; i++) {
				VarObserver o = (VarObserver) observers.get(i);
				o.observer.setAt(var,o.position);
			}
		}
		if (physically) {
			variableTable.remove(var);
		}
		if (supportUnboundVars) {
			// The contains check keeps unboundVars free of duplicates.
			if(!(unboundVars.contains(var)))
				unboundVars.add(var);
		}
	}

	/*@ ensures blockVars.contains(var); @*/
	public void addToBlock(Object var){
	    blockVars.add(var);
	}

	public void unbindAllBlockVars(TrailStack trail) {
	    unbindVars(blockVars,trail);
	}

	public void setGlobalVars(ObjectContainer tmpVars) {
	    // The given container is kept by reference, not copied.
	    tmpGlobalVars = tmpVars;
	}

	/*@ ensures (\forall Object i; true; !tmpGlobalVars.contains(i));
	  @*/
	public void resetGlobalVars() {
	    tmpGlobalVars.removeAll();
	}

	public boolean isLocalVar(Object varIn) {
	    return !tmpGlobalVars.contains(varIn);
	}

	/**
	 * unchain returns the last variable in the chain, i.e. one that has no
	 * value bound or that is bound to a nonvariable object
	 */
	public Object unchain(Object var) {
	    Object newVar=var;
		// X->Y, Y->5: unchain(X) returns Y, the last var before a non-variable. X->Y with Y
		// unbound returns Y. An unbound var returns itself.
		while(isBound(var)){
			newVar = var;
			var = getBinding(var);
			// A binding with no class entry is not a variable, so the chain stops before it.
			if(var==null || variableClasses.get(var)==null){
				return newVar;
			}
		}
		return var;
	}

	/** return the value at the end of the variable chain that represents
	the value of var
	@param var -the inital object which value that we want to know
	@return the first object in the chain of values and variables that the
	var points to that is not a bound variable
	*/
	public Object getValue(Object v){
		// Follows links to the first non-variable or unbound var: X->Y, Y->5 gives 5. The bindings
		// must not form a cycle, or this loop never ends.
		while (v!=null && isBound(v) && variableClasses.get(v)!=null){
			v=getBinding(v);
		}
		return v;
	}

	/** checks if the variable v is really a variable
	@param v-the data that checked
	@return true if v is a declared variable, false otherwise
	*/
	public boolean isVariable(Object v) {
		if (v==null) return false;
		// Values for which Util.isNonVar() holds are never variables, even if declared.
		if (Util.isNonVar(v)) return false;
		if(variableClasses.get(v)!=null) return true;
		return false;
	}


	public boolean isAnyVariable(ObjectContainer arguments) {
		for (int i=0, n=arguments.size(); i<n; i++){
			if(this.isVariable(arguments.get(i))) return true;
		}
		return false;
	}


	/** there are two functions to declare a variable: with a generated name
	and with a given name
	@param var-the variable to be declared
	@param className-the class from which the var is part of
	@return -none
	*/
	public void declare(Object var, String className) {
		// Generated names run "_VAR1", "_VAR2", and so on.
		declare(var, className, "_VAR"+(counter++));
	}

	public void declare(Object var, String className, String varName) {
		java.lang.Class cls = null;
		try {
			cls = java.lang.Class.forName(className);
		} catch(ClassNotFoundException e){
			throw new IllegalArgumentException("could not find class " + className);
		}
		variableClasses.put(var,cls);
		variableNames.put(var, varName);
                // Reusing a name makes getVariableObject() return the latest var.
                variableObjects.put(varName,var);
		if (supportUnboundVars) {
			unboundVars.add(var);
		}
	}


        public Object getVariableObject(String varName) {
           return variableObjects.get(varName);
        }


	public Class getVariableClass(Object var) {
		return (Class)variableClasses.get(var);
	}

	public String getVariableName(Object var) {
		return (String)variableNames.get(var);
	}


        public ObjectContainer getEQConstraints() {
            ObjectContainer result=new ObjectContainer();
            // One Equality per bound var, pairing it with its direct binding.
            for (Iterator iter=variableTable.keySet().iterator(); iter.hasNext(); ) { //each entry in the hash
                Object key=iter.next();
                Equality eq=new Equality(key,variableTable.get(key));
                eq.setVTable(this);
                result.add(eq);
            }
            return result;
        }

        public int size() {
           return variableTable.size();
        }

        public String toString() {
            String result="{";
            boolean first=true;
            ObjectContainer sorted = new ObjectContainer();
            for (Iterator iter=variableTable.keySet().iterator(); iter.hasNext(); ) { //each entry in the hash
                String entry="";
                Object key=iter.next();
                entry+=(String)variableNames.get(key);
                entry+="<-";
                Object data=variableTable.get(key);
                // we found a variable, we print its name
                if (isVariable(data)) {
                    entry+=(String)variableNames.get(data);
                } else {
                // we have a constant (!)
                    entry+=Util.JMLEString(data);
                }
                sorted.add(entry);
            } // while more vars
            // Sorting makes the output independent of HashMap order.
            Util.sortContainer(sorted);
            for (int i=0; i<sorted.size(); i++) {
               if (first) {
                    first=false;
                } else {
                    result+=", ";
                }
                result+=sorted.get(i);
            }
            return result+"}";
        }

        public String classesToString() {
                return ""+variableClasses;
        }
        public String namesToString() {
                return ""+variableNames;
        }
        public String blockVarsToString() {
                return ""+blockVars;
        }

        public VTableState getVTableState() {
                // Shallow copies. Goal vars, global vars, name-to-var lookups and observers are
                // not saved.
                return new VTableState((HashMap)variableTable.clone(),
					 (HashMap)variableClasses.clone(),
					 (HashMap)variableNames.clone(),
					 (ObjectContainer)blockVars.clone(),
					 supportUnboundVars?
					 (ObjectContainer)unboundVars.clone(): null);
        }

        public void setVTableState(VTableState state) {
                variableTable= (HashMap)state.variableTable.clone();
                variableClasses = (HashMap)state.variableClasses.clone();
                variableNames = (HashMap)state.variableNames.clone();
                blockVars = (ObjectContainer)state.blockVars.clone();
		if (supportUnboundVars) {
			unboundVars = (ObjectContainer)state.unboundVars.clone();
		}
                // Restoring a state drops all observers and used-variable records.
                removeAllObservers();
                usedVariables.clear();
        }

        public String[] toStringArray() {
            int size = variableTable.size();
            String[] result=new String[size];
            int j=0;
            // The j<size guard stops at the array length.
            for (Iterator iter=variableTable.keySet().iterator(); iter.hasNext() && j<size; j++) {
                result[j]="";
                Object key=iter.next();
                result[j]+=(String)variableNames.get(key);
                result[j]+="=";
                Object data=variableTable.get(key);
                // we found a variable, we print its name
                if (isVariable(data)) {
                    result[j]+=(String)variableNames.get(data);
                } else {
                    result[j]+=Util.JMLEString(data);
                }
            }
            return result;
        }

        String variableToString(Object var) {
                if (isVariable(var))
                    if(isBound(var)){
                            Object value=getBinding(var);
                            if(isVariable(value)) value=getVariableName(value);
                            return getVariableName(var)+"("+"="+Util.JMLEString(value)+")";
                    }
                    else return getVariableName(var);
                else return Util.JMLEString(var);

        }

       /**
        * Only one link is checked: X->Y matches (X,Y), but X->Y->Z does not match (X,Z).
        */
       public boolean variablesAreEqualOrBound(Object var1, Object var2){
          if(var1==null && var2==null){//if both objects are null then we have equality
            return true;
          }
          if(var1==null || var2==null){
            return false;
          }
          if(var1.equals(var2)) return true;
          if(isVariable(var1)) if(var2.equals(getBinding(var1))) return true;
          if(isVariable(var2)) if(var1.equals(getBinding(var2))) return true;
          return false;
        }

	// collects startVar and all variables linked to it through bindings
	public ObjectContainer getEqualVars(Object startVar) {
	    // Example: X->Y and Z->Y give X, Z, Y from getEqualVars(X). "added" stops a var from being
	    // visited twice.
	    ObjectContainer result = new ObjectContainer();
	    java.util.HashMap added = new java.util.HashMap();
	    ObjectContainer remain = new ObjectContainer();
	    remain.add(startVar);
	    added.put(startVar, startVar);
	    while (remain.size()>0) {
	        // process this var:
		    Object temp = remain.get(remain.size()-1);
        	    remain.remove(remain.size()-1);
	            result.add(temp);

		    if (isBound(temp)) {
		        Object val = getBinding(temp);
			// Only a variable binding is followed; a constant is not added to the result.
			if (isVariable(val) && !added.containsKey(val)) { 
			    remain.add(val);
			    added.put(val, val);
			}
		    }
        
		    // Now search through the table for others with the same val.
		    // now match for each var to check values, not touching the var.
		    for (Iterator iter=variableTable.keySet().iterator(); iter.hasNext(); ) {
			Object var = iter.next();
			if (isBound(var) && !added.containsKey(var)) {
			   Object val = var;
			   // The walk stops at an unbound var, at null, or at the first var already collected.
			   while (val!=null && isBound(val) && !added.containsKey(val)) {
			       val = getBinding(val);
				  }
			   if (val!=null && added.containsKey(val) && !var.equals(val)) {
			       remain.add(var);
			       added.put(var, var);
			   }
			}
		    }
		}
		return result;
	}
	
       public Iterator getVariables(){
         return variableClasses.keySet().iterator();
       }

       public void removeVariables(){
         for(Iterator iter=getVariables();iter.hasNext();){
               Object key=iter.next();
               // Only VarObject keys are dropped from names (both ways), unbound vars, observers,
               // bindings and, through iter.remove(), classes.
               if(key instanceof VarObject){
                 variableObjects.remove(variableNames.get(key), key);
                 unboundVars.remove(key);
                 variableNames.remove(key);
                 variableObserver.remove(key);
                 variableTable.remove(key);
                 iter.remove();
               }
            
         }
       }
}
