/*
 * Checks the depth-first search in JChoice.runGoal. Each test posts goal constraints into a new
 * ConstraintSystem and lets runGoal choose among the alternatives. It then checks the chosen
 * bindings, and often checks that no user-defined constraint is left stored. setUp builds the
 * system with two Object variables, x and y, and tests that run several searches call it again
 * between searches. JChoice.DOMAIN_SIZE is static and shared, so its value is read when the test
 * instance is made and put back in tearDown.
 */
package org.pridabex.jmlexec.constraints;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.jack.evaluator.Constraint;
import org.pridabex.jmlexec.jack.evaluator.Equality;
import org.pridabex.jmlexec.jack.evaluator.UDConstraint;
import org.pridabex.jmlexec.runtime.FDomain;
import org.pridabex.jmlexec.runtime.GenMethod;
import org.pridabex.jmlexec.runtime.InsufficientInformationException;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyArray;
import org.pridabex.jmlexec.runtime.MyBoolean;
import org.pridabex.jmlexec.runtime.MyByte;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.ObjectArrayList;
import org.pridabex.jmlexec.runtime.VarObject;
import org.pridabex.jmlexec.runtime.Variable;
import org.pridabex.models.JMLCollection;
import org.pridabex.models.JMLObjectSequence;

/** JChoice.runGoal's depth-first search over its choice points. */
public class SearchTest {

    /**
     * Type names passed to the constraints and to JMLTool to choose the kind of collection.
     */
    private static final String OSEQ = "JMLObjectSequence", SET = "JMLValueSet";
    private static final MyBoolean T = MyBoolean.TRUE;

    private ConstraintSystem cs;
    private VarObject x, y;
    /**
     * Read before any test body runs, so it holds the value that fdVarEnumeratesArrayElements
     * overwrites with 256.
     */
    private int domainSize = JChoice.DOMAIN_SIZE;

    @Before
    public void setUp() {
        // The static list of fresh objects is replaced before any variable is registered, so each
        // system starts from an empty one.
        JMLTool.freshObjs = new ObjectArrayList();
        cs = new ConstraintSystem();
        x = var("java.lang.Object");
        y = var("java.lang.Object");
    }

    @After
    public void tearDown() {
        // Without this, the 256 set by one test would raise the enumeration limit for every later
        // test.
        JChoice.DOMAIN_SIZE = domainSize;
    }

    /**
     * Registers the variable with cs under the given class name, so cs must already be assigned.
     */
    private VarObject var(String cls) {
        VarObject v = new VarObject();
        cs.addVariable(v, cls);
        return v;
    }

    private static MyInteger n(int i) {
        return new MyInteger(i);
    }

    private static JMLObjectSequence seq(Object... xs) {
        return JMLObjectSequence.convertFrom(xs);
    }

    /**
     * insert returns the new collection, so c is reassigned on every pass, e.g. set(1, 2) goes {}
     * to {1} to {1, 2}.
     */
    private static JMLCollection set(int... xs) throws Throwable {
        JMLCollection c = JMLTool.emptyCollection(SET);
        for (int i = 0; i < xs.length; i++) {
            c = (JMLCollection)JMLTool.insert(c, n(xs[i]), SET);
        }
        return c;
    }

    /** Searches with the goals cons; true when a solution is found. */
    private boolean search(Constraint... cons) {
        for (int i = 0; i < cons.length; i++) {
            cs.addGoalConstraint(cons[i]);
        }
        // All goals go in first, in argument order, and then one search runs over all of them.
        return JChoice.runGoal(cs, false);
    }

    // has picks the set member that satisfies lt (the first one tried fails).
    @Test
    public void hasPicksMemberSatisfyingLt() throws Throwable {
        // Both 3 and 4 satisfy 2 < x, so the expected 3 also fixes that 3 is reached before 4.
        assertTrue(search(new HASConstraint(set(1, 2, 3, 4), x, SET), new LTConstraint(n(2), x, T)));
        assertEquals(n(3), cs.getVarValue(x));
        // An empty memory means the search left no suspended user-defined constraint behind.
        assertEquals(0, cs.getUserDefinedConstraintMemory().size());
    }

    /** A branch of an or: adds the goals x = v, and y = "b" when fails (with lt(x, 0) failing). */
    private GenMethod branch(final int v, final boolean fails) {
        // The anonymous branch adds its goals to the system passed to run, but binds the test's
        // own x and y fields. For v = 1 the failing branch binds x = 1, so lt(x, 0) asks 1 < 0 and
        // fails.
        return new GenMethod() {
            public void run(ConstraintSystem s) {
                s.addGoalConstraint(new Equality(x, n(v)));
                if (fails) {
                    s.addGoalConstraint(new Equality(y, "b"));
                    s.addGoalConstraint(new LTConstraint(x, n(0), T));
                }
            }
        };
    }

    // An or whose first branch fails takes the second; the failed branch's bindings are gone.
    @Test
    public void orBacktracksToSecondBranch() {
        // Branch slots are filled by position: 0 is tried first and 1 on backtracking.
        UDConstraint or = new UDConstraint("or", 2);
        or.setAt(branch(1, true), 0);
        or.setAt(branch(2, false), 1);
        assertTrue(search(or));
        assertEquals(n(2), cs.getVarValue(x));
        // y was bound only inside the failed branch, so an unbound y shows that the binding was
        // undone.
        assertFalse(cs.hasVarValue(y));
        assertEquals(0, cs.getUserDefinedConstraintMemory().size());
    }

    // insert(C, x, type, R) for an unknown C: "already there" fails notHas, so C = R less x.
    @Test
    public void insertSolvesUnknownCollection() throws Throwable {
        // Argument positions: 0 is the collection C (unknown x), 1 is the element 2, 2 is the type
        // and 3 is the result R = {1, 2}.
        UDConstraint ins = new UDConstraint("insert", 4);
        ins.setAt(x, 0);
        ins.setAt(n(2), 1);
        ins.setAt(SET, 2);
        ins.setAt(set(1, 2), 3);
        // With C = {1, 2}, notHas(C, 2) fails, so the search must fall back to C = {1}.
        assertTrue(search(new NOTHASConstraint(x, n(2), SET), ins));
        assertEquals(set(1), cs.getVarValue(x));
    }

    // Sequence searches on a JMLObjectSequence, each needing its second alternative; unknown
    // sequences are built from their first element and trailer, and the recursions end on the
    // empty sequence, with a solution or without one.
    @Test
    public void sequenceSearches() {
        JMLObjectSequence s = seq("a", "b", "c");
        // <a> followed by x must give <a, b, c>, so x = <b, c>.
        assertTrue(search(new CONCATConstraint(seq("a"), x, OSEQ, s)));
        assertEquals(seq("b", "c"), cs.getVarValue(x));
        // Resets cs, x and y so the next search does not inherit this one's goals and bindings.
        setUp();
        // "c" sits at index 2 of <a, b, c>.
        assertTrue(search(new ITEMATConstraint(s, x, OSEQ, "c")));
        assertEquals(n(2), cs.getVarValue(x));
        setUp();
        // The element is unknown here and the index is given: index 1 of <a, b, c> is "b".
        assertTrue(search(new INDEXOFConstraint(s, x, OSEQ, n(1))));
        assertEquals("b", cs.getVarValue(x));
        setUp();
        // Inserting "b" after index 0 of <a, c> gives <a, b, c>.
        assertTrue(search(new INSERTAFTERINDEXConstraint(seq("a", "c"), x, "b", OSEQ, s)));
        assertEquals(n(0), cs.getVarValue(x));
        setUp();
        // Only "b" occurs twice in <a, b, b>.
        assertTrue(search(new COUNTConstraint(seq("a", "b", "b"), x, OSEQ, n(2))));
        assertEquals("b", cs.getVarValue(x));
        setUp();
        assertTrue(search(new CONCATConstraint(x, seq("r"), OSEQ, seq("p", "q", "r"))));
        assertEquals(seq("p", "q"), cs.getVarValue(x));
        setUp();
        // Both <p> + <q> and <p, q> + <> keep "p" out of y, so the expected split also fixes which
        // is reached first.
        assertTrue(search(new CONCATConstraint(x, y, OSEQ, seq("p", "q")), new NOTHASConstraint(y, "p", OSEQ)));
        assertEquals(seq("p"), cs.getVarValue(x));
        assertEquals(seq("q"), cs.getVarValue(y));
        setUp();
        assertTrue(search(new CONCATConstraint(x, y, OSEQ, seq("p", "q")), new ISEMPTYConstraint(y, OSEQ)));
        assertEquals(seq("p", "q"), cs.getVarValue(x));
        setUp();
        assertTrue(search(new INSERTAFTERINDEXConstraint(seq("a", "b"), x, "c", OSEQ, seq("a", "b", "c"))));
        assertEquals(n(1), cs.getVarValue(x));
        setUp();
        // y is unknown too. lt(-1, x) needs x >= 0, and x = 0 puts "z" after "a", giving <a, z,
        // b>.
        assertTrue(search(new INSERTAFTERINDEXConstraint(seq("a", "b"), x, "z", OSEQ, y), new LTConstraint(n(-1), x, T)));
        assertEquals(n(0), cs.getVarValue(x));
        assertEquals(seq("a", "z", "b"), cs.getVarValue(y));
        setUp();
        // No prefix works because <p, q> does not end in "z".
        assertFalse(search(new CONCATConstraint(x, seq("z"), OSEQ, seq("p", "q"))));
        setUp();
        assertFalse(search(new ITEMATConstraint(seq("w", "x"), x, OSEQ, "q")));
        setUp();
        // Index 5 is past the end of a two-element sequence, so the recursion reaches the empty
        // sequence without a solution.
        assertFalse(search(new INDEXOFConstraint(seq("w", "x"), x, OSEQ, n(5))));
    }

    // isFSubset counts the members of B in A: 2 is, 4 is not.
    @Test
    public void isFSubsetCountsCommonMembers() throws Throwable {
        // Of B = {2, 4}, only 2 is in A, so x = 5 + 1 = 6.
        assertTrue(search(new ISFSUBSETConstraint(set(1, 2, 3), set(2, 4), n(5), x, SET)));
        assertEquals(n(6), cs.getVarValue(x));
    }

    // fdVar enumeration of fromSize elements, smallest value first, until the constraints hold.
    @Test
    public void fdVarEnumeratesArrayElements() {
        // A byte domain has 256 values. The limit is raised to 256 so both elements can be
        // enumerated, where the default limit makes insufficientInformation throw.
        JChoice.DOMAIN_SIZE = 256;
        MyArray a = MyArray.fromSize("byte", n(2), cs);
        // Each fromSize element is a Variable wrapping the VarObject that the system binds.
        Object e0 = ((Variable)a.get(0)).var, e1 = ((Variable)a.get(1)).var;
        // The smallest byte above 125 is 126. e1 has no constraint, so it takes the smallest byte,
        // -128.
        assertTrue(search(new LTConstraint(n(125), e0, T)));
        assertEquals(new MyByte((byte)126), cs.getVarValue(e0));
        assertEquals(MyByte.class, cs.getVarValue(e0).getClass());
        assertEquals(new MyByte((byte)-128), cs.getVarValue(e1));
    }

    // Nothing to choose, or a domain over DOMAIN_SIZE without the old value in it, throws
    // InsufficientInformationException; an old value in range is tried first.
    @Test
    public void insufficientInformation() {
        // 0..999 holds 1000 values, more than the limit, yet the old value 7 is tried first and
        // nothing rejects it.
        assertTrue(search(new FDVARConstraint(x, "int", new FDomain(0, 999, n(7)))));
        assertEquals(n(7), cs.getVarValue(x));
        setUp();
        try {
            // first(y) = x with y unknown has no finite domain to enumerate.
            search(new FIRSTConstraint(y, OSEQ, x));
            fail();
        } catch (InsufficientInformationException e) {
            assertEquals("Insufficient information.", e.getMessage());
        }
        setUp();
        MyArray.fromSize("byte", n(1), cs);
        try {
            // Even with no goals, the array element made above has to be enumerated, and its 256
            // values exceed the default limit.
            search();
            fail();
        } catch (InsufficientInformationException e) {
            assertEquals("Error: enumerated a finite domain variable with domain size 256 > max size of 50",
                         e.getMessage());
        }
    }
}
