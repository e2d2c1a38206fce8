package org.pridabex.jmlexec.constraints;

import java.util.Iterator;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.jack.evaluator.ObjectContainer;
import org.pridabex.jmlexec.jack.evaluator.SChoice;
import org.pridabex.jmlexec.jack.evaluator.SDepthFirstExploration;
import org.pridabex.jmlexec.jack.evaluator.SSearch;
import org.pridabex.jmlexec.jack.evaluator.UDConstraint;
import org.pridabex.jmlexec.runtime.FDomain;
import org.pridabex.jmlexec.runtime.GenMethod;
import org.pridabex.jmlexec.runtime.InsufficientInformationException;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyBoolean;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.MyLong;
import org.pridabex.jmlexec.runtime.MyNumber;
import org.pridabex.jmlexec.runtime.NoValueException;
import org.pridabex.jmlexec.runtime.VarObject;
import org.pridabex.models.JMLCollection;

/**
 * The class Choice is used to make the choice point in the search tree.
 *
 */

public class JChoice implements SChoice {

  /**
   * Maximum domain size an fdVar may have and still be enumerated by findSmallestDomain. It is
   * static and public, so a change applies to every JChoice.
   */
  public static int DOMAIN_SIZE = 50;

  /**
   * Counts constructions across all instances. The first JChoice gets number 1. The number only
   * appears in trace output.
   */
  private static int numChoices = 0;
  private int number;
  /**
   * true if the last choice failed.
   */
  private boolean failed;

  /** true if trace information is to be printed */
  private boolean trace = false;
  /**
   * continuation: the next choice that will be done if everything goes
   * well. We need this only when no constraint is reduceable.
   */
  private SChoice continuation;
  /**
   * active1 and active2: the first and second active constraints of the
   * system.
   */
  private UDConstraint active1, active2;
  /**
   * variable: a variable which is used while reducing the first
   * active constraints. We need this to be able to refer to it when
   * constructing active2.
   */
  private Object variable;
  /**
   * curVal: when solving an FDVAR, we need to remove a value from its domain.
   */
  private long curVal = 0;


  public JChoice() {
    numChoices++;
    number = numChoices;
    failed = false;
  }

  /**
   * Create a new choice element (for trace information)
   */
  public JChoice(boolean t) {
	// Chains to the no-argument constructor so the choice still gets a number and starts with
	// failed cleared.
	this();
    trace = t;
  }

  /**
   * Create a new choice element (for trace information)
   */

  public JChoice(boolean t, SChoice continuation) {
    this(t);
    this.continuation = continuation;
 } 

  /**
   * Checks whether an element is grounded.
   * If the variable refers to object cl (as a string) in system,
   * this method returns true.
   *
   * @param o       The element to be tested.
   * @param cl      The types of the possible value.
   * @param system  The constraint system.
   * @return true    if the element is grounded.
   */
  private boolean ground(Object o, String cl, ConstraintSystem system) {
    // Returns false when o is null, when o has no value yet (NoValueException), or when cl cannot
    // be loaded. The class test is exact equality, so a value of a subclass of cl does not count
    // as ground.
    try {
      return  o != null
           && system.getVarValue(o).getClass().equals(Class.forName(cl));
    } catch(ClassNotFoundException ee) {
        System.out.println("Class not found.");
    } catch(NoValueException ex) { }
    return false;
  }

  /**
   * This method returns true if o represents a JMLCollection in system, and
   *  the collection represented by o is empty.
   *
   * @param o       The collection.
   * @param system  The constraint system.
   * @return true if the collection is empty.
   */
  private boolean isEmpty(Object o, ConstraintSystem system) {
    // Casts the value to JMLCollection, so callers must first establish through ground that o
    // holds a collection of the expected type.
    return  ( (JMLCollection) system.getVarValue(o)).int_size() == 0;
  }

  /**
   * This method returns true if constraint has constraint name like
   * name.
   *
   * @param constraint      The constraint which is tested for its name.
   * @param name   This is the string which we search.
   * @return true if constraint.k == name.
   */
  private boolean is(UDConstraint constraint, String name) {
    // A null constraint yields false, so checks on active1 or active2 before they have been set
    // simply fail.
    return constraint != null && constraint.getIdentifier().equals(name);
  }


  /**
   * try to run goals in constraint system;
   * if successful and interactive, start a depth first search
   */
  public static boolean runGoal(ConstraintSystem left, boolean trace, boolean interactive) {
	// The goals run first. A depth-first search from a fresh choice point happens only when they
	// succeed and interactive is true.
	boolean success = left.callGoal(trace);
	if(success & interactive )
	{
		JChoice right = new JChoice(trace);
		success =
	     SSearch.first( new SDepthFirstExploration(left, right) );
	}
    return success;
  }

  public static boolean runGoal(ConstraintSystem left, boolean trace) {
    // Defaults to interactive mode, so a search follows successful goals.
    return runGoal(left, trace, true);
  }


  /**
   * This method tests whether two variables are equal in the variable
   * table of system, i.e. whether var1 and var2 are connected in the
   * variable table of system.
   *
   * @param var1            First variable.
   * @param var2            Second variable.
   * @param system           The system to be tested.
   * @return               true if var1 and var2 are equal.
   */
  private boolean equalVars(Object var1, Object var2, ConstraintSystem system) {
    // Two variables count as equal when var2 is among the variables bound together with var1, not
    // when they are the same object.
    return system.getVariableTable().getEqualVars(var1).contains(var2);
  }

  /**
   * This method finds a constraint with constraint name like name
   * and with argument (an element of a JML collection) at position arg
   * of constraint c is grounded and nonempty. The type of the collection
   * is looked up in the arguments of c with offset from the end.
   *
   * If such a constraint is found, active1 is set to c.
   *
   * @param c                The constraint to be tested.
   * @param name             The name of the constraint to compare with.
   * @param arg              The position in the argument list of constraint c,
   *                         where the element to be tested is stored.
   * @param offset           The position of the JML collection in the argument list
   *                         of c.
   * @param system           The system of the environment.
   * @return                 true if such a constraint has been found.
   */
  private boolean findConstraintWGroundArg(UDConstraint c, String name,
                        int arg, int offset, ConstraintSystem system) {

    if (is(c, name)) {
      // The collection type is read from the end of the argument list. For example, with arity 5
      // and offset 2, argument 3 names the type.
      String type = MPATH + (String) c.getArgAt(c.getArity() - offset);
      boolean search;

      search = ground(c.getArgument(arg), type, system);
      if (search) {
        // Tested only after ground succeeds, because isEmpty casts the value to JMLCollection.
        search = !  isEmpty(c.getArgument(arg), system);
      }

      if (search) {
        active1 = c;
      }

      return  search;
    }
    else
      return  false;
  }

  /**
   * This method searches for a constraint with constraint name like name
   * and with argument (an element of a JML collection) at position arg
   * of constraint c is grounded and nonempty. When such a constraint is found
   * and the collection is nonempty, a new variable is added to system and a new
   * trailer constraint for the collection is placed in active2. Otherwise the
   * constraint trailer(C,T) for the collection C is searched among the active
   * constraints and placed in active2.
   *
   * If c has the given name, then active1 is set to c.
   *
   * @param c                The constraint to be tested.
   * @param name             The name of the constraint to compare with.
   * @param arg              The position in the argument list of constraint c
   *                         where the element to be tested is stored.
   * @param system           The system of the environment.
   * @return                 true if such a constraint has been found.
   */
  private boolean findConstraintWTrailer(UDConstraint c, String name, int arg,
                              ConstraintSystem system) {
    // active1 is overwritten whenever the name matches, even when the method returns false.
    // Callers that test more conditions after this call see active1 already changed.
    ObjectContainer constraints = system.getActiveConstraints();
    if (is(c, name)) {
      active1 = c;

      String tc = (String) c.getArgAt(c.getArity() - 2);
      boolean search;

      search = ground(c.getArgument(arg), MPATH + tc, system);
      if (search) {
        search = !  isEmpty(c.getArgument(arg), system);
      }

      // When the collection is ground and nonempty, the first iteration already succeeds and a
      // fresh trailer goal is built. Otherwise an existing trailer(C,T) is searched for, where C
      // is bound together with the tested argument.
      for (Iterator i = constraints.iterator(); i.hasNext(); ) {
        UDConstraint t = (UDConstraint) i.next();
        if (search || (is(t, "trailer")
                    && equalVars(c.getArgument(arg), t.getArgument(0), system))) {
          if (search) {
            // Kept in a field so the second alternative can register the same trailer variable
            // again.
            variable = new VarObject();
            system.addVariable(variable, MPATH + tc);
            active2 = new TRAILERConstraint(active1.getArgument(arg), tc, variable);
            system.addGoalConstraint(active2);
          }
          else {
            active2 = t;
          }

          return  true;
        }
      }
    }
    return  false;
  }

  /**
   * This method searches for a finite domain variable in system
   * whose domain variable is the smallest in system.
   * Finite variables can be a source of excessive computation times.
   * Minimizing their size can help to improve performance.
   *
   * @param system      The constraint system to search in.
   * @return            A finite domain variable with smallest domain.
   */

  private UDConstraint findSmallestDomain(ConstraintSystem system) {
    UDConstraint result = null;
    // The result == null test makes the first fdVar win regardless of the initial 0. The strict <
    // keeps the earliest of equally small domains.
    double smallest = 0;
    for (Iterator i = system.getActiveConstraints().iterator(); i.hasNext();) {
      UDConstraint c = (UDConstraint) i.next();
      if(is(c, "fdVar")) {
        FDomain f = (FDomain) c.getArgument(2);
        if(result == null || f.size() < smallest) {
          result = c;
          smallest = f.size();
        }
      }
    }
    if(result != null) {
      FDomain f = (FDomain) result.getArgument(2);
      // Throws only when the smallest domain is still larger than DOMAIN_SIZE and its old value
      // lies outside the range. With DOMAIN_SIZE 50, a domain of 50 never throws.
      if(f.size() > DOMAIN_SIZE && ! f.inRange(f.oldValue()))
        throw new InsufficientInformationException
            ("Error: enumerated a finite domain variable with domain size " +
             f.size() + " > max size of " +  DOMAIN_SIZE);
    }
    return result;
  }

  /**
   * Returns the first active "or" constraint, or null if there is none.
   */
  private UDConstraint findOr(ConstraintSystem system) {
    for (Iterator i = system.getActiveConstraints().iterator(); i.hasNext();) {
      UDConstraint c = (UDConstraint) i.next();
      if(is(c, "or")) {
         return c;
	  }
    }
  return null;
 }

  /**
   * Asks the system to evaluate the current goal constraints and
   * returns the next choice: null if the goals failed, the continuation
   * if no user defined constraints remain, otherwise a new choice.
   */
  private SChoice handleChoice(ConstraintSystem system) {
	  // Runs the goals and maps the result to the next choice: null on failure, the continuation
	  // when no user-defined constraints remain, otherwise a fresh choice point.
	  failed = ! system.callGoal(trace);

    if (trace) {
      System.out.println("Goals succeeded? " + ! failed);
      System.out.println(system.getUserDefinedConstraintMemory());
    }

    if (failed) {
      return  null;
	}
    else if ( system.getUserDefinedConstraintMemory().size() == 0) {
      return  continuation;
	}
    else { // build new choice with same continuation
      // The new choice shares this continuation, so once its subtree is solved control resumes
      // where this choice would have.
      return  new JChoice(trace, continuation);
    }
  }


  /**
   *  Makes the first (first == true) or the second alternative of the
   *  choice for the active constraints of the system.
   */
  @Override
  public SChoice choose(ConstraintSystem system, boolean first) {
    // The first alternative picks a constraint in a fixed priority: an "or", then per active
    // constraint the collection rules below in order, then the fdVar with the smallest domain. The
    // second alternative dispatches on the active1, active2, variable and curVal that the first
    // alternative left in this object, so first must be called before the second alternative on
    // the same instance.
    try {

      if (trace) {
        System.out.println(system.getCopyEnvironment());
      }

      // With no user-defined constraints left, the first alternative just continues and the second
      // has nothing to offer.
      if (system.getUserDefinedConstraintMemory().size() == 0) {
        failed = false;

        if (first) {
          return  continuation;
        }
        else {
          return  null;
        }
      }

      ObjectContainer constraints = system.getActiveConstraints();

      if (first) {
        //search for OR clauses and handle them
        UDConstraint aConstraint = findOr(system);
        // Argument 0 of "or" is the GenMethod for the first disjunct. Argument 1, run in the
        // second alternative, is the other.
        if(aConstraint != null){
          active1 = aConstraint;
          ((GenMethod)aConstraint.getArgument(0)).run(system);
          system.removeGoalConstraint(aConstraint);

          if (trace) {
            System.out.println("Choice 1");
            System.out.println("JChoice number " + number);
            System.out.println("replacing or with " +
                               system.getUserDefinedConstraintMemory());
          }
	      failed = ! system.callGoal(trace);
          return handleChoice(system);
        }

          for (Iterator i = constraints.iterator(); i.hasNext();) {
            UDConstraint c = (UDConstraint) i.next();

            // count(E,T,N,C) on a sequence, first alternative: the first element of E is the
            // counted item, N is positive, and the trailer holds N-1 occurrences.
            // findConstraintWTrailer runs before the sequence test, so its side effects happen for
            // other collection types too.
            if (findConstraintWTrailer(c, "count", 0, system)
                  && c.getArgAt(c.getArity() - 2).equals("JMLObjectSequence")) {
				  String tc1 = (String) c.getArgAt(c.getArity() - 2);
				  system.removeGoalConstraint(active1);
				  // active1: count(E,T,N,C), active2:trailer(F,T)
				  system.addGoalConstraint(new FIRSTConstraint(active2.getArgument(0), tc1, active1.getArgument(1)));
				  VarObject sat1 = new VarObject();
				  system.addVariable(sat1, "org.pridabex.jmlexec.runtime.MyInteger");
				  // the count must be positive
				  system.addGoalConstraint(new LTConstraint
                                       (
                                               new MyInteger(0),
                                               active1.getArgument(3),
                                               MyBoolean.TRUE()
                                       )
                              );
				  // sat1 = N + (-1). For example, a count of 3 requires 2 more occurrences in the
				  // trailer.
				  ADDNUMSConstraint sat = new ADDNUMSConstraint(active1.getArgument(3),new MyInteger(-1),sat1);
				  system.addGoalConstraint(sat);
				  
				  COUNTConstraint sat2 = new COUNTConstraint(active2.getArgument(2), active1.getArgument(1),tc1,sat1);
				  system.addGoalConstraint(sat2);
                  if (trace) {
			        System.out.println("Choice 1: " + active1 + " replaced by " +sat2);
                    System.out.println("JChoice number " + number);
					System.out.println(sat);
                  }
				  return handleChoice(system); 
                }

			  else if (findConstraintWTrailer(c, "concat", 3, system)) {
				  String tc1 = (String) c.getArgAt(c.getArity() - 2);

				  ISEMPTYConstraint isEmptyGoal = new ISEMPTYConstraint(active1.getArgument(0), tc1);
				  EQUALSConstraint equalsGoal= new EQUALSConstraint(
                                    active1.getArgument(1),
                                    active1.getArgument(3),
                                    tc1);
 
				  system.removeGoalConstraint(active1);

                  system.addGoalConstraint(isEmptyGoal);
				  system.addGoalConstraint(equalsGoal);

                  if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " +
                                       isEmptyGoal);
                    System.out.println("and " + equalsGoal);
                  }
			      return handleChoice(system);
			  }

			  else if (findConstraintWTrailer(c, "itemAt", 0, system)) {
				  String tc1 = (String) c.getArgAt(c.getArity() - 2);

				  FIRSTConstraint firstGoal = new FIRSTConstraint(active1.getArgument(0), tc1,active1.getArgument(3));
				  EQUALEQUALConstraint equiGoal= new EQUALEQUALConstraint(active1.getArgument(1),new MyInteger(0));
				  system.removeGoalConstraint(active1);

                  system.addGoalConstraint(firstGoal);
				  system.addGoalConstraint(equiGoal);

                  if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " +
                                       firstGoal);
                  }
			      return handleChoice(system);
			  }

			  else if (findConstraintWTrailer(c, "indexOf", 0, system)  && c.getArgAt(c.getArity() - 2).equals("JMLObjectSequence")) {
					String tc1 = (String) c.getArgAt(c.getArity() - 2);
					system.removeGoalConstraint(active1);
					FIRSTConstraint f1 = new FIRSTConstraint(active1.getArgument(0), tc1,active1.getArgument(1));
					EQUALEQUALConstraint e1= new EQUALEQUALConstraint(active1.getArgument(3),new MyInteger(0));

                  system.addGoalConstraint(f1);
                  system.addGoalConstraint(e1);

						 if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " +
                                       f1);
					System.out.println("and " + e1);
                  }
				  

				  return handleChoice(system); 
					
				  }

			  else if (findConstraintWTrailer(c, "insertAfterIndex", 0, system)) {
				  	String tc1 = (String) c.getArgAt(c.getArity() - 2);
 
					system.removeGoalConstraint(active1);

					VarObject e_p = new VarObject(); system.addVariable(e_p,MPATH+tc1);

					TRAILERConstraint n = new TRAILERConstraint(active1.getArgument(4), tc1, e_p);

					FIRSTConstraint f1 = new FIRSTConstraint(active1.getArgument(4), tc1,active1.getArgument(2));

					EQUALSConstraint e1 = new EQUALSConstraint(active1.getArgument(0), e_p, tc1);

					EQUALEQUALConstraint indexGoal = new EQUALEQUALConstraint(active1.getArgument(1),new MyInteger(-1));

					system.addGoalConstraint(n);
					system.addGoalConstraint(f1);
					system.addGoalConstraint(e1);
                    system.addGoalConstraint(indexGoal);

                    if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " + n + ",");
					System.out.println(n + ", " + f1 + ", " + e1 + ", " + indexGoal);
                  }
				  return handleChoice(system); 
			  }

			 else if (findConstraintWGroundArg(c, "insert", 3, 2, system)) {
				  String tc1 = (String) c.getArgAt(c.getArity() - 2); //E

				  system.removeGoalConstraint(active1);

     			  EQUALSConstraint goal1 = new EQUALSConstraint(active1.getArgument(0),active1.getArgument(3),tc1);
				  HASConstraint goal2 = new HASConstraint(active1.getArgument(0),active1.getArgument(1),tc1);
				  HASConstraint goal3 = new HASConstraint(active1.getArgument(3),active1.getArgument(1),tc1);

                  system.addGoalConstraint(goal1);
				  system.addGoalConstraint(goal2);
                  system.addGoalConstraint(goal3);

                  if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " +
                                       goal1 + ",");
					System.out.println(goal2 + ", and " + goal3);
                  }
			      return handleChoice(system);
			}

			else if (findConstraintWGroundArg(c, "has", 0, 1, system)) {
			  String tg1 = (String) c.getArgAt(c.getArity() - 1);

              system.removeGoalConstraint(active1);
	    
			  // The chosen element stays in variable, because the second alternative removes
			  // exactly this element.
			  variable =  JMLTool.choose((JMLCollection) system.getVarValue(active1.getArgument(0)),tg1);

			  EQUALEQUALConstraint goal1= new EQUALEQUALConstraint(active1.getArgument(1),variable);
              system.addGoalConstraint(goal1);

              if (trace) {
				  System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " + goal1 );
                  }
			      return handleChoice(system);
			}

			  else if (findConstraintWGroundArg(c, "isFSubset", 1, 1, system)) {
					String tg1 = (String) c.getArgAt(c.getArity() - 1);
					system.removeGoalConstraint(active1);

					JMLCollection jc1 = (JMLCollection) system.getVarValue(active1.getArgument(1));

        			    VarObject sat2 = new VarObject();
						VarObject sat1 = new VarObject();

					    system.addVariable(sat2,MPATH+tg1);
					    system.addVariable(sat1,"org.pridabex.jmlexec.runtime.MyInteger");
						variable = JMLTool.choose(jc1,tg1);

						HASConstraint F1 = new HASConstraint(active1.getArgument(0),variable, tg1);
						ADDNUMSConstraint F2 = new ADDNUMSConstraint(active1.getArgument(2),new MyInteger(1),sat1);
						REMOVEConstraint F3 = new REMOVEConstraint(active1.getArgument(1),variable, tg1,sat2);
						ISFSUBSETConstraint F4 = new ISFSUBSETConstraint(active1.getArgument(0),sat2,sat1,active1.getArgument(3),tg1);

                  system.addGoalConstraint(F1);
				  system.addGoalConstraint(F2);
				  system.addGoalConstraint(F3);
				  system.addGoalConstraint(F4);
                  if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " +
                                       F1 + ", " + F2);
                  }
			      return handleChoice(system);
			}

        }

        // No collection rule applied, so a finite domain variable is enumerated instead. The
        // smallest domain is chosen to keep branching low.
        UDConstraint result = findSmallestDomain(system);
        if(result != null) {
          active1 = result;
          FDomain f = (FDomain) result.getArgument(2);
          // curVal is remembered so the second alternative can remove exactly this value from the
          // domain.
          curVal = f.getFirst();
          system.removeGoalConstraint(result);
          EQUALEQUALConstraint constraint = new EQUALEQUALConstraint
              (active1.getArgument(0),
               MyNumber.cast(new MyLong(curVal), (String) active1.getArgument(1)));
          system.addGoalConstraint(constraint);
          if(trace) {
            System.out.println("JChoice number " + number);
            System.out.println("Choice 1: " + active1 + " replaced by " +
                               constraint);
          }
	      return handleChoice(system);
        }

        if (trace) {
          System.out.println(system.getCopyEnvironment());
        }

        // throw an exception
        throw new InsufficientInformationException("Insufficient information.");
      }

      // Second alternative of an fdVar: the same variable with curVal excluded from its domain.
      if (is(active1, "fdVar")) {
        system.removeGoalConstraint(active1);

        if (trace) {
          System.out.println("JChoice number " + number);
          System.out.print("Choice 2: " + active1 + " replaced by ");
        }

        // curVal is removed from a copy rather than from the domain held by active1.
        FDomain o = ( (FDomain) active1.getArgument(2)).copy();
        o.remove(curVal);
        FDVARConstraint constraint = new FDVARConstraint(active1.getArgument(0),
                                                 (String) active1.getArgument(1),
                                                 o );
        system.addGoalConstraint(constraint);

        if (trace) {
          System.out.println(constraint + ".");
        }
	    return handleChoice(system);
      }

	  if (is(active1, "or")) {
		system.removeGoalConstraint(active1);
		((GenMethod)active1.getArgument(1)).run(system);
        if (trace) {
          System.out.println("Choice 2");
          System.out.println("JChoice number " + number);
          System.out.println("replacing or with " +
                             system.getUserDefinedConstraintMemory());
        }
	    return handleChoice(system);
	  }

      if (is(active1, "count") && is(active2, "trailer")) {

		  String tc = (String) active1.getArgAt(active1.getArity() - 2);

		  // variable is non-null when the first alternative created a fresh trailer variable. It
		  // and active2 are registered again for this branch.
		  if (variable != null) {

              system.addVariable(variable, MPATH + tc);
              system.addGoalConstraint(active2);

          }

		// Second alternative of count: the first element z differs from the counted item y, so the
		// trailer must hold the full count N.
		Object y = active1.getArgument(1);
 		VarObject z = new VarObject();
		system.addVariable(z, "java.lang.Object");

        system.addGoalConstraint(
                                new FIRSTConstraint(active1.getArgument(0),tc,z)
                            );
		system.addGoalConstraint(new INEQUALITYConstraint(z,y,MyBoolean.TRUE()));
		COUNTConstraint f2 = new COUNTConstraint(active2.getArgument(2),y,tc,active1.getArgument(3));

		 system.addGoalConstraint(f2);
 	     if (trace) {
		    System.out.println("Choice 2: " + active1 + " replaced by " + f2);
          	    System.out.println("JChoice number " + number);
          }
			  system.removeGoalConstraint(active1);
		  return handleChoice(system);
         }

	else if (is(active1, "concat") && is(active2, "trailer")) {

			// Second alternative of concat: argument 0 and argument 3 share their first element
			// sat1, and the tail of argument 0 concatenated with argument 1 gives the trailer of
			// argument 3.
			String tc1 = (String) active1.getArgAt(active1.getArity() - 2);

				  if (variable != null) {	
					system.addVariable(variable, MPATH + tc1);
           		       system.addGoalConstraint(active2);
				  }
			VarObject sat1 = new VarObject();
			VarObject sat2 = new VarObject();
			system.removeGoalConstraint(active1);
			
			system.addVariable(sat1,MPATH+tc1);
			system.addVariable(sat2,MPATH+tc1);

              system.addGoalConstraint(active2);

			TRAILERConstraint f1 = new TRAILERConstraint(active1.getArgument(0),tc1,sat2);
			CONCATConstraint c1 = new CONCATConstraint(sat2,active1.getArgument(1),tc1,active2.getArgument(2));
			
			FIRSTConstraint F2= new FIRSTConstraint (active1.getArgument(0), tc1, sat1);
			FIRSTConstraint F3 = new FIRSTConstraint(active1.getArgument(3),tc1,sat1);

            system.addGoalConstraint(f1);
			system.addGoalConstraint(c1);
			system.addGoalConstraint(F2);
			system.addGoalConstraint(F3);	
			if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 2: " + active1 + " replaced by");
					System.out.println(f1 + ", " + c1 + ", " + F2 + ", " + F3);
                  }
				  return handleChoice(system);
		}

	else if (is(active1, "itemAt") && is(active2, "trailer")) {
			// Second alternative of itemAt: the index is at least 1, so the item sits at index-1
			// in the trailer. For example, index 2 becomes index 1 in the trailer.
			String tc1 = (String) active1.getArgAt(active1.getArity() - 2);

				  if (variable != null) {	
					system.addVariable(variable, MPATH + tc1);
           		       system.addGoalConstraint(active2);
				  }
			VarObject sat1 = new VarObject();

		
			system.addVariable(sat1,"org.pridabex.jmlexec.runtime.MyInteger");

              		  ADDNUMSConstraint f2 = new ADDNUMSConstraint(active1.getArgument(1),new MyInteger(-1),sat1);
				  ITEMATConstraint sat = new ITEMATConstraint(active2.getArgument(2),sat1,tc1,active1.getArgument(3));
				  system.removeGoalConstraint(active1);
				  system.addGoalConstraint(f2);
				  system.addGoalConstraint(sat);
					if (trace) {
					System.out.println("JChoice number " + number);
                    System.out.println("Choice 2: " + active1 + " replaced by");
					System.out.println(f2 + " and " + sat);
                  }
				  return handleChoice(system);
	}

	else if (is(active1, "indexOf") && is(active2, "trailer")) {
			// Second alternative of indexOf: the first element differs from the item, and the
			// trailer finds it at the index minus one.
			String tc1 = (String) active1.getArgAt(active1.getArity() - 2);

			if (variable != null) {	
					system.addVariable(variable, MPATH + tc1);
           		       system.addGoalConstraint(active2);
				  }			
			VarObject sat1 = new VarObject();
			VarObject sat2 = new VarObject();
			system.addVariable(sat1,"org.pridabex.jmlexec.runtime.MyInteger");
			system.addVariable(sat2,"java.lang.Object");
			
		  system.removeGoalConstraint(active1);  

		  ADDNUMSConstraint f2 = new ADDNUMSConstraint(active1.getArgument(3),new MyInteger(-1),sat1);
				  INDEXOFConstraint sat = new INDEXOFConstraint(active2.getArgument(2),active1.getArgument(1),tc1,sat1);
				FIRSTConstraint F3= new FIRSTConstraint(active1.getArgument(0), tc1, sat2);
				INEQUALITYConstraint F4 = new INEQUALITYConstraint(sat2,active1.getArgument(1),MyBoolean.TRUE());

				  system.addGoalConstraint(f2);
				    system.addGoalConstraint(sat);
					system.addGoalConstraint(F3);
					system.addGoalConstraint(F4);
					if (trace) {
					System.out.println("JChoice number " + number);
                    System.out.println("Choice 2: " + active1 + " replaced by");
					System.out.println(f2 + ", " + sat + ", " + F3 + ", " + F4);
                  }
					

				  return handleChoice(system);
	}
	else if (is(active1, "insertAfterIndex") && is(active2, "trailer")) {
		// Second alternative of insertAfterIndex: the index is greater than -1, both sequences
		// share their first element, and the insertion recurses on the trailers with the index
		// minus one.
		String tc1 = (String) active1.getArgAt(active1.getArity() - 2);
			system.removeGoalConstraint(active1);

		if (variable != null) {	
					system.addVariable(variable, MPATH + tc1);
           		       system.addGoalConstraint(active2);
				  }
			VarObject sat1 = new VarObject();
			VarObject sat2 = new VarObject();
			VarObject sat3 = new VarObject();
			system.addVariable(sat1,MPATH+tc1);
			system.addVariable(sat2,"org.pridabex.jmlexec.runtime.MyInteger");
			system.addVariable(sat3,"java.lang.Object");
		
				  ADDNUMSConstraint f2 = new ADDNUMSConstraint(active1.getArgument(1),new MyInteger(-1),sat2);
	     		  TRAILERConstraint c1 = new TRAILERConstraint(active1.getArgument(4),tc1,sat1);
		          INSERTAFTERINDEXConstraint sat = new INSERTAFTERINDEXConstraint(active2.getArgument(2),sat2,active1.getArgument(2),tc1,sat1);
				  FIRSTConstraint F2= new FIRSTConstraint(active1.getArgument(0), tc1, sat3);
				  FIRSTConstraint F3 = new FIRSTConstraint(active1.getArgument(4),tc1,sat3);
					LTConstraint F5 = new LTConstraint(new MyInteger(-1),active1.getArgument(1),MyBoolean.TRUE());

			system.addGoalConstraint(f2);	   
				  system.addGoalConstraint(c1);
            	system.addGoalConstraint(sat);
            	system.addGoalConstraint(F2);
				system.addGoalConstraint(F3);
				system.addGoalConstraint(F5);
				if (trace) {
					System.out.println("JChoice number " + number);
					System.out.println("Choice 2: " + active1 + " replaced by");
					System.out.println(f2 + ", " + c1 + ", " + sat + ", " + F2 + ", " + F3);
				}
				return handleChoice(system);
	}
	else if (is(active1, "insert")) {
               // Second alternative of insert: the element was new, so removing argument 1 from
               // argument 3 gives argument 0.
               String tc1 = (String) active1.getArgAt(active1.getArity() - 2);
               system.removeGoalConstraint(active1);

				REMOVEConstraint remove = new REMOVEConstraint(active1.getArgument(3),active1.getArgument(1),tc1,active1.getArgument(0));
				system.addGoalConstraint(remove);
                
				if (trace) {
					System.out.println("JChoice number " + number);
                    System.out.println("Choice 1: " + active1 + " replaced by " + remove);
                  }
				  return handleChoice(system);
        }

	else if (is(active1, "has")) {
               	// Second alternative of has: argument 1 is in the collection without the element
               	// tried in the first alternative.
               	String tc1 = (String) active1.getArgAt(active1.getArity() - 1);

			 system.removeGoalConstraint(active1);

             // HAS(E',x,TC)
	         JMLCollection jc1 = (org.pridabex.models.JMLCollection) system.getVarValue(active1.getArgument(0));    

			JMLCollection jc2 = (org.pridabex.models.JMLCollection) JMLTool.remove(jc1,variable, tc1);

                            
			HASConstraint result = new HASConstraint(jc2,active1.getArgument(1),tc1);
                        system.addGoalConstraint(result);
              if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 2: " + active1 + " replaced by " + result);
              }
			   return handleChoice(system);
	}

	else if (is(active1, "isFSubset")) {
		// Second alternative of isFSubset: the chosen element is not in argument 0, and argument 2
		// is passed on unchanged.
		String tc1 = (String) active1.getArgAt(active1.getArity() - 1);
	
	 	system.removeGoalConstraint(active1);
	    VarObject sat1 = new VarObject();
		system.addVariable(sat1,MPATH+tc1);

		NOTHASConstraint F2 = new NOTHASConstraint(active1.getArgument(0),variable,tc1);
		REMOVEConstraint F3 = new REMOVEConstraint(active1.getArgument(1),variable, tc1,sat1);
		ISFSUBSETConstraint F4 = new ISFSUBSETConstraint(active1.getArgument(0),sat1,active1.getArgument(2),active1.getArgument(3),tc1);

		system.addGoalConstraint(F2);
		system.addGoalConstraint(F3);
		system.addGoalConstraint(F4);

		if (trace) {
			        System.out.println("JChoice number " + number);
                    System.out.println("Choice 2: " + active1 + " replaced by " + F2 + ", " + F3 + ", " + F4);
                  }
		 
			   return handleChoice(system);
	}

     // active1 matches no rule, so this choice point has no second alternative.
     return  null;
      

    }
    catch (InsufficientInformationException e) {
      throw  e;
    }
    catch (Throwable e) {
      // Runtime exceptions pass through unchanged. Checked exceptions and errors become an
      // IllegalArgumentException carrying only the class name, so the message and the cause are
      // dropped.
      if (e instanceof RuntimeException) {
        throw  (RuntimeException) e;
      }
      throw  new IllegalArgumentException(e.getClass().toString());
    }


  }





  /**
   * @return true if the last choice failed.
   */
  @Override
  public boolean failed() {
    return  this.failed;
  }

  /**
   * This method resets the choice point to its original state.
   */
  @Override
  public void reset() {
    // Only the failure flag is cleared. active1, active2, variable and curVal keep the values set
    // by the last first alternative.
    this.failed = false;
   
  }

  //Define the path to models package
  private static String MPATH = "org.pridabex.models.";
  //Define the path to runtime package
  private static String RPATH = "org.pridabex.jmlexec.runtime.";
}
