/*
 * Keeps the store of user-defined constraints for the evaluator. Each stored constraint is indexed
 * in a PathNode under paths built from its term structure up to depth three. Three side lists
 * track which constraints are active (waiting to be processed), which are scheduled for removal,
 * and which are matched as partners. add and remove push undo actions onto a TrailStack so that
 * running the trail reverses them, and removeConstraints applies all pending removals in one
 * batch. getInstanceCandidates looks constraints up through paths built from the query with
 * variable arguments skipped, while getUDCMState and setUDCMState snapshot and restore the store
 * together with the variable table.
 */
package org.pridabex.jmlexec.jack.evaluator;



public class UserDefinedConstraintMemory
{
    /**
     * Label used in stored paths in place of any variable argument, so every variable at a given
     * position maps to the same path.
     */
    public static final String VAR = "VAR";

    /**
     * Deepest depth evalBranches expands; because argument i of a term sits at depth+1+i, later
     * arguments reach this limit sooner.
     */
    private static final int maxDepth = 3;


    private VariableTable vTable;

    private PathNode index;
    private ObjectContainer removables;
    
    /**
     * Constraints waiting to be processed, in order; getNextActive reads from it, and setActive
     * may refuse to add a constraint.
     */
    private ObjectContainer actives;

    private ObjectContainer matches;



    protected UserDefinedConstraintMemory(VariableTable vTable)
    {
        this.vTable = vTable;

        index = new PathNode();
        removables = new ObjectContainer();
        actives = new ObjectContainer();

        matches = new ObjectContainer();
    }


    public void setAllConstraintsActive()
    {
        // Rebuilds the active list from every stored constraint, but each one still goes through
        // setActive, so assert constraints with unbound arguments stay inactive.
        ObjectContainer elements = index.getLeafUnion();
        actives = new ObjectContainer();
        int i, size = elements.size();

        for (i=0; i<size; i++)
            setActive( (UDConstraint)elements.get(i) );
    }


    public void setExceptionConstraintsActive()
    {
        ObjectContainer elements = index.getLeafUnion();
        UDConstraint c;
        int i, size = elements.size();

        for (i=0; i<size; i++)
        {
            c = (UDConstraint)elements.get(i);
            // Only newException constraints that are not already active are added, so this never
            // puts a duplicate into the active list.
            if (c.getIdentifier().equals("newException") && !actives.contains(c))
                setActive(c);
        }
    }


    public ObjectContainer getPartnerConstraints()
    {
        // Hands out a clone, so a caller can iterate over it while matches keeps changing.
        return (ObjectContainer)matches.clone();
    }


    public void setMatching(UDConstraint uc)
    {
        matches.add(uc);
    }


    public void unsetMatching(UDConstraint uc)
    {
        matches.remove(uc);
    }


    public boolean isMatching(UDConstraint uc)
    {
        return matches.contains(uc);
    }


    public void unsetMatching()
    {
        matches.removeAll();
    }


    public ObjectContainer getActives()
    {
        // Returns the live container rather than a copy, so changes on either side are shared.
        return actives;
    }


    public boolean isActive(UDConstraint uc)
    {
        return actives.contains(uc);
    }


    private boolean ground(Object o)
    {
        // Dereferences the argument through the variable table first, so a variable bound to a
        // value counts as ground.
        Object arg = vTable.getValue(o);
		return !vTable.isVariable(arg);
           
    }


    private boolean allGround(UDConstraint uc)
    {
        int i, arity = uc.getArity();

        // When lastGround() is false the last argument is left out of the check; for arity 3, only
        // arguments 0 and 1 must then be ground.
        if (!uc.lastGround())
            arity--;

        for (i=0; i<arity; i++)
            if (!ground(uc.getArgAt(i)))
                return false;

        return true;
    }


    public void setActive(UDConstraint uc)
    {
        // A constraint inside an assert becomes active only once its checked arguments are all
        // ground; any other constraint is always appended.
        if (!uc.inAssert() || allGround(uc))
        {
           actives.add( uc );
        }
    }

    public void setInitialActive(UDConstraint uc) {
        // Same rule as setActive, but the constraint goes to the front so it is processed first.
        if (!uc.inAssert() || allGround(uc))
           actives.insertAt(uc, 0);
    }


    public void setPassive(UDConstraint uc)
    {
        actives.remove(uc);
    }


    public UDConstraint getNextActive()
    {
        UDConstraint result;
        int i, size = actives.size();

        // Gives priority to the first equalequal constraint and otherwise takes the head of the
        // list; callers should check hasMoreActiveConstraints first.
        for (i=0; i<size; i++)
        {
            result = (UDConstraint)actives.get(i);
            if (result.getIdentifier().equals("equalequal"))
                return result;
        }

        return (UDConstraint)actives.get(0);
    }


    public boolean hasMoreActiveConstraints() {
        return actives.size() > 0;
    }


    public void setRemoveable(UDConstraint uc)
    {
        removables.add(uc);
    }


    public void unsetRemoveable(UDConstraint uc)
    {
        removables.remove(uc);
    }


    public void unsetRemoveables()
    {
        removables.removeAll();
    }


    public void removeConstraints(TrailStack tr)
    {
        int i, size = removables.size();

        // remove does not change removables, so indexing up to the size read before the loop stays
        // valid; each removal is recorded on the trail.
        for (i=0; i<size; i++)
            remove( (UDConstraint)removables.get(i), tr);

        removables.removeAll();
    }


    public boolean isEmpty()
    {
        return (index.size()==0);
    }


    /** Returns how many constraints are stored. */
    public int size()
    {
        return index.size();
    }


    public void add(final UDConstraint c, boolean initial, TrailStack tr)
    {

        // The undo action is recorded before indexing; it removes with a null trail so that
        // undoing records no further undo actions.
        if (tr!=null)
            tr.add(
                new Runnable() {
                    public void run() {
                        remove(c, null);
                    }
                }
            );



        ObjectContainer paths = getPaths(c, maxDepth);
        int i, size = (paths==null) ? 0 : paths.size();

        // Every path from getPaths indexes the same constraint; a non-Path entry aborts with a
        // RuntimeException.
        for (i=0; i<size; i++)
            if (paths.get(i) instanceof Path)
                index.addByPath((Path)paths.get(i), c);
            else
                throw new RuntimeException("no path: "+paths.get(i));

        // Initial constraints go to the front of the active list and all others to the back.
        if (initial)
           setInitialActive(c);
        else
           setActive(c);
    }


    public void remove(final UDConstraint c, TrailStack tr)
    {
       vTable.updateVariableObservers(c); 
    
        if (tr!=null)
        {
            // Activity is captured before setPassive below; on undo, add reactivates the
            // constraint when setActive allows, updateGO is called on it, and it is made passive
            // again if it was passive before.
            final boolean wasActive = isActive(c);

            tr.add(
                new Runnable() {
                    public void run() {
						add(c, false, null);
                        c.updateGO(false, true);
                        if (!wasActive) setPassive(c);
                    }
                }
            );
        }

        // Drops the constraint from every path getPaths now builds for it, then takes it off the
        // active list.
        ObjectContainer paths = getPaths(c, maxDepth);
        int i, size = (paths==null) ? 0 : paths.size();


        for (i=0; i<size; i++)
            index.removeByPath((Path)paths.get(i), c);

        setPassive(c);

    }


    public ObjectContainer getInstanceCandidates(UDConstraint uc)
    {
        // Paths are built with variable arguments dropped, so only the query's constants and
        // functors restrict the lookup.
        Object instPattern = getPatternPaths(uc, maxDepth);
        ObjectContainer candidates, pathCandidates;

        if (instPattern==null)
            candidates = index.getByPath(new Path(0, uc.getIdentifier(), null));
        else if (instPattern instanceof ObjectContainer)
        {
            ObjectContainer pathContainer = (ObjectContainer)instPattern;

            candidates = index.getByPath((Path)pathContainer.get(0));

            int i, pathSize = pathContainer.size();
            // Narrows the candidates by intersecting with each further path; the loop stops once
            // the set is empty or null, and a path with no entries makes the result null.
            for (i=1; i<pathSize && candidates!=null && candidates.size()>0; i++)
            {
                pathCandidates = index.getByPath((Path)pathContainer.get(i));
                if (pathCandidates!=null)
                    candidates = candidates.intersection(pathCandidates);
                else
                    candidates = null;
            }

        }
        else
        {
            candidates = index.getByPath((Path)instPattern);
        }


        return candidates;
    }


    private Object getPatternPaths(UDConstraint c, int maxDepth)
    {
        return evalBranches(c, 0, maxDepth, false);
    }


    // Builds the index path(s) for a term: a single Path or an ObjectContainer of Paths.
    private Object evalBranches(Object obj, int depth, int maxDepth, boolean omitVariables)
    {

        // For f(a, X) with omitVariables true, f gives Path(0,f), a gives Path(1,a) and X gives
        // Path(2,VAR), so the result is [Path(0,f), Path(0,f,Path(1,a)), Path(0,f,Path(2,VAR))];
        // with omitVariables false the X branch is null and skipped.
        Object result = null;
        if (obj instanceof Constraint)
        {
            Constraint cObj = (Constraint)obj;

            result = new Path(depth, cObj.getIdentifier(), null);

            // At maxDepth only the functor's own path is kept and its arguments are not expanded.
            if (depth<maxDepth)
            {
                int i, arity = cObj.getArity();
                for (i=0; i<arity; i++)
                {
                    Object subTree = evalBranches(cObj.getArgument(i), depth+1+i, maxDepth, omitVariables);

                    if (subTree!=null)
                    {
                        if (subTree instanceof ObjectContainer)
                        {
                            // Reuses the child's container: each of its paths is prefixed with
                            // this node, then the bare node path is put first.
                            if (!(result instanceof ObjectContainer))
                            {
                                ObjectContainer source = (ObjectContainer)subTree;
                                int j, size = source.size();
                                for (j=0; j<size; j++)
                                    source.setAt(new Path(depth, cObj.getIdentifier(), (Path)(source.get(j))), j);
                                source.insertAt(result, 0);
                                result = source;
                            }
                            else
                            {
                                ObjectContainer source = (ObjectContainer)subTree;
                                int j, size = source.size();
                                ObjectContainer result2 = (ObjectContainer)result;
                                for (j=0; j<size; j++)
                                    result2.add(new Path(depth, cObj.getIdentifier(), (Path)(source.get(j))));
                            }
                        }
                        else
                        {

                            if (!(result instanceof ObjectContainer))
                            {
                                ObjectContainer v = new ObjectContainer();
                                v.add(result);
                                result = v;
                            }
                            ((ObjectContainer)result).add(new Path(depth, cObj.getIdentifier(), (Path)subTree));
                        }
                    }
                }
            }
        }
        else if (omitVariables && vTable.isVariable(obj))
            result = new Path(depth, VAR, null);
        else if (omitVariables || !vTable.isVariable(obj))
            result = new Path(depth, Util.JMLEString(obj), null);

        // A variable argument with omitVariables false leaves result null, which callers treat as
        // adding no restriction.
        return result;
    }


    public ObjectContainer getPaths(UDConstraint c, int maxDepth)
    {
        Object result = evalBranches(c, 0, maxDepth, true);

        // A single Path is wrapped so callers get a container, or null if evalBranches produced
        // nothing.
        if (result != null && !(result instanceof ObjectContainer))
        {
            ObjectContainer v = new ObjectContainer();
            v.add(result);
            result = v;
        }

        return (ObjectContainer)result;
    }


    public String toString()
    {
        return ""+index;
    }


    public void analyze()
    {
        System.out.println("index: "+index);
        System.out.println("removables: "+removables);
        System.out.println("actives: "+actives);
        System.out.println("matches: "+matches);
    }
    

    public ObjectContainer elements() {
        return index.getLeafUnion();
    }
   
    public UDCMState getUDCMState() {

       // The index and the three lists go into the snapshot as clones rather than as the live
       // containers.
       return new UDCMState(vTable.getVTableState(),
                            (PathNode)index.clone(),
                            (ObjectContainer)removables.clone(),
                            (ObjectContainer)actives.clone(),
                            (ObjectContainer)matches.clone());
    }
    
   public void setUDCMState(UDCMState udcms) {
      vTable.setVTableState(udcms.vts);
      // Restores from clones of the saved parts rather than the saved containers themselves, then
      // calls updateGO(false, true) on every stored constraint.
      index = (PathNode)udcms.index.clone();
      removables = (ObjectContainer)udcms.removables.clone();
      actives = (ObjectContainer)udcms.actives.clone();
      matches = (ObjectContainer)udcms.matches.clone();
      ObjectContainer elements = index.getLeafUnion();
      Constraint c;
      int i, size = elements.size();
      for (i=0; i<size; i++) {
         c = (Constraint)elements.get(i);
         c.updateGO(false, true);
      }
      
   }    
    

}
