/*
 * Holds a snapshot of the variable table's maps and lists in public fields, kept exactly as passed
 * in, and renders the bindings as text.
 */
package org.pridabex.jmlexec.jack.evaluator;

import java.util.HashMap;
import java.util.Iterator;


public class VTableState {
  public HashMap variableTable;
  public HashMap variableClasses;
  public HashMap variableNames;
  public ObjectContainer blockVars;
  public ObjectContainer unboundVars;

  public VTableState(HashMap vt,
                     HashMap vc,
                     HashMap vn,
                     ObjectContainer bv,
                     ObjectContainer uv) {
     variableTable = vt;
     variableClasses = vc;
     variableNames = vn;
     blockVars = bv; 
     unboundVars = uv;
  }


  /**
   * Anything Util.isNonVar accepts is never a variable; otherwise a value counts as one only when
   * it is a key of variableClasses.
   */
  private boolean isVariable(Object arg) {
      if (Util.isNonVar(arg)) return false;
      return variableClasses.containsKey(arg);
  }


  public String toString() {
     String retStr="{";
     boolean first = true;
     Object var;
     String varname;
     Object value;
     
	  // Entries come in HashMap order, each written as name=value, where a JMLE value is shown
	  // through Util.JMLEString and a value that is itself a variable is shown by its name.
	  Iterator varenum = variableTable.keySet().iterator();
     while (varenum.hasNext()) {
        
        if (first) first = false; else retStr +=", ";
        
        var = varenum.next();
        varname = (String)variableNames.get(var);
        
        retStr += varname+"=";
        
        value = variableTable.get(var);
        if (Util.isJMLE(value)) {
          retStr += Util.JMLEString(value);
        } else if (isVariable(value)) {
          retStr += (String)variableNames.get(value);
        } else {
          retStr += value;
        }
         
     }
     retStr +="}";
     return retStr;
  }
}
