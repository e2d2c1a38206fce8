/*
 * Checks the engine's structures directly. These are the VariableTable (bindings, chains,
 * observers, saved states), the TrailStack (undo back to a mark), UserDefinedConstraintMemory
 * (stored constraints, path index, active queue, saved states) and callGoal over several goals.
 * setUp registers x, y and z in that order, matching _VAR1, _VAR2 and _VAR3 in the expected
 * strings. A mark is a trail size: undo(mark) reverts everything pushed after it, and undo(0)
 * reverts everything.
 */
package org.pridabex.jmlexec.jack.evaluator;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.jmlexec.constraints.CONCATConstraint;
import org.pridabex.jmlexec.constraints.EQUALEQUALConstraint;
import org.pridabex.jmlexec.constraints.FIRSTConstraint;
import org.pridabex.jmlexec.constraints.HASConstraint;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.ObjectArrayList;
import org.pridabex.jmlexec.runtime.VarObject;
import org.pridabex.models.JMLCollection;

/** The variable table, the constraint store and solving, and the table and store rules under them. */
public class EngineTest {

    private static final String SET = "JMLValueSet", SEQ = "JMLValueSequence";

    private ConstraintSystem cs;
    private VarObject x, y, z;

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
        cs = new ConstraintSystem();
        x = var();
        y = var();
        z = var();
    }

    private VarObject var() {
        VarObject v = new VarObject();
        cs.addVariable(v, "java.lang.Object");
        return v;
    }

    /**
     * Sequences are built with insertBack to keep argument order, e.g. coll(SEQ, 3, 4) = <3, 4>;
     * sets use insert. EngineRulesTest imports this statically.
     */
    static JMLCollection coll(String type, int... xs) throws Throwable {
        JMLCollection c = JMLTool.emptyCollection(type);
        for (int i = 0; i < xs.length; i++) {
            c = (JMLCollection)(JMLTool.isSeq(type) ? JMLTool.insertBack(c, new MyInteger(xs[i]), type)
                                : JMLTool.insert(c, new MyInteger(xs[i]), type));
        }
        return c;
    }

    private boolean goals(Constraint... cons) {
        for (int i = 0; i < cons.length; i++) {
            cs.addGoalConstraint(cons[i]);
        }
        // One callGoal runs over all goals added above.
        return cs.callGoal(false);
    }

    // A chain of bindings is followed, printed, and undone by the trail.
    @Test
    public void variableTableBindsFollowsAndUndoes() {
        VariableTable vt = cs.getVariableTable();
        // x is bound to y and y to 5, so getValue follows the chain to 5, and unchain stops at y,
        // the last variable.
        assertTrue(goals(new Equality(x, y), new Equality(y, new MyInteger(5))));
        assertEquals(new MyInteger(5), vt.getValue(x));
        assertSame(y, vt.unchain(x));
        assertEquals("{_VAR1<-_VAR2, _VAR2<-5}", vt.toString());
        // With every binding undone, getValue of the unbound x returns x itself.
        cs.getTrail().undo(0);
        assertSame(x, vt.getValue(x));
        assertEquals("{}", vt.toString());
    }

    // A suspended goal is stored and printed; the trail undoes its removal and its adding.
    @Test
    public void storeAddsAndRemovesWithTrail() throws Throwable {
        String stored = "has({1, 2}, _VAR1, JMLValueSet)";
        // has with an unknown member is stored rather than decided.
        assertTrue(goals(new HASConstraint(coll(SET, 1, 2), x, SET)));
        assertEquals(stored, cs.getActiveConstraints().toString());
        int mark = cs.getTrail().size();
        // 2 is in {1, 2}, so the stored has is solved and removed.
        assertTrue(goals(new Equality(x, new MyInteger(2))));
        assertEquals(0, cs.getUserDefinedConstraintMemory().size());
        // Undoing to the mark brings back the removed constraint; undoing to 0 then also undoes
        // its adding.
        cs.getTrail().undo(mark);
        assertEquals(stored, cs.getActiveConstraints().toString());
        cs.getTrail().undo(0);
        assertEquals(0, cs.getUserDefinedConstraintMemory().size());
    }

    // Goals are solved in a chain; a failing goal makes callGoal false.
    @Test
    public void callGoalSolvesChainAndReportsFailure() throws Throwable {
        // first waits on y until concat binds y = <3, 4>, which wakes it to give x = 3.
        assertTrue(goals(new FIRSTConstraint(y, SEQ, x), new CONCATConstraint(coll(SEQ, 3), coll(SEQ, 4), SEQ, y)));
        assertEquals(coll(SEQ, 3, 4), cs.getVarValue(y));
        assertEquals(new MyInteger(3), cs.getVarValue(x));
        assertEquals(0, cs.getUserDefinedConstraintMemory().size());
        // x is already 3, so x = 4 fails.
        assertFalse(goals(new Equality(x, new MyInteger(4))));
    }

    // Trail undo of bind, unbind and block unbinding; getEqualVars follows variable links but not constants.
    @Test
    public void tableTrailAndEqualVars() {
        VariableTable vt = cs.getVariableTable();
        TrailStack tr = cs.getTrail();
        vt.bind(x, y, tr);
        vt.bind(z, y, tr);
        VarObject w = var();
        vt.bind(w, new MyInteger(1), tr);
        // x and z both point to y, so the list starts at x, then z, then y; w points only to a
        // constant.
        assertEquals(3, vt.getEqualVars(x).size());
        assertSame(x, vt.getEqualVars(x).get(0));
        assertSame(z, vt.getEqualVars(x).get(1));
        assertSame(y, vt.getEqualVars(x).get(2));
        assertEquals(1, vt.getEqualVars(w).size());
        int mark = tr.size();
        // Unbinding is recorded on the trail, so undo(mark) restores w's binding to 1.
        vt.unbind(w, tr);
        assertFalse(vt.isBound(w));
        tr.undo(mark);
        assertEquals(new MyInteger(1), vt.getBinding(w));
        // x is unbound through the block list, and the same mark restores x's binding to y.
        vt.addToBlock(x);
        vt.unbindAllBlockVars(tr);
        assertFalse(vt.isBound(x));
        tr.undo(mark);
        assertSame(y, vt.getBinding(x));
        tr.undo(0);
        assertEquals(0, vt.size());
    }

    // A stored constraint observes its variables, once each; solving it drops the observers.
    @Test
    public void storedConstraintsObserveTheirVariables() throws Throwable {
        VariableTable vt = cs.getVariableTable();
        FIRSTConstraint c = new FIRSTConstraint(y, SEQ, x);
        assertTrue(goals(c));
        // y is c's first argument, so its observer entry names c at position 0.
        VarObserver o = (VarObserver)vt.getVariableObservers(y).get(0);
        assertSame(c, o.observer);
        assertEquals(0, o.position);
        // c uses two variables, y and x.
        assertEquals(2, vt.getUsedVariables(c).size());
        // Updating c again leaves y with a single observer.
        c.updateGO(false, true);
        assertEquals(1, vt.getVariableObservers(y).size());
        // Binding y solves c, which drops its observers and its variable record.
        assertTrue(goals(new Equality(y, coll(SEQ, 7))));
        assertEquals(0, vt.getVariableObservers(y).size());
        assertFalse(vt.hasVariables(c));
    }

    // A saved table state comes back (more than once), without the later bindings and observers.
    @Test
    public void tableStateSaveAndRestore() throws Throwable {
        VariableTable vt = cs.getVariableTable();
        // The binding goes in with a null trail, so only the saved state, not undo, can restore
        // the table.
        vt.bind(x, new MyInteger(1), null);
        VTableState saved = vt.getVTableState();
        assertTrue(goals(new FIRSTConstraint(z, SEQ, y)));
        vt.bind(y, new MyInteger(2), null);
        // Restoring drops y's later binding and the observers that the stored first constraint put
        // on z.
        vt.setVTableState(saved);
        assertFalse(vt.isBound(y));
        assertFalse(vt.hasObservers(z));
        vt.bind(y, new MyInteger(3), null);
        // The same saved state is used a second time.
        vt.setVTableState(saved);
        assertEquals("{_VAR1<-1}", vt.toString());
        assertTrue(vt.isVariable(z));
    }

    // The path index finds stored constraints matching a pattern's non-variable arguments.
    @Test
    public void storeInstanceCandidatesByPath() throws Throwable {
        HASConstraint h1 = new HASConstraint(coll(SET, 1), x, SET);
        HASConstraint h2 = new HASConstraint(coll(SET, 2), x, SET);
        assertTrue(goals(h1, h2, new FIRSTConstraint(y, SEQ, x)));
        UserDefinedConstraintMemory udcm = cs.getUserDefinedConstraintMemory();
        // Only the {2} argument is matched; the variable z matches anything, so only h2 comes
        // back.
        ObjectContainer found = udcm.getInstanceCandidates(new HASConstraint(coll(SET, 2), z, SET));
        assertEquals(1, found.size());
        assertSame(h2, found.get(0));
        // With both arguments variables, both has constraints match but first does not.
        assertEquals(2, udcm.getInstanceCandidates(new HASConstraint(z, y, SET)).size());
        // No stored constraint has {3}, and the result is null, not an empty container.
        assertNull(udcm.getInstanceCandidates(new HASConstraint(coll(SET, 3), z, SET)));
    }

    // equalequal is taken before earlier active constraints: its binding is made before the failure.
    @Test
    public void equalequalRunsFirst() throws Throwable {
        // has on {} fails, but x is still bound to 1 afterwards, so equalequal's binding was made
        // first.
        assertFalse(goals(new HASConstraint(coll(SET), y, SET), new EQUALEQUALConstraint(x, new MyInteger(1))));
        assertEquals(new MyInteger(1), cs.getVarValue(x));
    }

    // An assert constraint is queued only once ground (the last argument too unless lastGround is off).
    @Test
    public void assertQueuedOnlyWhenGround() {
        UDConstraint a = EngineRulesTest.insert(x, new MyInteger(2), SET, y);
        a.inAssert = true;
        UserDefinedConstraintMemory udcm = cs.getUserDefinedConstraintMemory();
        udcm.add(a, false, null);
        // Neither x nor y is bound, so the constraint is not queued.
        assertFalse(udcm.isActive(a));
        cs.unify(x, new MyInteger(1));
        // The collection x is bound, but the last argument y is still unknown.
        assertFalse(udcm.isActive(a));
        a.lastGround = false;
        // With lastGround off, the bound x is enough once the store re-checks its constraints.
        udcm.setAllConstraintsActive();
        assertTrue(udcm.isActive(a));
    }

    // A saved store state comes back with its constraints and bindings, more than once.
    @Test
    public void storeStateSaveAndRestore() throws Throwable {
        UserDefinedConstraintMemory udcm = cs.getUserDefinedConstraintMemory();
        assertTrue(goals(new FIRSTConstraint(y, SEQ, x)));
        UDCMState saved = udcm.getUDCMState();
        // y = <7> solves first (x = 7) and has is stored, giving the later state.
        assertTrue(goals(new Equality(y, coll(SEQ, 7)), new HASConstraint(coll(SET, 1), z, SET)));
        assertEquals("has({1}, _VAR3, JMLValueSet)", cs.getActiveConstraints().toString());
        udcm.setUDCMState(saved);
        // Restoring brings first back, with y unbound again.
        assertEquals("first(_VAR2, JMLValueSequence, _VAR1)", cs.getActiveConstraints().toString());
        assertFalse(cs.hasVarValue(y));
        // The restored first is live: binding y = <8> wakes it and gives x = 8.
        assertTrue(goals(new Equality(y, coll(SEQ, 8))));
        assertEquals(new MyInteger(8), cs.getVarValue(x));
        // The saved state is used again and undoes the x = 8 from the previous step.
        udcm.setUDCMState(saved);
        assertEquals(1, udcm.size());
        assertTrue(goals(new Equality(y, coll(SEQ, 9))));
        assertEquals(new MyInteger(9), cs.getVarValue(x));
    }
}
