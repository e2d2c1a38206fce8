/*
 * Bridges specification-level operations on collections to the model collection classes under
 * MPATH, chosen by a type name such as a set, bag, sequence, map or relation name. Most operations
 * build a parameter-type list from that name and from the collection's runtime class, then invoke
 * the model method of the same name through call, which uses reflection and rethrows whatever the
 * model method throws. Most operations that build a new model object record it in the shared
 * static freshObjs list, so that list must be assigned before they run. A second group works on
 * plain ArrayList and BagArrayList values, copying rather than changing the inputs. The type-name
 * predicates, keyType and valueType decode a name by its suffix and by fixed character positions.
 */
package org.pridabex.jmlexec.runtime;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.pridabex.models.JMLCollection;
import org.pridabex.models.JMLIterator;
import org.pridabex.models.JMLObjectSet;
import org.pridabex.models.JMLValueBag;
import org.pridabex.models.JMLValueSequence;
import org.pridabex.models.JMLValueSet;

public class JMLTool {

    /**
     * Package prefix joined to a type name to form the fully qualified model class name passed to
     * Class.forName; for example "JMLValueSet" becomes the class of that name in
     * org.pridabex.models. It is not final, so assigning it changes every lookup in this class.
     */
    private static String MPATH = "org.pridabex.models.";

    /**
     * Starts null and is never assigned in this class, while many methods here call add on it
     * without a check. The caller must assign a list before emptyCollection, insert, union or any
     * other recording method runs, or those methods throw NullPointerException.
     */
    public static ObjectArrayList freshObjs = null;

    /**
     * Membership test that returns false for a null collection. An element that is a MyPrimitive
     * or MyArray is matched by a linear scan calling e.equals on each member, so its own equals
     * decides the match. Any other element goes to the model's has.
     */
    public static boolean
    has(/*@ nullable @*/ JMLCollection c, Object e, /*@ non_null @*/ String s) {
        if (c == null)
            return false;
        if (       e instanceof MyPrimitive
                || e instanceof MyArray) {
            JMLIterator it = c.iterator();
            while (it.hasNext()) {
                if (e.equals(it.next()))
                    return true;
            }
            return false;
        } else {
            return c.has(e);
        }
    }

    /**
     * Returns false for a null collection, so there has and notHas are both false. Otherwise it is
     * the negation of has with the same arguments.
     */
    public static boolean notHas(/*@ nullable @*/ JMLCollection c, Object e, /*@ non_null @*/ String s) {
        if (c == null) return false;
        return ! has(c,e,s);
    }

    /**
     * Wraps the model's int size in a MyInteger. A null collection gives a MyInteger from its
     * no-argument constructor instead of throwing.
     */
    public static MyInteger
    int_size(/*@ nullable @*/ JMLCollection c, /*@ non_null @*/ String s) {
        if (c == null) return new MyInteger();
        return new MyInteger(c.int_size());

    }

    public static boolean
    equals(/*@ nullable @*/ Object c1,Object c2, /*@ non_null @*/ String s) {
        // False whenever c1 is null, even when c2 is null too. Otherwise the result comes from
        // c1.equals.
        if (c1 == null) return false;
        return (c1.equals(c2));
    }

    /**
     * Set-style union of two lists. It clones c1, then appends each element of c2 that the result
     * does not already contain by equals. New elements follow in c2 order; for example [a,b] and
     * [b,c] give [a,b,c]. Duplicates already inside c1 stay, and neither input is changed.
     */
    public static ArrayList
    combine(/*@ non_null @*/ ArrayList c1,/*@ non_null @*/ ArrayList c2, /*@ non_null @*/ String s) {
        ArrayList res = (ArrayList)c1.clone();
        Iterator it = c2.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (! res.contains(o)) {
                res.add(o);
            }
        }
        return res;
    }

    /**
     * True when every element of c1 passes has against c2, so an empty c1 gives true. A null c2
     * makes has return false, so any non-empty c1 then gives false.
     */
    public static boolean containsAllElems(/*@ non_null @*/ ArrayList c1, /*@ non_null @*/ JMLCollection c2, /*@ non_null @*/ String s) {
    	Iterator it = c1.iterator();
    	while (it.hasNext()) {
    		if (! has(c2, it.next(), s))
    			return false;
    	}
    	return true;
    }

    // ====================================================================

    public static JMLCollection convertFrom(/*@ non_null @*/ Collection s,/*@ non_null @*/ String setType)
    throws Throwable {
        // Converts a Java collection into a model collection of type setType, starting from an
        // empty one and adding one element at a time. Each insert or extend returns a new model
        // object, which is why res is reassigned on every step.
        JMLCollection res = emptyCollection(setType);
        Iterator it = s.iterator();
        while (it.hasNext()) {
        	// Map elements are entry objects. Their "key" and "value" fields are read through
        	// ObjUtil.getField and handed to extend, which keeps the model map's key and value
        	// types.
        	if (isMap(setType)) {
                Object entry = it.next();
                Object key = ObjUtil.getField(entry,null,"key");
                Object value = ObjUtil.getField(entry,null,"value");
                res = (JMLCollection)extend(res,key,value,setType);
        	} else if (isBag(setType) && s instanceof org.pridabex.jmlexec.runtime.BagArrayList) {
                BagElem elem = (BagElem)it.next();
                int mult = elem.getCount();
                for (int i = 0; i < mult; i++) {
                    res = (JMLCollection)insert(res,elem.getKey(),setType);
                }
            } else {
                res = (JMLCollection)insert(res,it.next(),setType);
            }
        }
        // Intermediate results are already recorded by emptyCollection, insert and extend, so the
        // final collection is added to freshObjs a second time here.
        freshObjs.add(res);
        return res;
    }

    public static ArrayList
    newArrayList(/*@ non_null @*/ String s) {
        // "JMLObjectSet" is tested first because it also ends in "Set" and would otherwise get a
        // plain ArrayList. Sequence names match no branch and reach the exception.
        if (s.equals("JMLObjectSet")) return new ObjectArrayList();
        if (isSetMapOrRel(s)) return new ArrayList();
        if (isBag(s)) return new BagArrayList(s);
        throw new IllegalArgumentException("Invalid set type: " + s);
    }

    public static ArrayList
    add(/*@ non_null @*/ ArrayList c, Object o, /*@ non_null @*/ String s) {
        // Bags go to addBag with increment ONE and newKey ZERO, which passes false as the new-key
        // flag. For a bag type, c must be a BagArrayList or the cast throws ClassCastException.
        if (isBag(s)) return addBag((BagArrayList)c,o,MyInteger.ONE,MyInteger.ZERO);
        // For non-bag types, an element already present by equals returns the same list unchanged,
        // which gives set behaviour.
        if (c.contains(o)) return c; //only sets are permitted not bags
        // Cloning leaves the caller's list as it was, so other holders of c still see the old
        // contents.
        ArrayList res = (ArrayList)c.clone();
        res.add(o);
        return res;
    }

    public static MyInteger
    size(/*@ non_null @*/ ArrayList c) {
        // A bag reports the sum of its multiplicities through bagSize. Every other list reports
        // its plain element count.
        if (c instanceof BagArrayList) return new MyInteger(((BagArrayList)c).bagSize());
        return new MyInteger(c.size());
    }

    // ====================================================================

    public static boolean isSet(/*@ non_null @*/ String s) {
    	// Each of these predicates tests only the suffix of the name. Any name ending in "Set"
    	// counts as a set, whatever its prefix.
    	return s.endsWith("Set");
    }

    public static boolean isRel(/*@ non_null @*/ String s) {
    	return s.endsWith("Relation");
    }

    public static boolean isMap(/*@ non_null @*/ String s) {
    	return s.endsWith("Map");
    }

    public static boolean isSetMapOrRel(/*@ non_null @*/ String s) {
    	return isSet(s) || isMapOrRel(s);
    }

    public static boolean isSetBagMapOrRel(/*@ non_null @*/ String s) {
    	return isSet(s) || isMapOrRel(s) || isBag(s);
    }

    public static boolean isMapOrRel(/*@ non_null @*/ String s) {
    	return isMap(s) || isRel(s);
    }

    public static boolean isSeq(/*@ non_null @*/ String s) {
    	return s.endsWith("Sequence");
    }

    public static boolean isBag(/*@ non_null @*/ String s) {
        return s.endsWith("Bag");
    }

    public static boolean isSeqOrBag(/*@ non_null @*/ String s) {
        return isBag(s) || isSeq(s);
    }

    public static String keyType(/*@ non_null @*/ String s) {
        // Reads the one character right after the three-letter "JML" prefix: 'O' gives "Object",
        // 'E' gives "Equals" and anything else gives "Value". A name shorter than four characters
        // throws StringIndexOutOfBoundsException.
        if (s.substring(3,4).equals("O")) return "Object";
        if (s.substring(3,4).equals("E")) return "Equals";
        return "Value";
    }

    public static String valueType(/*@ non_null @*/ String s) {
        String keyType = keyType(s);
        int len = keyType.length();
        // The value kind starts after "JML" (3), the key kind and "To" (2), hence the key length
        // plus 5. For "JMLValueToObjectMap" the key is "Value" (5), so pos is 10, where 'O' yields
        // "Object". For "JMLEqualsToValueMap" pos is 11, at 'V', giving "Value".
        int pos = len + 5;
        if (s.substring(pos,pos+1).equals("O")) return "Object";
        if (s.substring(pos,pos+1).equals("E")) return "Equals";
        return "Value";
    }


    public static boolean notValueSeq(/*@ non_null @*/ String s) {
        // True for every sequence name except "JMLValueSequence" itself.
        return isSeq(s) && ! s.equals("JMLValueSequence");
    }

    public static boolean isObjSeq(/*@ non_null @*/ String s) {
        return s.equals("JMLObjectSequence");
    }

    // ====================================================================


    public static boolean
    notEquals(/*@ nullable @*/ JMLCollection c1,
            /*@ nullable @*/ JMLCollection c2,
            /*@ non_null @*/ String s) {
        // False when c1 is null. With equals also false there, a null first argument is neither
        // equal nor unequal under these helpers.
        if (c1 == null) return false;
        return ! c1.equals(c2);
    }

    public static JMLCollection
    emptyCollection(/*@ non_null @*/ String s) {
        // Builds an empty model collection with the public no-argument constructor of MPATH+s and
        // records it in freshObjs. Every reflective failure becomes an IllegalArgumentException
        // naming s, so callers see one exception kind whatever the cause.
        try {
            JMLCollection res = (JMLCollection)
            Class.forName(MPATH+s).getConstructor().newInstance();
            freshObjs.add(res);
            return res;
        }
        catch (java.lang.ClassNotFoundException e) {
            throw new IllegalArgumentException("Model type not found: "+s);
        }
        catch (java.lang.NoSuchMethodException e) {
            throw new IllegalArgumentException("Model type has no default constructor: "+s);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("Model type has no default constructor: "+s);
        }
        catch (java.lang.IllegalAccessException e) {
            throw new IllegalArgumentException("Model type has no public default constructor: "+s);
        }
        catch (java.lang.InstantiationException e) {
            throw new IllegalArgumentException("Model type has no default constructor: "+s);
        }
    }

    // ====================================================================

    private static Object
    call(/*@ non_null @*/ String meth,
         /*@ nullable @*/ JMLCollection c,
            Class[] paramTypes,
            Object[] args,
            /*@ non_null @*/ String setType)
    throws Throwable {
        // c.getClass() runs outside the try, so a null collection throws NullPointerException here.
        Class cls = c.getClass();
        // getMethod finds only public methods whose declared parameter types equal paramTypes
        // exactly; supertypes do not match. That is why callers pick JMLType, Object, a pair class
        // or a concrete collection class to fit each model signature.
        try {
            Method m = cls.getMethod(meth,paramTypes);
            return m.invoke(c,args);
        }
        catch (java.lang.NoSuchMethodException e) {
            throw new IllegalArgumentException("Model type has no "+meth+": "+cls);
        }
        catch (java.lang.IllegalAccessException e) {
            throw new IllegalArgumentException("Model type has no public "+meth+": "+cls);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            // Rethrows the exception raised inside the model method, so callers see the model's
            // own exception type. It is thrown from a catch clause, so the Throwable handler below
            // does not catch it.
            throw e.getTargetException();
        }
        catch (java.lang.Throwable e) {
        	// An argument of the wrong kind for the model method.
        	throw new IllegalArgumentException("Model type "+cls+" cannot take the arguments of "+meth+": "+e);
        }

    }

    public static boolean notEmpty(/*@ nullable @*/ JMLCollection c, /*@ non_null @*/ String s) {
        // Reads int_size directly, while isEmpty goes through reflection. Both return false for
        // null, so a null collection counts as neither empty nor non-empty.
        if (c == null) return false;
        return c.int_size() != 0;
    }

    public static boolean isEmpty(/*@ nullable @*/ JMLCollection c, /*@ non_null @*/ String s)
    throws Throwable {
        if (c == null) return false;
        // The model's boolean result comes back boxed and is unboxed here. A non-Boolean return
        // value would throw ClassCastException.
        return ((java.lang.Boolean)
                call("isEmpty",c,new Class[0],new Object[0],s)).booleanValue();
    }

    public static Object
    powerSet(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
        // The power set comes from the model and is recorded before it is returned.
        Object res = call("powerSet",c,new Class[0],new Object[0],setType);
        freshObjs.add(res);
        return res;
    }

    private static boolean equalElems
    (/*@ non_null @*/ JMLCollection a, /*@ non_null @*/ JMLCollection b) {
        // Compares sizes first, then checks that each element of a has an equals match in b. b is
        // scanned afresh for each element, so cost grows with the product of the sizes. Order is
        // ignored; for example {x,y} matches {y,x}.
        if (a.int_size() != b.int_size()) return false;
        Iterator i = a.iterator();
        while (i.hasNext()) {
            Object e1 = i.next();
            Iterator j = b.iterator();
            boolean found = false;
            while (j.hasNext() && ! found) {
                Object e2 = j.next();
                found = e1.equals(e2);
            }
            if (! found) return false;
        }
        return true;
    }

    public static Object
    reversePowerSet(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
        // Recovers S from a collection that is the power set of S by finding the member whose own
        // power set equals c. NullObj means no such member exists.
        if (c == null) return Null.NullObj;
        Iterator i = c.iterator();
        // A power set of n elements has 2^n members, so the candidate size is log2 of c's size,
        // truncated to int. A size of 8 gives 3, and a size of 4 gives 2.
        int len = (int)(java.lang.Math.log(c.int_size()) / java.lang.Math.log(2));
        while (i.hasNext()) {
            JMLCollection crit = null;
            try {
                crit = (JMLCollection)i.next();
            } catch (ClassCastException e) {
                // The search gives up with NullObj on the first member that is not a JMLCollection
                // instead of skipping it.
                return Null.NullObj;
            }
            // The size test runs first, so powerSet, which records its result in freshObjs, runs
            // only for candidates of the right size.
            if (   crit.int_size() == len
                    && equalElems((JMLCollection)powerSet(crit,setType),c)) return crit;
        }
        return Null.NullObj;
    }

    public static Object
    insert(/*@ non_null @*/ JMLCollection c,Object o, /*@ non_null @*/ String s)
    throws Throwable {
        String cl = null;
        try {
            Object res;
            // Picks the declared parameter class of the model's insert. Maps and relations take
            // the pair class for their key and value kinds, value sets and value bags take
            // JMLType, and everything else takes Object.
            if (isMapOrRel(s)) cl = MPATH + pairType(s);
            else if (c instanceof JMLValueSet || c instanceof JMLValueBag) cl = MPATH + "JMLType";
            else cl= "java.lang.Object";
            res = call("insert",c,new Class[]{java.lang.Class.forName(cl)},new Object[]{o},s);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+cl);
        }
    }

    public static boolean containsAll(/*@ non_null @*/ JMLCollection c,
            /*@ non_null @*/ Collection col,
            /*non_null*/ String type)
    throws Throwable {
        try {
            // The model's containsAll is looked up with java.util.Collection as its declared
            // parameter type, so col may be any Java collection.
            return ((Boolean)
                    call("containsAll",c, new Class[]{java.lang.Class.forName("java.util.Collection")},
                            new Object[]{col},type)).booleanValue();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: java.util.Collection");
        }
    }

    public static Object
    toSet(/*@ non_null @*/ JMLCollection c,/*@ non_null @*/ String s)
    throws Throwable {
        // The set view comes from the model's toSet and is recorded as a fresh object.
        Object res = call("toSet",c,new Class[0],new Object[0],s);
        freshObjs.add(res);
        return res;
    }

    public static Object
    toFunction(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String s)
    throws Throwable {
        // Same pattern as toSet, using the model's toFunction.
        Object res = call("toFunction",c,new Class[0],new Object[0],s);
        freshObjs.add(res);
        return res;
    }

	public static Object choose(/*@ non_null @*/ JMLCollection a,
								/*@ non_null @*/ String setType)
	throws Throwable {
        if (isMapOrRel(setType)) {
        	// Choosing from a map or relation is done by choosing
        	// a pair from the set of pairs, so here, we convert to
        	// a set representation, and use the standard method
        	// on a set.
        	if (!(a instanceof JMLValueSet)) {
        		a = (JMLCollection)toSet(a,setType);
        	}
        	setType = "JMLValueSet";
        }
		// The chosen element is returned as it is and is not recorded in freshObjs, unlike the
		// collection results.
		return call("choose",a,new Class[0],new Object[0],setType);
	}

	public static boolean
	isSubset(/*@ nullable @*/ JMLCollection a,
			 /*@ nullable @*/ JMLCollection b,
			 /*@ non_null @*/ String setType)
	throws Throwable {
		// A null on either side gives false, so isSubset and isNotSubset are both false in that
		// case.
		if (a == null || b == null) return false;
        if (isMapOrRel(setType)) {
        	// isSubset of a map/relation is equivalent to converting
        	// the arguments to sets, and doing the subset test on
        	// those sets
        	a = (JMLCollection)toSet(a,setType);
        	b = (JMLCollection)toSet(b,setType);
        	setType = "JMLValueSet";
        }

		try {
			// After conversion the parameter type is MPATH+"JMLValueSet". Otherwise it is the
			// class named by setType, which must be the exact declared parameter type of the
			// model's isSubset.
			return ((Boolean)
					call("isSubset",a,new Class[]{java.lang.Class.forName(MPATH+setType)},
						new Object[]{b},setType)).booleanValue();
		}
		catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Type not found: "+setType);
		}
    }

    public static boolean
    isNotSubset(/*@ nullable @*/ JMLCollection a,
                /*@ nullable @*/ JMLCollection b,
                /*@ non_null @*/ String type)
    throws Throwable {
        if (a == null || b == null) return false;
        // Guards null itself, so a null argument gives false instead of the negation of isSubset's
        // false.
        return ! isSubset(a,b,type);
    }

    public static boolean
    isProperSubset
    (/*@ nullable @*/ JMLCollection a,
     /*@ nullable @*/ JMLCollection b,
     /*@ non_null @*/ String type)
    throws Throwable {
        if (a == null || b == null) return false;
        // Maps and relations are compared as their sets of pairs, the same way as in isSubset.
        if (isMapOrRel(type)) {
            a = (JMLCollection)toSet(a,type);
            b = (JMLCollection)toSet(b,type);
            type = "JMLValueSet";
        }
        try {
            return ((Boolean)
                    call("isProperSubset",a,new Class[]{java.lang.Class.forName(MPATH+type)},
                            new Object[]{b},type)).booleanValue();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+type);
        }
    }

    public static Object
    remove(/*@ non_null @*/ JMLCollection c, Object o, /*@ non_null @*/ String s)
    throws Throwable {
        String cl = null;
        try {
        	Object res;
        	// Parameter class chosen by the same rules as insert, so that insert and remove match
        	// the same model signatures.
        	if (isMapOrRel(s)) cl = MPATH + pairType(s);
        	else if (c instanceof JMLValueSet || c instanceof JMLValueBag) cl = MPATH + "JMLType";
        	else cl = "java.lang.Object";
        	res = call("remove",c,new Class[]{Class.forName(cl)},new Object[]{o},s);
        	freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+cl);
        }
    }

    public static Object
    union(/*@ non_null @*/ JMLCollection c1,
    	/*@ non_null @*/JMLCollection c2,
    	/*@ non_null @*/String s)
    throws Throwable {
        try {
        	// The argument's parameter type is the class named by s, so s must name the exact
        	// class that the model's union declares.
        	Object res = call("union",c1,new Class[]{java.lang.Class.forName(MPATH+s)},
        		new Object[]{c2},s);
        	freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+s);
        }
    }

    public static Object
    intersection(/*@ non_null @*/ JMLCollection c1,
    	         /*@ non_null @*/JMLCollection c2,
    	         /*@ non_null @*/String s)
    throws Throwable {
        try {
        	// Same lookup rule as union: s names the declared parameter class.
        	Object res = call("intersection",c1,new Class[]{java.lang.Class.forName(MPATH+s)},
        		new Object[]{c2},s);
        	freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+s);
        }
    }

    public static Object difference(/*@ non_null @*/ JMLCollection c1,
    	                           /*@ non_null @*/JMLCollection c2,
    	                           /*@ non_null @*/String s)
    throws Throwable {
        try {
        	// Same lookup rule as union: s names the declared parameter class.
        	Object res = call("difference",c1,new Class[]{java.lang.Class.forName(MPATH+s)},
        		new Object[]{c2},s);
        	freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+s);
        }
    }

    public static JMLObjectSet boundSet(/*@ non_null @*/ MyIntegerType lb, /*@ non_null @*/ MyIntegerType ub) {
    	// Builds the inclusive integer range lb..ub as an object set. x counts with longs to bound
    	// the loop while curr advances through succ, so the two must move in step. lb 1 and ub 3
    	// give {1,2,3}, and lb above ub gives an empty set. The result is not recorded in
    	// freshObjs.
    	JMLObjectSet res = new JMLObjectSet();
    	long x = lb.longValue();
    	long y = ub.longValue();
    	MyIntegerType curr = lb;
    	while (x <= y) {
    		res = (JMLObjectSet)res.insert(curr);
    		curr = (MyIntegerType)curr.succ();
    		x++;
    	}
    	return res;
    }

    public static boolean first(/*@ non_null @*/ JMLCollection s, Object a, /*@ non_null @*/ String setType)
    throws Throwable {
    	// False for a null sequence. Otherwise a value sequence compares a to the first element
    	// with a.equals, and any other sequence uses reference identity. A null a with a value
    	// sequence throws NullPointerException.
    	if (s == null) return false;
        Object elem = first(s,setType);
        if (setType.equals("JMLValueSequence")) {
            return a.equals(elem);
        } else {
            return a == elem;
        }
    }

    public static boolean last(/*@ non_null @*/ JMLCollection s, Object a, /*@ non_null @*/ String setType)
    throws Throwable {
    	// Mirrors the two-collection first check, using the last element instead of the first.
    	if (s == null) return false;
        Object elem = last(s,setType);
        if (setType.equals("JMLValueSequence")) {
            return a.equals(elem);
        } else {
            return a == elem;
        }
    }

    public static Object first(/*@ non_null @*/ JMLCollection s, /*@ non_null @*/ String setType)
    throws Throwable {
    	return call("first",s,new Class[0],new Object[0],setType);
    }

    public static boolean trailer(/*@ non_null @*/ JMLCollection a,
    	/*@ non_null @*/ JMLCollection b,
    	/*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
        // True when b equals the trailer of a, judged by b.equals. A null on either side gives
        // false.
        return b.equals(trailer(a,setType));
    }

    public static Object trailer(/*@ non_null @*/ JMLCollection s, /*@ non_null @*/ String setType)
    throws Throwable {
    	return call("trailer",s,new Class[0],new Object[0],setType);
    }

    public static Object insertFront(/*@ non_null @*/ JMLCollection c,
    		Object o,
    	/*@ non_null @*/ String setType)
    throws Throwable {
    	String cl = null;
    	try {
    	    // Only a JMLValueSequence declares its element parameter as JMLType; any other
    	    // sequence uses Object.
    	    if (c instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
              Object res = call("insertFront",c,new Class[]{Class.forName(cl)},
    	                   new Object[]{o},setType);
    	    freshObjs.add(res);
            return res;
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    public static Object consSeq(Object o, /*@ non_null @*/ JMLCollection c,
    	/*@ non_null @*/ String setType)
    throws Throwable {
    	// Takes the element first in the style of cons and forwards to insertFront with the
    	// arguments reordered.
    	return (insertFront(c,o,setType));
    }

    public static MyInteger count
    (/*@ non_null @*/ JMLCollection c, Object o, /*@ non_null @*/ String setType)
    throws Throwable {
    	// A null collection counts zero occurrences. Value sequences and value bags declare the
    	// element parameter as JMLType.
    	if (c == null) return MyInteger.ZERO;
    	String cl = null;
    	try {
    		if (c instanceof JMLValueSequence || c instanceof JMLValueBag) cl = MPATH + "JMLType";
    		else cl = "java.lang.Object";
    		Class[] paramTypes = new Class[]{java.lang.Class.forName(cl)};
    		Object[] args = new Object[]{o};
    		// The model returns a boxed Integer, which is rewrapped as a MyInteger.
    		return new MyInteger(((Integer)call("count",c,paramTypes,args,setType)).intValue());
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    public static Object reverse(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
    	// The reversed copy is recorded as a fresh object.
    	Object res = call("reverse",c,new Class[0],new Object[0],setType);
    	freshObjs.add(res);
		return res;
	}

    public static Object last(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
    	// The last element is returned without being recorded, like first.
    	return call("last",c,new Class[0],new Object[0],setType);
    }

    public static Object header(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
    	// The header comes from the model and is recorded as a fresh object.
    	Object res = call("header",c,new Class[0],new Object[0],setType);
    	freshObjs.add(res);
        return res;
    }

    public static Object insertBack(/*@ non_null @*/ JMLCollection c,
    	                          Object o,
    	                          /*@ non_null @*/ String setType)
    throws Throwable {
    	String cl = null;
    	try {
    	    // Same element-type choice as insertFront.
    	    if (c instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
    	    Object res = call("insertBack",c,new Class[]{Class.forName(cl)},
    	                   new Object[]{o},setType);
    	    freshObjs.add(res);
            return res;
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    public static Object itemAt
    (/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ MyInteger n, /*@ non_null @*/ String setType)
    throws Throwable {
    	// The index goes in as a primitive int through Integer.TYPE, taken from the MyInteger by
    	// intValue. The element found is returned without being recorded.
    	return call("itemAt",c,new Class[]{java.lang.Integer.TYPE},new Object[]{new Integer(n.intValue())},setType);
    }

    public static MyInteger indexOf
    (/*@ non_null @*/ JMLCollection c, Object o, /*@ non_null @*/ String setType)
    throws Throwable {
    	// A null collection gives ZERO instead of calling the model.
    	if (c == null) return MyInteger.ZERO;
    	String cl = null;
    	try {
    	    if (c instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
    		Class[] paramTypes = new Class[]{java.lang.Class.forName(cl)};
    		Object[] args = new Object[]{o};
    		return new MyInteger(((Integer)call("indexOf",c,paramTypes,args,setType)).intValue());
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    public static Object insertAfterIndex(/*@ non_null @*/ JMLCollection c,
    	/*@ non_null @*/ MyInteger i,
    	Object el,
    	/*@ non_null @*/ String setType)
    throws Throwable {
    	String cl = null;
    	try {
    	    if (c instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
    		// The model's insertAfterIndex declares a primitive int index followed by the element,
    		// so both parameter types are listed in that order.
    		Object res = call("insertAfterIndex",c,
    		            new Class[]{Integer.TYPE,Class.forName(cl)},
    		            new Object[]{new Integer(i.intValue()),el},
    		            setType);
    		freshObjs.add(res);
    		return res;
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    public static Object removeItemAt
    (/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ MyInteger n, /*@ non_null @*/ String setType)
    throws Throwable {
    	Object res = call("removeItemAt",c,
    		              new Class[]{java.lang.Integer.TYPE},
    					  new Object[]{new Integer(n.intValue())},setType);
    	freshObjs.add(res);
        return res;
    }

    public static Object concat
    (/*@ non_null @*/ JMLCollection c1, /*@ non_null @*/ JMLCollection c2, /*@ non_null @*/ String setType)
    throws Throwable {
    	// The parameter type is c1's exact runtime class, so c2 must be an instance of it.
    	// Otherwise invoke fails with IllegalArgumentException, which call wraps with the method
    	// name.
    	Object res = call("concat",c1,new Class[]{c1.getClass()},new Object[]{c2},setType);
    	freshObjs.add(res);
        return res;
    }

    public static Object removePrefix
    (/*@ non_null @*/ JMLCollection c,
     /*@ non_null @*/ MyInteger n,
     /*@ non_null @*/ String setType)
    throws Throwable {
    	// The count is passed as a primitive int, and the shortened sequence is recorded as a
    	// fresh object.
    	Object res = call("removePrefix",c,
    	           new Class[]{java.lang.Integer.TYPE},
    	           new Object[]{new Integer(n.intValue())},
    	           setType);
    	freshObjs.add(res);
        return res;
    }

    public static Object prefix
    (/*@ non_null @*/ JMLCollection c,
     /*@ non_null @*/ MyInteger n,
     /*@ non_null @*/ String setType)
    throws Throwable {
        // Same int-argument pattern as removePrefix, calling the model's prefix.
        Object res = call("prefix",c,
                new Class[]{java.lang.Integer.TYPE},
                new Object[]{new Integer(n.intValue())},
                setType);
        freshObjs.add(res);
        return res;
    }

    public static Object suffix
    (/*@ non_null @*/ JMLCollection c,
     /*@ non_null @*/ MyInteger n,
     /*@ non_null @*/ String setType)
    throws Throwable {
        // Same int-argument pattern as removePrefix, calling the model's suffix.
        Object res = call("suffix",c,
                new Class[]{java.lang.Integer.TYPE},
                new Object[]{new Integer(n.intValue())},
                setType);
        freshObjs.add(res);
        return res;
    }


    public static boolean isPrefix(/*@ non_null @*/ JMLCollection a,
    	                         /*@ non_null @*/ JMLCollection b,
    	                         /*@ non_null @*/ String setType)
    throws Throwable {
        // A null on either side gives false. The parameter class is the one named by setType, as
        // in the other sequence comparisons below.
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isPrefix",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isProperPrefix(/*@ non_null @*/ JMLCollection a,
    	                         /*@ non_null @*/ JMLCollection b,
    	                         /*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isProperPrefix",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isSubsequence(/*@ non_null @*/ JMLCollection a,
    	                         /*@ non_null @*/ JMLCollection b,
    	                         /*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isSubsequence",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isSupersequence(/*@ non_null @*/ JMLCollection a,
    	                         /*@ non_null @*/ JMLCollection b,
    	                         /*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isSupersequence",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isProperSubsequence(/*@ non_null @*/ JMLCollection a,
    	                         /*@ non_null @*/ JMLCollection b,
    	                         /*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isProperSubsequence",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isProperSupersequence(
        /*@ non_null @*/ JMLCollection a,
    	/*@ non_null @*/ JMLCollection b,
    	/*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
    	try {
    		return ((Boolean)
    			call("isProperSupersequence",a,new Class[]{Class.forName(MPATH+setType)},
    			new Object[]{b},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+setType);
    	}
    }

    public static boolean isInsertionInto(
        /*@ non_null @*/ JMLCollection a,
        /*@ non_null @*/ JMLCollection b,
        Object el,
        /*@ non_null @*/ String setType)
    throws Throwable {
        if (a == null || b == null) return false;
        String cl = null;
    	try {
    	    // isInsertionInto takes the other collection and the element; value sequences declare
    	    // the element as JMLType, others as Object.
    	    if (a instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
    		return ((Boolean)
    			call("isInsertionInto",a,
    			     new Class[]{Class.forName(MPATH+setType),
    			                 Class.forName(cl)},
    			     new Object[]{b,el},setType)).booleanValue();
    	}
    	catch (ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+MPATH+setType);
    	}
    }

    public static Object replaceItemAt(/*@ non_null @*/ JMLCollection c,
    		/*@ non_null @*/ MyInteger n,
    		Object el,
    		/*@ non_null @*/ String setType)
    throws Throwable {
    	String cl = null;
    	try {
    	    if (c instanceof JMLValueSequence) cl = MPATH + "JMLType";
    	    else cl = "java.lang.Object";
    		// The parameter types are a primitive int index and then the element class, chosen the
    		// same way as in insertAfterIndex.
    		Object res = call("replaceItemAt",c,
    		            new Class[]{Integer.TYPE,Class.forName(cl)},
    		            new Object[]{new Integer(n.intValue()),el},
    		            setType);
    		freshObjs.add(res);
    		return res;
    	}
    	catch (java.lang.ClassNotFoundException e) {
    		throw new IllegalArgumentException("Type not found: "+cl);
    	}
    }

    // ====================================================================

    public static String pairType
    (/*@ non_null @*/ String setType) {
        // Joins the key and value kinds into a pair class name; "JMLValueToObjectMap" gives
        // "JMLValueObjectPair".
        String k = keyType(setType);
        String v = valueType(setType);
        String s = "JML"+k+v+"Pair";
        return s;
    }

    public static Object
    toPair(Object key, Object value, /*@ non_null @*/ String setType) {
        String t = pairType(setType);
        String k = keyType(setType);
        String v = valueType(setType);
        try {
            Class cl = Class.forName(MPATH+t);
            String k1 = null;
            String v1 = null;
            // A "Value" kind declares JMLType in the pair constructor. Both "Object" and "Equals"
            // declare java.lang.Object.
            if (k.equals("Value")) k1 = MPATH + "JMLType";
            else k1 = "java.lang.Object";
            if (v.equals("Value")) v1 = MPATH + "JMLType";
            else v1 = "java.lang.Object";
            Constructor c = cl.getConstructor(Class.forName(k1),Class.forName(v1));
            // The new pair is recorded in freshObjs. An exception from the constructor itself
            // reaches the caller as an IllegalArgumentException naming the pair type.
            Object res = c.newInstance(key,value);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+t);
        }
        catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Type has no 2 arg constructor: "+t);
        }
        catch (InstantiationException e) {
            throw new IllegalArgumentException("Could not create instance of "+t);
        }
        catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Type has no public 2 arg constructor: "+t);
        }
        catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Bad invocation target for: "+t);
        }
    }

    public static Object
    extend(/*@ non_null @*/ JMLCollection c, Object key, Object value, /*@ non_null @*/ String setType)
    throws Throwable {
        String kt = keyType(setType);
        String vt = valueType(setType);
        try {
            // Maps key and value kinds to declared parameter classes by the same rule as toPair.
            // The error message names both candidates, since either lookup could fail.
            if (kt.equals("Value")) kt = MPATH + "JMLType";
            else kt = "java.lang.Object";
            if (vt.equals("Value")) vt = MPATH + "JMLType";
            else vt = "java.lang.Object";
            Object res = call("extend",c,
                               new Class[]{Class.forName(kt),Class.forName(vt)},
                               new Object[]{key,value},setType);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+kt + " or "+vt);
        }
    }

    public static Object
    inverse(/*@ non_null @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable{
       // The inverted relation or map is recorded as a fresh object.
       Object res = call("inverse",c,new Class[0],new Object[0],setType);
       freshObjs.add(res);
       return res;
    }

    public static boolean
    stillFunction(Object pair, /*@ non_null @*/ ArrayList c, /*@ non_null @*/ String setType) {
        // A relation may hold several values per key, so only map types are checked.
        if (! isMap(setType)) return true; // a relation is always OK
        String kt = keyType(setType);
        String vt = valueType(setType);
        // The candidate pair's key and value are read by field name through ObjUtil, as
        // convertFrom does for entries.
        Object pairK = ObjUtil.getField(pair,null,"key");
        Object pairV = ObjUtil.getField(pair,null,"value");
        Iterator elems = c.iterator();
        boolean keyEq;
        while (elems.hasNext()) {
            Object curr = elems.next();
            Object currK = ObjUtil.getField(curr,null,"key");
            // Object keys match by identity, while Equals and Value keys match by equals; values
            // follow their own kind the same way. If c holds (k,v1), adding (k,v2) with v2 not
            // equal to v1 gives false, and adding (k,v1) again gives true. A null pair key of a
            // non-Object kind throws NullPointerException.
            if (kt.equals("Object")) {
                keyEq = pairK == currK;
            }
            else {
                keyEq = pairK.equals(currK);
            }
            if (keyEq) {
                Object currV = ObjUtil.getField(curr,null,"value");
                boolean valEq;
                if (vt.equals("Object")) valEq = pairV == currV;
                else valEq = pairV.equals(currV);
                if (! valEq) return false;
            }
        }
        return true;
    }

    public static boolean
    isaFunction(/*@ nullable @*/ JMLCollection c, /*@ non_null @*/ String setType)
    throws Throwable {
        // False for a null collection. Otherwise the answer comes from the model's isaFunction.
        if (c == null) return false;
        return ((java.lang.Boolean)
                call("isaFunction",c,new Class[0],new Object[0],setType)).booleanValue();
    }

    public static boolean
    isDefinedAt(/*@ nullable @*/ JMLCollection c, Object key, /*@ non_null @*/ String setType)
    throws Throwable {
        if (c == null) return false;
        // The key's declared parameter type follows keyType: JMLType for Value keys and Object
        // otherwise. A null collection gives false.
        String kt = keyType(setType);
        try {
            if (kt.equals("Value")) kt = MPATH + "JMLType";
            else kt = "java.lang.Object";
            return ((java.lang.Boolean)
                    call("isDefinedAt",c,
                            new Class[]{Class.forName(kt)},
                            new Object[]{key},setType)).booleanValue();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+kt);
        }
    }

    public static Object
    restrictDomainTo(/*@ non_null @*/ JMLCollection r, /*@ non_null @*/ JMLCollection s, /*@ non_null @*/ String setType)
    throws Throwable {
        // The parameter type is s's exact runtime class, so the model's restrictDomainTo must
        // declare that class.
        Object res = call("restrictDomainTo",r,new Class[]{s.getClass()},new Object[]{s},setType);
        freshObjs.add(res);
        return res;
    }

    public static Object
    restrictRangeTo(/*@ non_null @*/ JMLCollection r, /*@ non_null @*/ JMLCollection s, /*@ non_null @*/ String setType)
    throws Throwable {
        // Same exact-class lookup as restrictDomainTo.
        Object res = call("restrictRangeTo",r,new Class[]{s.getClass()},new Object[]{s},setType);
        freshObjs.add(res);
        return res;
    }

    public static Object
    elementImage(/*@ non_null @*/ JMLCollection c, Object key, /*@ non_null @*/ String setType)
    throws Throwable {
        String kt = keyType(setType);
        try {
            if (kt.equals("Value")) kt = MPATH + "JMLType";
            else kt = "java.lang.Object";
            // The image of the key is recorded as a fresh object, with the key type chosen as in
            // isDefinedAt.
            Object res = call("elementImage",c,
                              new Class[]{Class.forName(kt)},
                              new Object[]{key},setType);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+kt);
        }
    }

    /**
     * Return the set of pairs, with the given key,
     * formed from the given set of value
     */
    public static JMLCollection
    makePairs(Object key, /*@ non_null @*/ JMLCollection values, /*@ non_null @*/ String setType)
    throws Throwable {
        // Turns each value into a pair with the fixed key through toPair and inserts it, so key k
        // with values {a,b} gives {(k,a),(k,b)}. setType must be a map or relation name, so that
        // insert declares the pair class.
        JMLCollection res = emptyCollection(setType);
        Iterator i =values.iterator();
        while (i.hasNext()) {
            Object e = toPair(key,i.next(),setType);
            res = (JMLCollection)insert(res,e,setType);
        }
        freshObjs.add(res);
        return res;
    }

    /**
     * Return the type of JML set of values for the given
     * relation, map, or function type
     */
    public static String
    resultSetType(/*@ non_null @*/ String setType) {
        // Builds a set name from the value kind; "JMLValueToObjectMap" gives "JMLObjectSet".
        String t = valueType(setType);
        String res = "JML"+t+"Set";
        return res;
    }

    public static Object
    apply(/*@ non_null @*/ JMLCollection c, Object key, /*@ non_null @*/ String setType)
    throws Throwable {
        String kt = keyType(setType);
        try {
            if (kt.equals("Value")) kt = MPATH + "JMLType";
            else kt = "java.lang.Object";
            // Returns the model's image of the key without recording it.
            return call("apply",c,
                              new Class[]{Class.forName(kt)},
                              new Object[]{key},setType);
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+kt);
        }
    }

    // ====================================================================

    public static boolean canAddBag(/*@ non_null @*/ BagArrayList c, Object o,
            /*@ non_null @*/ MyInteger incr, /*@ non_null @*/ MyInteger newKey) {
        // The new-key flag is true only when newKey is exactly 1; any other value, including 0,
        // passes false.
        return c.canAdd(o,incr.intValue(),newKey.intValue() == 1);
    }

    public static BagArrayList
    addBag(/*@ non_null @*/ BagArrayList c, Object o,
            /*@ non_null @*/ MyInteger incr, /*@ non_null @*/ MyInteger newKey) {
        // Clones first, so the caller's bag keeps its contents and the new multiplicity shows only
        // in the copy.
        BagArrayList res = (BagArrayList)c.clone();
        res.add(o,incr.intValue(),newKey.intValue() == 1);
        return res;
    }

    public static boolean isSubbag(/*@ non_null @*/ JMLCollection a,
            /*@ non_null @*/ JMLCollection b,
            /*@ non_null @*/ String setType)
    throws Throwable {
        // A null on either side gives false. The parameter class is named by setType, as for
        // isSubset.
        if (a == null || b == null) return false;
        try {
            return ((Boolean)
                    call("isSubbag",a,new Class[]{Class.forName(MPATH+setType)},
                            new Object[]{b},setType)).booleanValue();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+setType);
        }
    }

    public static boolean isProperSubbag(/*@ non_null @*/ JMLCollection a,
            /*@ non_null @*/ JMLCollection b,
            /*@ non_null @*/ String setType)
    throws Throwable {
        // Same rules as isSubbag, calling the model's isProperSubbag.
        if (a == null || b == null) return false;
        try {
            return ((Boolean)
                    call("isProperSubbag",a,new Class[]{Class.forName(MPATH+setType)},
                            new Object[]{b},setType)).booleanValue();
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+setType);
        }
    }


    public static Object
    remove2(/*@ non_null @*/ JMLCollection c, Object o, /*@ non_null @*/ MyInteger count,
    /*@ non_null @*/ String s)
    throws Throwable {
        String cl = null;
        try {
            // Bag removal of a given number of copies. Value bags declare the element as JMLType,
            // followed by a primitive int count taken from the MyInteger.
            if (c instanceof JMLValueBag) cl = MPATH + "JMLType";
            else cl = "java.lang.Object";
            Object res = call("remove",c,new Class[]{Class.forName(cl),Integer.TYPE},
                          new Object[]{o,new Integer(count.intValue())},s);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+cl);
        }
    }

    public static Object
    removeAll(/*@ non_null @*/ JMLCollection c, Object o, /*@ non_null @*/ String s)
    throws Throwable {
        String cl = null;
        try {
            // Removes every copy of the element through the model's removeAll, with the element
            // class chosen as in remove2.
            if (c instanceof JMLValueBag) cl = MPATH + "JMLType";
            else cl = "java.lang.Object";
            Object res = call("removeAll",c,new Class[]{Class.forName(cl)},
                          new Object[]{o},s);
            freshObjs.add(res);
            return res;
        }
        catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Type not found: "+cl);
        }
    }


}
