package org.pridabex.jmlexec.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;

/**
 *  This class is for defining runtime methods related to JML Exec Objects 
 * 
 *
 */
public class ObjUtil {
	/** Check groundness of "sym". */
	public static boolean ground(Object sym){
		// A VarObject stands for a post-state value, so it is rejected with an exception rather
		// than reported as false. Any other object, null included, counts as ground.
		if(sym instanceof VarObject)
			throw new UnsupportedOperationException("Error: post-state object inserted into Value or Equals JMLCollection.");
		else
			return true;
	}

	/** Check an object is not null of not. */
	public static boolean nonNull(Object sym){
		return sym != null && sym != Null.NullObj;
	}

	/** Check an object is null of not. */
	public static boolean isNull(Object sym){
		return sym == null || sym == Null.NullObj;
	}

	/** Return the inverse of a boolean argument. */
	public static boolean isFalse(Boolean sym){
		// Unboxing means a null argument throws NullPointerException.
		return !sym.booleanValue();
	}

	/** Check whether all arguments of a method call are ground. */
	public static boolean allGround(Object[] args, ConstraintSystem cs){
		// An empty argument array is ground. An argument with no value in cs makes the call
		// non-ground, and an array value is ground only if its own allGround holds.
		for(int i = 0; i < args.length; i++ ){
			try{
				Object val = cs.getVarValue(args[i]);
				if(val instanceof MyArray){
					if(!((MyArray)val).allGround(cs))
						return false;
				}
			}catch(NoValueException e){
				return false;
			}
		}
		return true;
	}

	/** Construct a new exception object with a specified message for an exception class. */
	public static Throwable newException(Class clas, String message) throws InstantiationException, IllegalAccessException, java.lang.reflect.InvocationTargetException{
		// Only public constructors are searched. The first one taking a single parameter that a
		// String can be passed to (String, Object, CharSequence and so on) is used. If the loop
		// ends without a break, i equals cons.length.
		java.lang.reflect.Constructor[] cons = clas.getConstructors();
		java.lang.reflect.Constructor con = null;
		Object o = null;
		Object[] args = {message};
		int i;
		for(i = 0; i < cons.length; i++){
			con = cons[i];
			Class[] types = con.getParameterTypes();
			if(types.length == 1){
				if(types[0].isAssignableFrom(String.class)){
					break;
				}
			}
		}
		if(i >= cons.length)
			throw new UnsupportedOperationException("fatal error: constructor for "+ clas +" not found.");

		// The message is the only constructor argument. An exception thrown by the constructor
		// arrives wrapped in InvocationTargetException.
		o = con.newInstance(args);
		JMLTool.freshObjs.add(o);
		return (Throwable)o;
	}

	/** Construct a new exception object for an exception class. */
	public static Throwable newExceptionNoMesg(Class clas) throws InstantiationException, IllegalAccessException, java.lang.reflect.InvocationTargetException{
		// Only a public no-argument constructor is accepted; a class without one gets
		// UnsupportedOperationException.
		java.lang.reflect.Constructor[] cons = clas.getConstructors();
		java.lang.reflect.Constructor con = null;
		Object o = null;
		int i;
		for(i = 0; i < cons.length; i++){
			con = cons[i];
			Class[] types = con.getParameterTypes();
			if(types.length == 0)
				break;
		}
		if(i >= cons.length)
			throw new UnsupportedOperationException("fatal error: constructor for "+ clas +" not found.");

		o = con.newInstance();
		JMLTool.freshObjs.add(o);
		return (Throwable)o;
	}


	/** Throw exception "obj" if it has a valid value in "cs". */
	public static boolean throwException(Object obj, ConstraintSystem cs) throws Throwable{
		try{ 
			// Returns false only when obj has no value in cs; otherwise it always throws. A value
			// that is not a Throwable raises ClassCastException here instead.
			Throwable e = (Throwable)cs.getVarValue(obj);
			throw e;
		}catch(NoValueException e){
			return false;
		}	
	}

	/** Throw an exception created based on the given exception class. */
	public static boolean throwNewException(Class clazz) throws Throwable{
		Throwable e = ObjUtil.newExceptionNoMesg(clazz);
		JMLTool.freshObjs.add(e);

		throw(e);
	}

	/** Check whether the message of an exception equals to a given string. */
	public static boolean exceptionMessage(Throwable e, String s){
		return e.getMessage().equals(s);
	}

	/** Check the size of user defined constraint memory in "cs" is 1. */
	public static boolean singleton(ConstraintSystem cs){
		return cs.getUserDefinedConstraintMemory().size() == 1;
	}

	/** Construct a wrapper class object for a given primimitive type object. */
	public static Object newWrapper(Object val, String type) {
		Object wrapper = null;
		// Null.NullObj passes through unchanged, whatever the requested type.
		if(val == Null.NullObj){
			return Null.NullObj;
		}

		// MyNumber.value() is narrowed by a Java cast, so out-of-range values wrap: 300 becomes a
		// Byte of 44 (300 - 256), and 65.0 becomes the Character 'A'. A whole number becomes a Long
		// through longValue(), so no digit is lost. Only Boolean expects a MyBoolean; every other
		// type expects a MyNumber.
		if(type.equals("java.lang.Byte")){
			wrapper = new Byte((byte)((MyNumber)val).value());
		}else if(type.equals("java.lang.Character")){
			wrapper = new Character((char)((MyNumber)val).value());
		}else if(type.equals("java.lang.Short")){
			wrapper = new Short((short)((MyNumber)val).value());
		}else if(type.equals("java.lang.Integer")){
			wrapper = new Integer((int)((MyNumber)val).value());
		}else if(type.equals("java.lang.Long")){
			wrapper = new Long(val instanceof MyIntegerType ? ((MyIntegerType)val).longValue() : (long)((MyNumber)val).value());
		}else if(type.equals("java.lang.Float")){
			wrapper = new Float((float)((MyNumber)val).value());	
		}else if(type.equals("java.lang.Double")){
			wrapper = new Double(((MyNumber)val).value());
		}else if(type.equals("java.lang.Boolean")){
			wrapper = new Boolean(((MyBoolean)val).booleanValue());
		}else{
			throw new RuntimeException("Error: invalid wrapper type "+ type);
		}

		JMLTool.freshObjs.add(wrapper); 
		return wrapper;
	}
	
	/** Call to the "value()" method of a wrapper class object by specifying the name of the wrapper class. */
	public static Object valueMethod(Object val, String type) {
		Object value = null;
		if(val == Null.NullObj){
			return Null.NullObj;
		}

		// The reverse of newWrapper. val must already be an instance of the named wrapper class,
		// or a ClassCastException follows.
		if(type.equals("java.lang.Byte")){
			value = new MyByte(((Byte)val));
		}else if(type.equals("java.lang.Character")){
			value = new MyChar(((Character)val));
		}else if(type.equals("java.lang.Short")){
			value = new MyShort(((Short)val));
		}else if(type.equals("java.lang.Integer")){
			value = new MyInteger(((Integer)val));
		}else if(type.equals("java.lang.Long")){
			value = new MyLong(((Long)val));
		}else if(type.equals("java.lang.Float")){
			value = new MyFloat(((Float)val));	
		}else if(type.equals("java.lang.Double")){
			value = new MyDouble(((Double)val));
		}else if(type.equals("java.lang.Boolean")){
			value = new MyBoolean(((Boolean)val));
		}else{
			throw new RuntimeException("Error: invalid wrapper type "+ type);
		} 
		
		if(value != null){
			JMLTool.freshObjs.add(value); 
		}
		return value;
	}

	/** Concatenate two strings as one string. */
	public static String strcat(Object o1, Object o2){
		String st = o1.toString() + o2.toString();
		JMLTool.freshObjs.add(st);
		return st;
	}

	/** Check whether String "p" is a prefix of String "s". */
	public static boolean strPrefix(String p, String s) {
		return s.startsWith(p);
	}

	/** Return the remainding part of String "s" after its prefix "p" is removed. */
	public static String strPrefixRest(String p, String s){
		// Does not check that p is a prefix; it drops the first p.length() characters. For
		// example, p = "ab" and s = "abcde" give "cde". A p longer than s throws
		// StringIndexOutOfBoundsException.
		String ret = s.substring(p.length());

		JMLTool.freshObjs.add(ret);
		return ret;
	}

	/** Check whether String "s" is a suffix of String "t". */
	public static boolean strSuffix(String s, String t){
		return t.endsWith(s);
	}

	/** Return the remainding part of String "t" after its suffix "s" is removed. */
	public static String strSuffixRest(String s, String t){
		// Drops the last s.length() characters without checking that they match s. For example, s
		// = "de" and t = "abcde" give "abc".
		String ret = t.substring(0, t.length()-s.length());

		JMLTool.freshObjs.add(ret);
		return ret;
	}

	/** Using the method "equals()" to check whether two arguments are equivalent. */
	public static boolean equals(Object o1, Object o2){
		return o1.equals(o2);
	}

	/** Clone a string. */
	public static String clone(String s){
		String o = new String(s);
		JMLTool.freshObjs.add(o);
		return o;
	}

	/** Check two objects are unequal by using the method "equals". */
	public static boolean notEquals(Object o1, Object o2){
		return !o1.equals(o2);

	}

	/** Check two objects (o1 and o2) are equal: 
	 *  (o1 instanceof MyPrimitive & o2 instanceof MyPrimitive) ? o1.equals(o2) :  o1 == o2
	 */
	public static boolean isEqualEqual(Object o1, Object o2){
		// Follows Java ==: MyPrimitive values compare by value, all other objects by reference.
		if(o1 instanceof MyPrimitive && o2 instanceof MyPrimitive)
			return o1.equals(o2);
		else
			return o1 == o2;
	}

	/** Check whether an argument "o1" is null or not, and compare with "o2". */
	public static boolean equalsOrNull(Object o1, Object o2){
		// Java null and Null.NullObj count as the same null on both sides.
		if(!(o1 == Null.NullObj || o1 == null))
			return o1.equals(o2);
		else
			return o2 == null || o2 == Null.NullObj;
	}

	/** Return MyBoolean instance when comparing two objects with "==". */
	public static MyBoolean equalequal(Object o1, Object o2){
		return new MyBoolean(isEqualEqual(o1, o2));
	}

	/** Check two objects are unequal. */
	public static boolean notEqual(Object o1, Object o2){
		if(o1 instanceof MyPrimitive && o2 instanceof MyPrimitive)
			return !o1.equals(o2);
		else
			return o1 != o2;
	}

	/** Check two objects are unequal, and create a MyBoolean instance. */
	public static MyBoolean notEqualEqual(Object o1, Object o2){
		if(o1 instanceof MyPrimitive && o2 instanceof MyPrimitive)
			return new MyBoolean(!o1.equals(o2));
		else
			return new MyBoolean(o1 != o2);
	}

	/** Retrieve a field from an object, or else from the static field from a class with a specified name.*/
	public static Object getField(Object obj, String classname, String fieldname){
		try{ 
			Object val = null;
			Class cls; 
			java.lang.reflect.Field f;
			// A null obj means a static field of the class named classname; otherwise classname is
			// ignored. Only public fields are found, inherited ones included.
			if(obj != null){
				cls = obj.getClass();
			}else{
				cls = Class.forName(classname);
			} 
			f =  cls.getField(fieldname);
			f.setAccessible(true);
			val = f.get(obj);
			// A Java null field value is returned as Null.NullObj.
			if(val == null){
				return Null.NullObj;
			}else{
				return val;
			}
		}catch(java.lang.NoSuchFieldException e){
			System.out.println("no such field "+ e);
		}catch(java.lang.IllegalAccessException e){
			System.out.println("can not access object object "+ e);
		}catch(java.lang.ClassNotFoundException e){
			System.out.println("no such class");
		}
		// Lookup failures are printed and also yield Null.NullObj, so callers cannot tell them
		// from a field holding null.
		return Null.NullObj;
	}

	/** Set "val" in field "fieldname" or in a static field "fieldname" in class "classname". */
	public static void setField(Object obj, String classname, String fieldname, Object val){
		try{ 
			Class cls; 
			java.lang.reflect.Field f;
			if(obj != null){
				cls = obj.getClass();
			}else{
				cls = Class.forName(classname);
			} 
			f = cls.getField(fieldname);
			// Null.NullObj is turned back into Java null before storing. Lookup failures are
			// printed and otherwise ignored.
			if(val == Null.NullObj){
				val = null;
			}
			f.set(obj, val);
		}catch(java.lang.NoSuchFieldException e){
			System.out.println("no such field "+ e);
		}catch(java.lang.IllegalAccessException e){
			System.out.println("no such object");
		}catch(java.lang.ClassNotFoundException e){
			System.out.println("no such class");
		}
	}

	/** Return an object's corresponding value from jack "\java.lang.Object.\old" and "\java.lang.Object" functions */
	public static Object getVar(Object obj, Boolean oldVal, ConstraintSystem cs){
		// A Variable yields its old value when oldVal is true. Otherwise it yields var, which must
		// still be a variable in cs. Any other object is returned as is.
		if(obj == null){
			return Null.NullObj;
		}
		if(obj instanceof Variable){
			Variable var = (Variable)obj;
			if(oldVal){
				return var.oldVal;
			}else{
				if(!cs.isVariable(var.var)){
					throw new UnsupportedOperationException("Error: post-state object inserted into Value or Equals JMLCollection.");
				}
				return var.var;
			}
		}else{
			return obj;
		}
	}
	//--- modifies clauses ----

	public static boolean run(GenMethod method, ConstraintSystem cs) throws Exception{
		// Always returns true; failure shows only as an exception from method.run.
		method.run(cs);
		return true;
	}

	/**
	 * True only if every case's precondition variable already holds a MyBoolean. An empty list
	 * gives true.
	 */
	public static boolean allPrecondEval(ConstraintSystem cs, ArrayList cases){
		Iterator itr = cases.iterator();
		while(itr.hasNext()){
			SpecCase dcase = (SpecCase)itr.next();
			if(!dcase.preEval(cs)) 
				return false;
		}
		return true;
	}

	/**
	 * With a single case no consistency check is done. With more cases, at least one satisfied
	 * precondition is required. Two satisfied exceptional cases are rejected, as is a satisfied
	 * normal case together with a satisfied exceptional one.
	 */
	public static boolean runCases(ConstraintSystem cs, ArrayList cases) throws Exception{
		if(cases.size() > 1){
			boolean anySat = false, sawExceptional = false, sawNormal = false;
			Iterator itr = cases.iterator();
			while(itr.hasNext()){
				SpecCase dcase = (SpecCase)itr.next();
				if(dcase.preSat(cs)){	
					anySat = true;
					if(dcase.isNormal())
						sawNormal = true;

					if(dcase.isExceptional()){
						if(sawExceptional)
							throw new InconsistentSpecificationException("Error: preconditions of two exceptional behavior specifications are both satisfied.");
						else
							sawExceptional = true;
					}
				}
			}
			if(!anySat)
				throw new PreconditionException("Error: precondition not satisfied!");
			if(sawNormal && sawExceptional)
				throw new InconsistentSpecificationException("Error: preconditions of an exceptional behavior specification and a normal behavior specification are both satisfied.");
		}
		// All assignments run before any postcondition, so each postcondition sees the state left
		// by every applicable case.
		Iterator itr = cases.iterator();
		while(itr.hasNext()){
			SpecCase dcase = (SpecCase)itr.next();
			dcase.runAssign(cs);
		}

		itr = cases.iterator();
		while(itr.hasNext()){
			SpecCase dcase = (SpecCase)itr.next();
			dcase.runPost(cs);	
		}
		return true;
	}

	/**
	 * Linear scan that returns the first key whose value equals val, in HashMap iteration order,
	 * or null if there is none. Values must be non-null.
	 */
	public static Object getKey(HashMap m, Object val){
		for(Iterator itr = m.entrySet().iterator(); itr.hasNext();){
			Map.Entry e = (Map.Entry) itr.next();
			if(e.getValue().equals(val))
				return e.getKey();
		}
		return null;
	}

	/** Return the element specified by a position "index" in an array or list. */
	public static Object nth(ArrayList arr, MyInteger index){
		// index must lie between 0 and arr.size() - 1.
		return arr.get(index.intValue());
	}

	/**
	 * True if num ranks at or below max in the order byte, short, char, int, long. For example,
	 * ("int", "char") is true and ("short", "char") is false. An unknown max gives false.
	 */
	public static boolean isLargerEqIntegerType(String max, String num){
		if(max.equals("byte")){
			return num.equals("byte");
		}else if(max.equals("short")){
			return num.equals("byte") || num.equals("short");
		}else if(max.equals("char")){
			return num.equals("byte") || num.equals("short") || num.equals("char");
		}else if(max.equals("int")){
			return num.equals("byte") || num.equals("short") || num.equals("char") || num.equals("int");
		}else if(max.equals("long")){
			return isIntegerType(num);
		}else{
			return false;
		}

	}

	/**
	 * float accepts every integer type, long included, and double accepts every numeric type. A
	 * non-numeric num1 gives false.
	 */
	public static boolean isLargerEqNumericType(String num1, String num2){
		if(isIntegerType(num1)){
			return isLargerEqIntegerType(num1, num2);
		}else if(num1.equals("float")){
			return num2.equals("float") || isIntegerType(num2);
		}else if(num1.equals("double")){ 
			return isFloatingType(num2) || isIntegerType(num2);
		}else{
			return false;
		}
	}

	public static boolean isFloatingType(String s){
		return s.equals("float") || s.equals("double");
	}

	public static boolean isIntegerType(String s){
		return s.equals("byte") || s.equals("short") || s.equals("char") 
		|| s.equals("int") || s.equals("long");
	}

	public static void main(String args[]) throws Exception{
		JMLTool.freshObjs = new ObjectArrayList();
		System.out.println(ObjUtil.newExceptionNoMesg(org.pridabex.jmlexec.testcase.TestE.class));
	}
}
