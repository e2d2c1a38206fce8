/*
 * Checks the edge rules of the runtime helpers: how ObjUtil.runCases decides among spec cases,
 * when allPrecondEval holds, how wrappers narrow, reflective field access, MyArray conversion in
 * both directions, binding between arrays through the ConstraintSystem, and Map's refusal of a
 * repeated key object. Each test gets a fresh cs and log; spec cases log their tag from the
 * assignment GenMethod and the tag plus "post" from the postcondition one, so the log shows what
 * ran and in what order.
 */
package org.pridabex.jmlexec.runtime;

import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;

/** The rules and error paths of the runtime helpers: spec cases, wrappers, fields, arrays and Map. */
public class RuntimeRulesTest {

    private ConstraintSystem cs;
    private ArrayList log;

    @Before
    public void setUp() {
        JMLTool.freshObjs = new ObjectArrayList();
        cs = new ConstraintSystem();
        log = new ArrayList();
    }

    /**
     * The precondition is a fixed MyBoolean, and the last two flags mark the case as normal,
     * exceptional or neither.
     */
    private SpecCase spec(boolean pre, String tag, boolean normal, boolean exceptional) {
        return new SpecCase(new MyBoolean(pre), RuntimeTest.rec(log, tag),
                            RuntimeTest.rec(log, tag + "post"), normal, exceptional);
    }

    /**
     * The class must match exactly, not as a subclass, and the log must stay empty, which shows
     * runCases rejects the cases before running any assignment.
     */
    private void assertRunCasesThrows(Class expected, SpecCase c1, SpecCase c2) throws Exception {
        try {
            ObjUtil.runCases(cs, new ArrayList(Arrays.asList(c1, c2)));
            fail();
        } catch (RuntimeException e) {
            assertSame(expected, e.getClass());
        }
        assertTrue(log.isEmpty());
    }

    // runCases: no satisfied case, two exceptional ones, a normal and an exceptional one; the last case alone counts.
    @Test
    public void runCasesChecksWhichCasesHold() throws Exception {
        // When neither precondition holds, the result is PreconditionException. Two satisfied
        // exceptional cases, or a satisfied exceptional case with a satisfied normal one, give
        // InconsistentSpecificationException.
        assertRunCasesThrows(PreconditionException.class, spec(false, "a", true, false), spec(false, "b", false, true));
        assertRunCasesThrows(InconsistentSpecificationException.class,
                             spec(true, "a", false, true), spec(true, "b", false, true));
        assertRunCasesThrows(InconsistentSpecificationException.class,
                             spec(true, "a", false, true), spec(true, "b", true, false));
        // Only b is satisfied, so its assignment and then its postcondition run, and nothing of a
        // does.
        ArrayList cases = new ArrayList(Arrays.asList(spec(false, "a", true, false), spec(true, "b", false, true)));
        assertTrue(ObjUtil.runCases(cs, cases));
        assertEquals(Arrays.asList("b", "bpost"), log);
        // A single case is not checked: an unsatisfied one just does nothing.
        log.clear();
        assertTrue(ObjUtil.runCases(cs, new ArrayList(Arrays.asList(spec(false, "c", true, false)))));
        assertTrue(log.isEmpty());
    }

    // allPrecondEval needs every precondition bound to a MyBoolean.
    @Test
    public void allPrecondEvalNeedsBooleanValues() {
        // An empty list passes. An unbound p fails, and binding it to a MyInteger still fails,
        // since the value is not a MyBoolean.
        VarObject p = new VarObject();
        cs.addVariable(p, "java.lang.Object");
        ArrayList cases = new ArrayList();
        assertTrue(ObjUtil.allPrecondEval(cs, cases));
        cases.add(spec(true, "a", false, false));
        cases.add(new SpecCase(p, null, null));
        assertFalse(ObjUtil.allPrecondEval(cs, cases));
        assertTrue(cs.unify(p, new MyInteger(1)));
        assertFalse(ObjUtil.allPrecondEval(cs, cases));
    }

    // newWrapper narrows by a Java cast, valueMethod reverses it, Null.NullObj passes through.
    @Test
    public void wrappersNarrowAndRoundTrip() {
        // The cast keeps the low byte: 300 - 256 = 44. 65.0 cast to char gives 'A'.
        assertEquals(Byte.valueOf((byte) 44), ObjUtil.newWrapper(new MyInteger(300), "java.lang.Byte"));
        assertEquals(Character.valueOf('A'), ObjUtil.newWrapper(new MyDouble(65.0), "java.lang.Character"));
        assertEquals(Boolean.FALSE, ObjUtil.newWrapper(MyBoolean.FALSE, "java.lang.Boolean"));
        assertSame(Null.NullObj, ObjUtil.newWrapper(Null.NullObj, "java.lang.Byte"));
        assertEquals(new MyLong(7), ObjUtil.valueMethod(ObjUtil.newWrapper(new MyInteger(7), "java.lang.Long"), "java.lang.Long"));
        // Long.MAX_VALUE - 1 comes back exact, which a pass through double would not give, since
        // as a double it rounds to 2^63.
        assertEquals(Long.MAX_VALUE - 1, ObjUtil.newWrapper(new MyLong(Long.MAX_VALUE - 1), "java.lang.Long"));
        assertEquals(new MyBoolean(true), ObjUtil.valueMethod(Boolean.TRUE, "java.lang.Boolean"));
        try {
            // A primitive name such as int is not a wrapper type, and the message names it.
            ObjUtil.newWrapper(new MyInteger(1), "int");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Error: invalid wrapper type int", e.getMessage());
        }
    }

    /**
     * Public and static, so setField and getField reach it with a null target; it ends the test as
     * null.
     */
    public static String pub = null;

    // getField/setField on a public static field, a null value as Null.NullObj, a missing field as Null.NullObj.
    @Test
    public void fieldsByReflection() {
        String cls = RuntimeRulesTest.class.getName();
        ObjUtil.setField(null, cls, "pub", "x");
        assertEquals("x", ObjUtil.getField(null, cls, "pub"));
        ObjUtil.setField(null, cls, "pub", Null.NullObj);
        assertNull(pub);
        assertSame(Null.NullObj, ObjUtil.getField(null, cls, "pub"));
        assertSame(Null.NullObj, ObjUtil.getField(this, cls, "nope"));
    }

    // Each primitive kind and an Object[] with a null go through MyArray and back unchanged, and write back;
    // so do nested rows, a null row and a row built from a length.
    @Test
    public void myArrayRoundTripsEveryKind() {
        // One array of each primitive kind, plus a String[] with a null slot.
        Object[] arrays = {new char[] {'a', 'b'}, new byte[] {1, -2}, new short[] {3, -4},
                           new int[] {5, -6}, new long[] {7L, -8L}, new float[] {1.5f, -2f},
                           new double[] {2.5, -3}, new boolean[] {true, false}, new String[] {"s", null}};
        for (int k = 0; k < arrays.length; k++) {
            Object arr = arrays[k];
            MyArray m = new MyArray(arr, cs);
            // convertTo builds a new array equal to the original; wrapping both in Object[] lets
            // deepEquals compare primitive arrays of any kind.
            Object back = MyArray.convertTo(m, arr.getClass(), cs);
            assertNotSame(arr, back);
            assertTrue(Arrays.deepEquals(new Object[] {arr}, new Object[] {back}));
            // Copying slot 1 into slot 0 and writing back changes arr in place, so arr[0] now
            // equals back[1], from the untouched copy.
            m.set(0, m.get(1));
            m.convertBack(arr.getClass(), cs);
            assertEquals(Array.get(back, 1), Array.get(arr, 0));
        }
        int[][] nested = {{1}, {2, 3}};
        MyArray n = new MyArray(nested, cs);
        assertArrayEquals(nested, (int[][]) MyArray.convertTo(n, int[][].class, cs));
        int[][] rows = {{1, 2}, null, {}};
        assertArrayEquals(rows, (int[][]) MyArray.convertTo(new MyArray(rows, cs), int[][].class, cs));
        int[][] jr = {{1, 2}, {3}};
        // fromSize makes a two-slot int row of unbound Variables. Binding their var fields to 8
        // and 9 lets convertBack write {8, 9} over jr's first row.
        MyArray r = new MyArray(jr, cs), row = MyArray.fromSize("int", new MyInteger(2), cs);
        r.set(0, row);
        assertTrue(cs.unify(((Variable)row.get(0)).var, new MyInteger(8)));
        assertTrue(cs.unify(((Variable)row.get(1)).var, new MyInteger(9)));
        r.convertBack(int[][].class, cs);
        assertArrayEquals(new int[][] {{8, 9}, {3}}, jr);
    }

    // An unbound slot or a mistyped one stops convertBack with NoValueException.
    @Test
    public void convertBackNeedsBoundSlots() {
        // An unbound slot makes allGround false and stops convertBack; a MyInteger in a char array
        // stops it too.
        MyArray free = MyArray.fromSize("int", new MyInteger(2), cs);
        assertFalse(ObjUtil.allGround(new Object[] {free}, cs));
        MyArray typed = new MyArray(new char[] {'a'}, cs);
        typed.set(0, new MyInteger(1));
        MyArray[] bad = {free, typed};
        for (int k = 0; k < bad.length; k++) {
            try {
                bad[k].convertBack(k == 0 ? int[].class : char[].class, cs);
                fail();
            } catch (NoValueException e) {
                // expected
            }
        }
    }

    // equals(other, false) binds a fromSize array to a ground one, which then equals any equal array
    // (null as Null.NullObj); fdVar keeps byte range; plain arrays compare by identity.
    @Test
    public void fromSizeUnifiesWithGroundArray() {
        MyArray free = MyArray.fromSize("int", new MyInteger(3), cs);
        MyArray ground = new MyArray(new int[] {7, 8, 9}, cs);
        // With true, the unbound array is not equal to the ground one. With false, equals returns
        // true, and once callGoal succeeds, free holds 7, 8, 9 and shares ground's oldArray.
        assertFalse(free.equals(ground, true));
        assertTrue(free.equals(ground, false));
        assertTrue(cs.callGoal(false));
        assertTrue(ObjUtil.allGround(new Object[] {free}, cs));
        assertArrayEquals(new int[] {7, 8, 9}, (int[]) MyArray.convertTo(free, int[].class, cs));
        assertSame(ground.oldArray(), free.oldArray());
        assertTrue(free.equals(new MyArray(new int[] {7, 8, 9}, cs), true));
        // A one-slot array from MyArray(1, true, cs) equals a String[1], whose null slot counts as
        // Null.NullObj.
        assertTrue(new MyArray(1, true, cs).equals(new MyArray(new String[1], cs), true));

        MyArray bytes = MyArray.fromSize("byte", new MyInteger(1), cs);
        // equals with false accepts the 300, but 300 lies outside byte's range of -128 to 127, so
        // the goal then fails.
        assertTrue(bytes.equals(new MyArray(new int[] {300}, cs), false));
        assertFalse(cs.callGoal(false));

        // Two ground arrays with the same contents are unequal under false: neither comes from
        // fromSize, and they are different objects.
        assertFalse(new MyArray(new int[] {1}, cs).equals(new MyArray(new int[] {1}, cs), false));
    }

    // Map.put of the same key object twice is refused; an equal but distinct key is another key.
    @Test
    public void mapPutSameKeyTwice() {
        Map m = new Map();
        // new Integer gives two distinct objects with equal values, so the second put adds a
        // second key. The third put repeats k and throws, keeping the first value and size 2.
        Integer k = new Integer(1);
        m.put(k, "a");
        m.put(new Integer(1), "b");
        try {
            m.put(k, "c");
            fail();
        } catch (AlreadyOccursException e) {
            assertEquals("a", m.get(k));
            assertEquals(2, m.size());
        }
    }
}
