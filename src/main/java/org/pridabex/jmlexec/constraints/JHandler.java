/*
 * Gives each user-defined constraint identifier its propagation rule. ConstraintSystem.callGoal
 * hands an active stored constraint to apply, which copies out its arguments and runs rule. rule
 * reads arguments through known, val, coll and num, computes with JMLTool, and writes results only
 * through bind, that is cs.unify, so every binding is trailed and re-activates the store. A rule
 * that cannot decide yet returns SUSPENDED and is retried after a later binding. first and trailer
 * find each other's stored constraints through partner, so together they can rebuild an unknown
 * sequence.
 */
package org.pridabex.jmlexec.constraints;

import java.util.Iterator;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.jack.evaluator.ObjectContainer;
import org.pridabex.jmlexec.jack.evaluator.UDConstraint;
import org.pridabex.jmlexec.runtime.FDomain;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyArray;
import org.pridabex.jmlexec.runtime.MyBoolean;
import org.pridabex.jmlexec.runtime.MyByte;
import org.pridabex.jmlexec.runtime.MyChar;
import org.pridabex.jmlexec.runtime.MyDouble;
import org.pridabex.jmlexec.runtime.MyFloat;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.MyIntegerType;
import org.pridabex.jmlexec.runtime.MyLong;
import org.pridabex.jmlexec.runtime.MyNumber;
import org.pridabex.jmlexec.runtime.MyShort;
import org.pridabex.jmlexec.runtime.ObjUtil;
import org.pridabex.models.JMLCollection;

/**
 * The rules of the user-defined constraints: ConstraintSystem.callGoal applies them to each active
 * stored constraint, by its identifier.
 */
public class JHandler {

    /** Outcomes of a rule: the constraint is false, waits for a variable, or holds (and leaves the store). */
    public static final int FAILED = 0, SUSPENDED = 1, SOLVED = 2;

    /** Primitive type names of the number classes, narrowest first (see rank). */
    private static final String[] NUM_TYPES = {"byte", "short", "char", "int", "long", "float", "double"};

    /**
     * Applies the rule of c's identifier in cs and tells the outcome. An operation that throws on
     * its input (first of an empty sequence, a position out of range, a wrong class) fails c; an
     * identifier without a rule ("or", "newException", a caller's own) is suspended.
     */
    public static int apply(UDConstraint c, ConstraintSystem cs) {
        // The copied arguments may still be variables; rule resolves them through cs.
        Object[] a = new Object[c.getArity()];
        for (int i = 0; i < a.length; i++) {
            a[i] = c.getArgument(i);
        }
        try {
            return rule(c.getIdentifier(), a, cs);
        }
        catch (VirtualMachineError e) {
            throw e;
        }
        catch (Throwable e) {
            return FAILED;
        }
    }

    /** The rule of identifier id on the raw arguments a. */
    private static int rule(String id, Object[] a, ConstraintSystem cs) throws Throwable {
        switch (id) {
        case "first":
            // With C unknown, first cannot run forward; build tries to construct C from F and the
            // T of a stored trailer on C.
            if (! known(cs, a[0])) return build(cs, a[0], (String) a[1], a[2], partner(cs, "trailer", a[0]));
            return bind(cs, a[2], JMLTool.first(coll(cs, a[0]), (String) a[1]));
        case "trailer":
            if (! known(cs, a[0])) return build(cs, a[0], (String) a[1], partner(cs, "first", a[0]), a[2]);
            // made rejects a result that is not a collection, such as Null.NullObj, and apply
            // turns that into FAILED.
            return bind(cs, a[2], made(JMLTool.trailer(coll(cs, a[0]), (String) a[1])));
        case "count":
            // A known empty C counts zero for any x, even an unbound one, so this case comes
            // before the check on x.
            if (known(cs, a[0]) && JMLTool.isEmpty(coll(cs, a[0]), (String) a[2]))
                return bind(cs, a[3], MyInteger.ZERO);
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], JMLTool.count(coll(cs, a[0]), val(cs, a[1]), (String) a[2]));
        case "concat":
            // Backward case: a known empty C forces A and B to be empty; B is bound only after A's
            // binding succeeds, e.g. concat(A, B, t, empty) with A and B unbound binds both to the
            // empty collection.
            if (known(cs, a[3]) && JMLTool.isEmpty(coll(cs, a[3]), (String) a[2])) {
                Object e = JMLTool.emptyCollection((String) a[2]);
                return bind(cs, a[0], e) == SOLVED ? bind(cs, a[1], e) : FAILED;
            }
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], made(JMLTool.concat(coll(cs, a[0]), coll(cs, a[1]), (String) a[2])));
        case "itemAt":
            // An empty C has no position at all, so the constraint fails without waiting for i.
            if (known(cs, a[0]) && JMLTool.isEmpty(coll(cs, a[0]), (String) a[2])) return FAILED;
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], JMLTool.itemAt(coll(cs, a[0]), pos(cs, a[1]), (String) a[2]));
        case "indexOf":
            if (known(cs, a[0]) && JMLTool.isEmpty(coll(cs, a[0]), (String) a[2]))
                return bind(cs, a[3], new MyInteger(-1));
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], JMLTool.indexOf(coll(cs, a[0]), val(cs, a[1]), (String) a[2]));
        case "insertAfterIndex":
            // For a known empty C the only position allowed is -1; an i already bound to anything
            // else fails, while a successful binding falls through to the general case.
            if (known(cs, a[0]) && JMLTool.isEmpty(coll(cs, a[0]), (String) a[3])
                && bind(cs, a[1], new MyInteger(-1)) == FAILED) return FAILED;
            // The forward computation needs C, i and x all known.
            if (! known(cs, a[0], a[1]) || ! known(cs, a[2])) return SUSPENDED;
            return bind(cs, a[4], made(JMLTool.insertAfterIndex(coll(cs, a[0]), pos(cs, a[1]),
                                                                val(cs, a[2]), (String) a[3])));
        case "insert":
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], made(JMLTool.insert(coll(cs, a[0]), val(cs, a[1]), (String) a[2])));
        case "remove":
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[3], made(JMLTool.remove(coll(cs, a[0]), val(cs, a[1]), (String) a[2])));
        case "has":
            if (known(cs, a[0]) && JMLTool.isEmpty(coll(cs, a[0]), (String) a[2])) return FAILED;
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return holds(JMLTool.has(coll(cs, a[0]), val(cs, a[1]), (String) a[2]));
        case "notHas":
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return holds(JMLTool.notHas(coll(cs, a[0]), val(cs, a[1]), (String) a[2]));
        case "isEmpty":
            // Binding an unknown C to the empty collection makes the constraint hold at once.
            if (! known(cs, a[0])) return bind(cs, a[0], JMLTool.emptyCollection((String) a[1]));
            return holds(JMLTool.isEmpty(coll(cs, a[0]), (String) a[1]));
        case "equals":
            // While either side is unknown, bind makes them one: unify binds whichever side is
            // still an unbound variable.
            if (! known(cs, a[0], a[1])) return bind(cs, a[0], a[1]);
            return holds(JMLTool.equals(val(cs, a[0]), val(cs, a[1]), (String) a[2]));
        case "equalequal":
            if (! known(cs, a[0], a[1])) return bind(cs, a[0], a[1]);
            // Two MyArray values are compared with MyArray.equals(..., false) rather than by
            // identity.
            if (val(cs, a[0]) instanceof MyArray && val(cs, a[1]) instanceof MyArray)
                return holds(((MyArray) val(cs, a[0])).equals((MyArray) val(cs, a[1]), false));
            return holds(ObjUtil.isEqualEqual(val(cs, a[0]), val(cs, a[1])));
        case "inequality":
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            return bind(cs, a[2], ObjUtil.notEqualEqual(val(cs, a[0]), val(cs, a[1])));
        case "lt":
            if (! known(cs, a[0], a[1])) return SUSPENDED;
            // Two whole numbers are compared exactly as longs; when either side is not a
            // MyIntegerType, both go through value().
            if (val(cs, a[0]) instanceof MyIntegerType && val(cs, a[1]) instanceof MyIntegerType)
                return bind(cs, a[2], MyBoolean.getBoolean(((MyIntegerType) val(cs, a[0])).longValue()
                                                           < ((MyIntegerType) val(cs, a[1])).longValue()));
            return bind(cs, a[2], MyBoolean.getBoolean(num(cs, a[0]).value() < num(cs, a[1]).value()));
        case "addNums":
            // Whichever argument is unknown is derived from the other two: c = a + b, a = c - b or
            // b = c - a. E.g. addNums(X, 3, 10) finds 10 and 3 known and binds X to add(10, 3, -1)
            // = 7; with all three known, the first branch checks c.
            if (known(cs, a[0], a[1])) return bind(cs, a[2], add(num(cs, a[0]), num(cs, a[1]), 1));
            if (known(cs, a[2], a[1])) return bind(cs, a[0], add(num(cs, a[2]), num(cs, a[1]), -1));
            if (known(cs, a[2], a[0])) return bind(cs, a[1], add(num(cs, a[2]), num(cs, a[0]), -1));
            return SUSPENDED;
        case "isFSubset":
            // Only the base case is handled: a known empty B gives R = N.
            if (known(cs, a[1]) && JMLTool.isEmpty(coll(cs, a[1]), (String) a[4]))
                return bind(cs, a[3], a[2]);
            return SUSPENDED;
        case "fdVar":
            if (known(cs, a[0]))
                return holds(val(cs, a[0]) instanceof MyNumber && ((FDomain) a[2]).inRange((MyNumber) val(cs, a[0])));
            // An empty domain can hold no value, so the constraint fails without waiting for X.
            return ((FDomain) a[2]).size() == 0 ? FAILED : SUSPENDED;
        default:
            // Identifiers without a rule never fail or solve here; they stay in the store.
            return SUSPENDED;
        }
    }

    /** The arguments a in a container, in order (for the constraint classes' constructors). */
    static ObjectContainer args(Object[] a) {
        ObjectContainer res = new ObjectContainer(a.length);
        for (int i = 0; i < a.length; i++) {
            res.add(a[i]);
        }
        return res;
    }

    /** True when o is a value or a bound variable. */
    private static boolean known(ConstraintSystem cs, Object o) {
        // A variable bound only to another unbound variable is still unknown, because hasVarValue
        // follows the bindings to their end.
        return cs.hasVarValue(o);
    }

    /** True when o and p are both known. */
    private static boolean known(ConstraintSystem cs, Object o, Object p) {
        return cs.hasVarValue(o) && cs.hasVarValue(p);
    }

    /** The value of a known o. */
    private static Object val(ConstraintSystem cs, Object o) {
        return cs.getVarValue(o);
    }

    /** The value of a known o as a collection; any other value throws. */
    private static JMLCollection coll(ConstraintSystem cs, Object o) {
        // Going through made, a value that is not a collection throws ClassCastException, which
        // apply turns into FAILED.
        return made(cs.getVarValue(o));
    }

    /** The value of a known o as a number; any other value throws. */
    private static MyNumber num(ConstraintSystem cs, Object o) {
        return (MyNumber) cs.getVarValue(o);
    }

    /** The value of a known o as an int position for JMLTool. */
    private static MyInteger pos(ConstraintSystem cs, Object o) {
        // Any number is narrowed to int through MyNumber.cast, because JMLTool takes positions as
        // MyInteger; a non-number throws.
        return (MyInteger) MyNumber.cast(num(cs, o), "int");
    }

    /** r as a collection: an operation's result that is not one (Null.NullObj, null) throws. */
    private static JMLCollection made(Object r) {
        if (! (r instanceof JMLCollection))
            throw new ClassCastException("not a collection: " + r);
        return (JMLCollection) r;
    }

    /** x = v: binds an unbound x, checks a bound one. */
    private static int bind(ConstraintSystem cs, Object x, Object v) {
        // With x already known this is a test, since unify compares by == or equals; with x
        // unbound it binds x and re-activates every stored constraint.
        return cs.unify(x, v) ? SOLVED : FAILED;
    }

    /** s = t with f in front, once f and t are known (a stored first and trailer on s); else suspended. */
    private static int build(ConstraintSystem cs, Object s, String type, Object f, Object t) throws Throwable {
        // A null f or t means partner found no stored constraint. E.g. first(S, t, 1) with a
        // stored trailer(S, t, T) where T is bound to a one-element sequence of 2 binds S to
        // insertFront of 1 on it, the sequence 1, 2.
        if (f == null || t == null || ! known(cs, f, t)) return SUSPENDED;
        return bind(cs, s, made(JMLTool.insertFront(coll(cs, t), val(cs, f), type)));
    }

    /** The last argument of a stored id(s', type, y) whose s' is s or bound together with it; else null. */
    private static Object partner(ConstraintSystem cs, String id, Object s) {
        // getEqualVars gives s together with the variables bound to it, so a partner stored on an
        // alias of s is found too; the first match in store order wins.
        ObjectContainer same = cs.getVariableTable().getEqualVars(s);
        for (Iterator i = cs.getActiveConstraints().iterator(); i.hasNext(); ) {
            UDConstraint c = (UDConstraint) i.next();
            // Argument 2 is F for first and T for trailer, the part build needs.
            if (c.getIdentifier().equals(id) && same.contains(c.getArgument(0))) return c.getArgument(2);
        }
        return null;
    }

    /** The outcome of a test. */
    private static int holds(boolean b) {
        return b ? SOLVED : FAILED;
    }

    /** The index in NUM_TYPES of n's class. */
    private static int rank(MyNumber n) {
        if (n instanceof MyByte) return 0;
        if (n instanceof MyShort) return 1;
        if (n instanceof MyChar) return 2;
        if (n instanceof MyLong) return 4;
        if (n instanceof MyFloat) return 5;
        if (n instanceof MyDouble) return 6;
        // Any other number, MyInteger included, ranks as int (3).
        return 3;
    }

    /**
     * x + sign * y in the class of x and y: their own when alike, else as Java promotes them
     * (at least int). Whole numbers are exact through longValue, float and double go through value().
     */
    private static MyNumber add(MyNumber x, MyNumber y, int sign) {
        int rx = rank(x), ry = rank(y);
        // Alike classes keep their own rank; mixed classes take the wider one, never below int.
        // E.g. byte and short give max(3, max(0, 1)) = 3, int; byte and byte stay byte (0); int
        // and double give 6, double.
        int r = (rx == ry) ? rx : Math.max(3, Math.max(rx, ry));
        // float and double are summed in double arithmetic, then cast back to NUM_TYPES[r], so
        // rank 5 returns a float.
        if (r >= 5)
            return MyNumber.cast(new MyDouble(x.value() + sign * y.value()), NUM_TYPES[r]);
        // Whole numbers are summed as longs and the long is then cast to the target type.
        long s = ((MyIntegerType) x).longValue() + sign * ((MyIntegerType) y).longValue();
        return MyNumber.cast(new MyLong(s), NUM_TYPES[r]);
    }
}
