/*
 * Runs the runtime helpers as a caller uses them: spec cases through allPrecondEval and runCases,
 * an exception made, bound and thrown, MyArray reads and write-back, the identity-based Map and
 * ObjectArrayList, and the main methods plus an example program run in a separate JVM. setUp
 * resets the static JMLTool.freshObjs and makes a new ConstraintSystem for each test. rec is
 * shared with RuntimeRulesTest to record which GenMethods ran.
 */
package org.pridabex.jmlexec.runtime;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.jack.evaluator.Equality;

/** Spec cases, exceptions, arrays, identity containers and the main methods, run as a caller runs them. */
public class RuntimeTest {

    private ConstraintSystem cs;

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
        cs = new ConstraintSystem();
    }

    /** A GenMethod that records its tag in log. */
    static GenMethod rec(final ArrayList log, final String tag) {
        // Each run appends its tag to the shared log, so the log's order is the order the
        // GenMethods ran.
        return new GenMethod() {
            public void run(ConstraintSystem c) {
                log.add(tag);
            }
        };
    }

    // Satisfied cases run, every assignment before any postcondition; an unsatisfied one not at all.
    @Test
    public void specCasesRunSatisfiedCasesAssignmentsFirst() throws Exception {
        // p is a variable bound to TRUE by solving the goal, so the first case holds through a
        // binding and the third through a constant; the second does not run.
        VarObject p = new VarObject();
        cs.addVariable(p, "java.lang.Object");
        cs.addGoalConstraint(new Equality(p, MyBoolean.TRUE));
        assertTrue(cs.callGoal(false));
        ArrayList log = new ArrayList();
        ArrayList cases = new ArrayList();
        cases.add(new SpecCase(p, rec(log, "a1"), rec(log, "p1")));
        cases.add(new SpecCase(new MyBoolean(false), rec(log, "a2"), rec(log, "p2")));
        cases.add(new SpecCase(MyBoolean.TRUE, rec(log, "a3"), rec(log, "p3")));
        assertTrue(ObjUtil.allPrecondEval(cs, cases));
        assertTrue(ObjUtil.runCases(cs, cases));
        assertEquals(Arrays.asList("a1", "a3", "p1", "p3"), log);
    }

    // An exception made by reflection, bound to a variable, is thrown by throwException.
    @Test
    public void exceptionMadeBoundAndThrown() throws Throwable {
        // newException builds the exception by reflection with the given message. throwException
        // returns false while v is unbound, and once v is unified it throws that very object.
        Throwable e = ObjUtil.newException(IllegalStateException.class, "boom");
        assertTrue(ObjUtil.exceptionMessage(e, "boom"));
        VarObject v = new VarObject();
        cs.addVariable(v, "java.lang.Object");
        assertFalse(ObjUtil.throwException(v, cs));
        assertTrue(cs.unify(v, e));
        try {
            ObjUtil.throwException(v, cs);
            fail();
        } catch (IllegalStateException thrown) {
            assertSame(e, thrown);
        }
    }

    // A wrapped int[] is read by index and length, and a write reaches the java array on convertBack.
    @Test
    public void myArrayReadsAndWritesBack() {
        int[] orig = {5, 4, 3};
        MyArray a = new MyArray(orig, cs);
        assertEquals(new MyInteger(3), MyArray.slength(a));
        assertEquals(new MyInteger(4), MyArray.arrayindex(a, new MyInteger(1)));
        // Index 3 is one past the end and gives Null.NullObj rather than throwing.
        assertSame(Null.NullObj, MyArray.arrayindex(a, new MyInteger(3)));
        assertEquals("[5, 4, 3]", a.toString());
        // set changes only the MyArray; orig keeps 5 until convertBack writes the 9 into it.
        a.set(0, new MyInteger(9));
        assertEquals(5, orig[0]);
        a.convertBack(int[].class, cs);
        assertArrayEquals(new int[] {9, 4, 3}, orig);
    }

    // Map keys by identity, MyBoolean by value, ObjectArrayList by identity except MyPrimitives.
    @Test
    public void identityMapBooleanAndObjectArrayList() {
        Map m = new Map();
        // new String gives two distinct keys with equal text, so both entries stay; "x" was never
        // put and gets null.
        String k1 = new String("k");
        String k2 = new String("k");
        m.put(k1, "v1");
        m.put(k2, "v2");
        assertEquals(2, m.size());
        assertEquals("v2", m.get(k2));
        assertNull(m.get("x"));
        // The iterator runs in insertion order: removing the first entry drops k1, and the next
        // entry is k2.
        Iterator it = m.iterator();
        it.next();
        it.remove();
        assertSame(k2, ((Map.Entry) it.next()).getKey());
        assertFalse(m.containsKey(k1));

        // MyBoolean equals another MyBoolean by truth value but not a java.lang.Boolean.
        assertEquals(MyBoolean.TRUE, new MyBoolean(Boolean.TRUE));
        assertFalse(MyBoolean.TRUE.equals(Boolean.TRUE));
        assertEquals(MyBoolean.FALSE, MyBoolean.not(MyBoolean.TRUE));

        // k1 added twice counts once and k2 counts once as a distinct object; the two equal
        // MyIntegers count once, giving 3. A fresh "k" is not found, while remove finds
        // MyInteger(1) by equals, leaving 2.
        ObjectArrayList l = new ObjectArrayList();
        l.add(k1);
        l.add(k2);
        l.add(k1);
        l.add(new MyInteger(1));
        l.add(new MyInteger(1));
        assertEquals(3, l.size());
        assertFalse(l.contains(new String("k")));
        assertTrue(l.remove(new MyInteger(1)));
        assertEquals(2, l.size());
    }

    // The three main methods and the README example run to their end and print.
    @Test
    public void mainsRunAndPrint() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output goes to a buffer so the printed lines can be checked, and finally restores
        // System.out even if a main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Map.main(new String[0]);
            MyArray.main(new String[0]);
            ObjUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \\R splits on any line break, so the checks hold whatever line ending the platform
        // prints.
        String[] lines = buf.toString().split("\\R");
        assertEquals("null", lines[0]);
        assertEquals("3", lines[1]);
        assertEquals("[5, 4, 3, 2, 1]", lines[5]);
        assertEquals("org.pridabex.jmlexec.testcase.TestE", lines[lines.length - 1]);
        // The README example, run as the README runs it: from the project root after the build.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            "target/classes", "examples/Example.java").redirectErrorStream(true).start();
        // All output is read before waitFor so a full pipe cannot stall the child process; the
        // printed text doubles as the failure message.
        String printed = new String(p.getInputStream().readAllBytes());
        assertEquals(printed, 0, p.waitFor());
        assertTrue(printed, printed.contains("set: {1, 2, 3, 4, 5}") && printed.contains("x = 3"));
    }
}
