/*
 * Checks each rule's outcome through ConstraintSystem.callGoal. run puts one constraint into a new
 * system and reports "failed" when callGoal returns false. It reports "suspended" when a
 * user-defined constraint is still stored, and otherwise "solved", followed by x's value when x is
 * bound. solve adds to the current system instead, so a later goal meets constraints suspended by
 * an earlier run, as equalityAndWaking uses. x and y live for the whole test but are registered
 * again in each new system. The expected strings rely on the values' and collections' toString
 * forms.
 */
package org.pridabex.jmlexec.jack.evaluator;

import static org.junit.Assert.*;
import static org.pridabex.jmlexec.jack.evaluator.EngineTest.coll;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.jmlexec.constraints.*;
import org.pridabex.jmlexec.runtime.FDomain;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyArray;
import org.pridabex.jmlexec.runtime.MyBoolean;
import org.pridabex.jmlexec.runtime.MyByte;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.MyLong;
import org.pridabex.jmlexec.runtime.MyShort;
import org.pridabex.jmlexec.runtime.Null;
import org.pridabex.jmlexec.runtime.ObjectArrayList;
import org.pridabex.jmlexec.runtime.VarObject;
import org.pridabex.jmlexec.runtime.Variable;
import org.pridabex.models.JMLCollection;

/** The rules of the constraint handlers and Equality through callGoal: solved, suspended and failed. */
public class EngineRulesTest {

    private static final String SET = "JMLValueSet", SEQ = "JMLValueSequence";
    private static final MyBoolean T = MyBoolean.TRUE;

    /**
     * One pair for the whole test instance; fresh re-registers the pair with each new system.
     */
    private final VarObject x = new VarObject(), y = new VarObject();
    private ConstraintSystem cs;

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
    }

    private static MyInteger n(int i) {
        return new MyInteger(i);
    }

    private void fresh() {
        cs = new ConstraintSystem();
        cs.addVariable(x, "java.lang.Object");
        cs.addVariable(y, "java.lang.Object");
    }

    /** c alone in a fresh system with x and y: "failed", "suspended", or "solved" and x's value. */
    private String run(Constraint c) {
        fresh();
        return solve(c);
    }

    /**
     * The order of checks matters: a constraint left stored counts as "suspended" even when x is
     * already bound.
     */
    private String solve(Constraint c) {
        cs.addGoalConstraint(c);
        if (!cs.callGoal(false)) {
            return "failed";
        }
        if (cs.getUserDefinedConstraintMemory().size() > 0) {
            return "suspended";
        }
        // Plain "solved" marks checks that bind nothing, such as has or equalequal on constants.
        return cs.hasVarValue(x) ? "solved " + cs.getVarValue(x) : "solved";
    }

    /** The plain UDConstraint insert(C, x, type, R). */
    static UDConstraint insert(Object... args) {
        // The four arguments must come in order: C, element, type, R. EngineTest builds its assert
        // constraint with this too.
        UDConstraint c = new UDConstraint("insert", 4);
        c.setArguments(new ObjectContainer(java.util.Arrays.asList(args).iterator()));
        return c;
    }

    // Sequence rules; an operation that throws (empty sequence, position out of range) fails.
    @Test
    public void sequenceRules() throws Throwable {
        // s = <5, 6> and e = <>.
        JMLCollection s = coll(SEQ, 5, 6), e = coll(SEQ);
        assertEquals("solved 5", run(new FIRSTConstraint(s, SEQ, x)));
        assertEquals("suspended", run(new FIRSTConstraint(y, SEQ, x)));
        // The empty sequence has no first element, so the rule fails rather than suspending.
        assertEquals("failed", run(new FIRSTConstraint(e, SEQ, x)));
        assertEquals("solved <6>", run(new TRAILERConstraint(s, SEQ, x)));
        assertEquals("suspended", run(new TRAILERConstraint(y, SEQ, x)));
        // The trailer of <5, 6> is <6>, not <>.
        assertEquals("failed", run(new TRAILERConstraint(s, SEQ, e)));
        // Counting in an empty sequence gives 0 even though the element y is unknown.
        assertEquals("solved 0", run(new COUNTConstraint(e, y, SEQ, x)));
        assertEquals("solved 1", run(new COUNTConstraint(s, n(6), SEQ, x)));
        assertEquals("suspended", run(new COUNTConstraint(s, y, SEQ, x)));
        // 6 occurs once, not twice.
        assertEquals("failed", run(new COUNTConstraint(s, n(6), SEQ, n(2))));
        assertEquals("solved <5, 6, 7>", run(new CONCATConstraint(s, coll(SEQ, 7), SEQ, x)));
        assertEquals("suspended", run(new CONCATConstraint(s, y, SEQ, x)));
        // s followed by <> is s, which differs from <>.
        assertEquals("failed", run(new CONCATConstraint(s, e, SEQ, e)));
        assertEquals("solved 6", run(new ITEMATConstraint(s, n(1), SEQ, x)));
        assertEquals("suspended", run(new ITEMATConstraint(s, y, SEQ, x)));
        // Index 2 is out of range for a sequence of length 2.
        assertEquals("failed", run(new ITEMATConstraint(s, n(2), SEQ, x)));
        assertEquals("solved 1", run(new INDEXOFConstraint(s, n(6), SEQ, x)));
        assertEquals("suspended", run(new INDEXOFConstraint(y, n(6), SEQ, x)));
        assertEquals("failed", run(new INDEXOFConstraint(s, n(6), SEQ, n(0))));
        assertEquals("solved <5, 7, 6>", run(new INSERTAFTERINDEXConstraint(s, n(0), n(7), SEQ, x)));
        assertEquals("suspended", run(new INSERTAFTERINDEXConstraint(s, n(0), y, SEQ, x)));
        // Index 2 is past the last position of <5, 6>.
        assertEquals("failed", run(new INSERTAFTERINDEXConstraint(s, n(2), n(7), SEQ, x)));
    }

    // Set rules: insert (a plain UDConstraint), remove, has (an empty set fails at once), notHas,
    // isEmpty (binds an unbound collection), equals (leaving no observer once solved), isFSubset.
    @Test
    public void setRules() throws Throwable {
        // s = {1} and e = {}.
        JMLCollection s = coll(SET, 1), e = coll(SET);
        assertEquals("solved {1, 2}", run(insert(s, n(2), SET, x)));
        assertEquals("suspended", run(insert(s, y, SET, x)));
        // Adding 2 to {1} cannot give {1}.
        assertEquals("failed", run(insert(s, n(2), SET, s)));
        assertEquals("solved {}", run(new REMOVEConstraint(s, n(1), SET, x)));
        assertEquals("suspended", run(new REMOVEConstraint(y, n(1), SET, x)));
        // Removing 2 from {1} leaves {1}, not {}.
        assertEquals("failed", run(new REMOVEConstraint(s, n(2), SET, e)));
        assertEquals("solved", run(new HASConstraint(s, n(1), SET)));
        assertEquals("suspended", run(new HASConstraint(s, y, SET)));
        assertEquals("failed", run(new HASConstraint(e, y, SET)));
        assertEquals("failed", run(new HASConstraint(s, n(2), SET)));
        assertEquals("solved", run(new NOTHASConstraint(s, n(2), SET)));
        assertEquals("suspended", run(new NOTHASConstraint(y, n(2), SET)));
        assertEquals("failed", run(new NOTHASConstraint(s, n(1), SET)));
        // The unbound x is bound to an empty set.
        assertEquals("solved {}", run(new ISEMPTYConstraint(x, SET)));
        assertEquals("failed", run(new ISEMPTYConstraint(s, SET)));
        assertEquals("solved {1}", run(new EQUALSConstraint(x, s, SET)));
        assertEquals("solved", run(new EQUALSConstraint(coll(SET, 1), s, SET)));
        assertEquals("failed", run(new EQUALSConstraint(e, s, SET)));
        // Checks the system left by the run above, where equals(x, x) solved without binding x.
        assertEquals("solved", run(new EQUALSConstraint(x, x, SET)));
        assertEquals(0, cs.getVariableTable().getVariableObservers(x).size());
        // e has no members, so the count adds nothing: 3 + 0 = 3.
        assertEquals("solved 3", run(new ISFSUBSETConstraint(s, e, n(3), x, SET)));
        assertEquals("suspended", run(new ISFSUBSETConstraint(s, s, n(3), x, SET)));
        // The result is 3, not 4.
        assertEquals("failed", run(new ISFSUBSETConstraint(s, e, n(3), n(4), SET)));
    }

    // Rules on numbers and identity; addNums works out any one unknown in the operands' class.
    @Test
    public void valueRules() {
        assertEquals("solved 5", run(new EQUALEQUALConstraint(x, n(5))));
        // A MyInteger and a MyShort of equal value pass.
        assertEquals("solved", run(new EQUALEQUALConstraint(n(5), new MyShort((short)5))));
        // Two distinct plain Objects fail.
        assertEquals("failed", run(new EQUALEQUALConstraint(new Object(), new Object())));
        // The unbound result x is bound to true because 1 and 2 differ.
        assertEquals("solved true", run(new INEQUALITYConstraint(n(1), n(2), x)));
        assertEquals("suspended", run(new INEQUALITYConstraint(n(1), y, x)));
        // 1 != 1 is false, which cannot equal T.
        assertEquals("failed", run(new INEQUALITYConstraint(n(1), n(1), T)));
        assertEquals("solved false", run(new LTConstraint(n(2), n(1), x)));
        assertEquals("suspended", run(new LTConstraint(y, n(1), x)));
        assertEquals("failed", run(new LTConstraint(n(2), n(1), T)));
        // The two longs are 2^53 and 2^53 + 1, which become equal as doubles, so true shows the
        // comparison keeps long precision.
        assertEquals("solved true", run(new LTConstraint(new MyLong(9007199254740992L), new MyLong(9007199254740993L), x)));
        assertEquals("solved 5", run(new ADDNUMSConstraint(n(2), n(3), x)));
        // The unknown first operand is worked out as 5 - 3 = 2.
        assertEquals("solved 2", run(new ADDNUMSConstraint(x, n(3), n(5))));
        assertEquals("solved 3", run(new ADDNUMSConstraint(n(2), x, n(5))));
        // With two unknowns there is nothing to work out yet.
        assertEquals("suspended", run(new ADDNUMSConstraint(x, y, n(5))));
        assertEquals("failed", run(new ADDNUMSConstraint(n(2), n(3), n(6))));
        // byte + byte stays a MyByte; byte + short below becomes a MyInteger.
        run(new ADDNUMSConstraint(new MyByte((byte)2), new MyByte((byte)3), x));
        assertEquals(MyByte.class, cs.getVarValue(x).getClass());
        run(new ADDNUMSConstraint(new MyByte((byte)2), new MyShort((short)3), x));
        assertEquals(MyInteger.class, cs.getVarValue(x).getClass());
        // 9 lies within 0..9.
        assertEquals("solved", run(new FDVARConstraint(n(9), "int", new FDomain(0, 9, null))));
        // An unbound variable is not enumerated here, only stored.
        assertEquals("suspended", run(new FDVARConstraint(x, "int", new FDomain(0, 9, null))));
        assertEquals("failed", run(new FDVARConstraint(n(10), "int", new FDomain(0, 9, null))));
        // 1..0 is an empty range, so no value fits.
        assertEquals("failed", run(new FDVARConstraint(x, "int", new FDomain(1, 0, null))));
        // An or with no branches set stays stored.
        assertEquals("suspended", run(new UDConstraint("or", 2)));
    }

    // Two MyArrays under equalequal unify element by element (a fromSize element gets bound).
    @Test
    public void equalequalUnifiesArrays() {
        fresh();
        // The fromSize element is an unbound variable, while b holds the constant true.
        MyArray a = MyArray.fromSize("boolean", n(1), cs);
        MyArray b = new MyArray(new boolean[] {true}, cs);
        assertEquals("solved", solve(new EQUALEQUALConstraint(a, b)));
        assertEquals(T, cs.getVarValue(((Variable)a.get(0)).var));
    }

    // Equality binds, treats null and Null.NullObj alike, fails on different values; a binding
    // wakes a suspended constraint.
    @Test
    public void equalityAndWaking() throws Throwable {
        assertEquals("solved 5", run(new Equality(x, n(5))));
        assertEquals("solved", run(new Equality(null, Null.NullObj)));
        assertEquals("failed", run(new Equality(n(5), n(6))));
        assertEquals("suspended", run(new FIRSTConstraint(y, SEQ, x)));
        // Runs in the same system, so binding y to <4, 5> wakes first(y) = x, which binds x to 4
        // and empties the store.
        assertEquals("solved 4", solve(new Equality(y, coll(SEQ, 4, 5))));
    }
}
