/*
 * Builds a JMLValueSet of the MyIntegers 1 to 5 through JMLTool, then asks a constraint system for
 * an x that is in the set and greater than 2, and prints whether that succeeded and the value x
 * got.
 */
import org.pridabex.jmlexec.constraints.HASConstraint;
import org.pridabex.jmlexec.constraints.JChoice;
import org.pridabex.jmlexec.constraints.LTConstraint;
import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.runtime.JMLTool;
import org.pridabex.jmlexec.runtime.MyBoolean;
import org.pridabex.jmlexec.runtime.MyInteger;
import org.pridabex.jmlexec.runtime.ObjectArrayList;
import org.pridabex.jmlexec.runtime.VarObject;
import org.pridabex.models.JMLCollection;

/** A caller's use: a value set built through JMLTool, then x in the set with 2 < x solved. */
public class Example {
    public static void main(String[] args) throws Throwable {
        JMLTool.freshObjs = new ObjectArrayList();
        JMLCollection set = JMLTool.emptyCollection("JMLValueSet");
        for (int i = 1; i <= 5; i++)
            set = (JMLCollection) JMLTool.insert(set, new MyInteger(i), "JMLValueSet");
        System.out.println("set: " + set);

        ConstraintSystem cs = new ConstraintSystem();
        VarObject x = new VarObject();
        cs.addVariable(x, "java.lang.Object");
        cs.addGoalConstraint(new HASConstraint(set, x, "JMLValueSet"));
        // Passing TRUE as the result turns lt into a test: once x is known, the rule fails unless
        // 2 < x.
        cs.addGoalConstraint(new LTConstraint(new MyInteger(2), x, MyBoolean.TRUE()));
        boolean solved = JChoice.runGoal(cs, false);
        System.out.println("solved: " + solved);
        // getVarValue throws NoValueException if x is still unbound here.
        System.out.println("x = " + cs.getVarValue(x));
    }
}
