package org.pridabex.jmlexec.runtime;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;

import org.pridabex.jmlexec.jack.evaluator.ConstraintSystem;
import org.pridabex.jmlexec.jack.evaluator.Equality;
import org.pridabex.jmlexec.jack.evaluator.ObjectContainer;
import org.pridabex.jmlexec.jack.evaluator.UDConstraint;
import org.pridabex.jmlexec.jack.evaluator.Util;
import org.pridabex.models.JMLCollection;
import org.pridabex.models.JMLObjectSequence;

//-*- compile-command: "ant" -*-
/**
 * This class is used to represent (possibly multidimensional) arrays. Essential
 * for this class is that an own datatype is used for every dimension. The
 * "theArray" array is used to hold references to the objects in the original
 * array ("oldArray") that we do some work on. This is importent to keep changes
 * done in the ground execution the array (that is: to retain destructive
 * changes through the execution). This mechanism is a little vulnerable now,
 * since changes done to oldArray after the MyArray has been created will not be
 * seen before the MyArray object is used again (using convertBack()).
 *
 */
public class MyArray {
  
  /**
   * Each slot holds a wrapped element: a MyPrimitive, a nested MyArray, Null.NullObj, a Variable,
   * or a plain object reference.
   */
  private Object[] theArray;
  /**
   * The wrapped java array, written back by convertBack. It stays null for arrays built from a
   * length or a collection until convertBack creates one.
   */
  private Object   oldArray = null;
  /**
   * True only for arrays made by fromSize. Arrays without this flag compare by identity in
   * equalArrays.
   */
  private boolean newFromLength = false;
  private ConstraintSystem csref;

  /*
   * This constructor generates MyArray's of length 'length'
   */
  public MyArray(int length, ConstraintSystem csref) {
    theArray = new Object[length];
    this.csref = csref;
    JMLTool.freshObjs.add(this);
  }

  public MyArray(int length, boolean newFromLength, ConstraintSystem csref) {
    this(length, csref);
    this.newFromLength = newFromLength;
  }

  public MyArray(JMLCollection c, ConstraintSystem csref) {
    Iterator it = c.iterator();
    ArrayList al = new ArrayList();

    while(it.hasNext()) {
      Object next = it.next();
      al.add(next);
    }

    theArray = al.toArray();
    this.csref = csref;

    JMLTool.freshObjs.add(this);
  }

  /*
   * Wraps a java array; primitive elements are boxed into MyPrimitives and
   * nested arrays into MyArrays.
   */
  public MyArray(Object oldArray,ConstraintSystem csref) {

    Class c = oldArray.getClass();
    // Only array objects are accepted; anything else raises a RuntimeException.
    if (!c.isArray())
    throw new RuntimeException("Fatal error: "+
                 oldArray.getClass()+" is not an array type!");

    this.oldArray = oldArray;

    Class arrayClass = c.getComponentType();

    // char array
    if (arrayClass.equals(char.class)) {
      char[] tmp = (char[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyChar(tmp[i]);
      }
    }
    // byte array
    else if (arrayClass.equals(byte.class)) {
      byte[] tmp = (byte[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyByte(tmp[i]);
      }
    }
    // short array
    else if (arrayClass.equals(short.class)) {
      short[] tmp = (short[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyShort(tmp[i]);
      }
    }
    // int array
    else if (arrayClass.equals(int.class)) {
      int[] tmp = (int[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyInteger(tmp[i]);
      }
    }
    // long array
    else if (arrayClass.equals(long.class)) {
      long[] tmp = (long[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyLong(tmp[i]);
      }
    }
    // float
    else if (arrayClass.equals(float.class)) {
      float[] tmp = (float[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyFloat(tmp[i]);
      }
    }
    // double
    else if (arrayClass.equals(double.class)) {
      double[] tmp = (double[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyDouble(tmp[i]);
      }
    }
    // boolean
    else if (arrayClass.equals(boolean.class)) {
      boolean[] tmp = (boolean[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        theArray[i] = new MyBoolean(tmp[i]);
      }
    }
    // other arrays
    else {
      Object[] tmp = (Object[]) oldArray;
      theArray = new Object[tmp.length];
      for (int i = 0; i < tmp.length; i++) {

        // Null elements become Null.NullObj, and nested arrays get their own MyArray, so every
        // dimension is wrapped separately.
        if (tmp[i] == null) {
          theArray[i] = Null.NullObj;
        } else if (tmp[i].getClass().isArray()) {
          theArray[i] = new MyArray(tmp[i],csref);
        } else {
          theArray[i] = tmp[i];
        }
      }
    }

    this.csref = csref;

    JMLTool.freshObjs.add(this);
  }

  public void set(int i, Object o) {

    theArray[i] = o;
    
    // Only a nested MyArray is mirrored into oldArray at once. Other values reach the java array
    // only through convertBack.
    if((o instanceof MyArray) && oldArray != null) {
      Array.set(oldArray, i, ((MyArray)o).oldArray);
    }
  }
  
  public Object get(int i) {
    // An out-of-range index reads as Null.NullObj instead of throwing; for example, get(5) on a
    // length-3 array.
    if (i < 0 || i >= theArray.length) {
      return Null.NullObj;
    } else {
      return theArray[i];
    }
  }

  public int length() {
    return theArray.length;
  }

  public static MyInteger slength(Object array) {
    // Null.NullObj is given length zero.
    if (array == Null.NullObj)
      return MyInteger.ZERO;

    return new MyInteger(((MyArray)array).length());
  }

  /**
   * This is the read-operation for MyArray's.
   */
  public static Object arrayindex(Object obj, MyInteger i) {

    if (obj == Null.NullObj)
      return Null.NullObj;

    Object result = ((MyArray) obj).get(i.intValue());
    // Slots never set (still null after the length constructor) read as Null.NullObj.
    if (result == null)
      return Null.NullObj;
    else {
      return result;
    }
  }

  /**
   * Basic read-method. It looks up the ground variable values in the constraint
   * system based of the "pure logical" variables in the array. A looked-up
   * value is stored back into the entry of this MyArray.
   *
   * @param i the number of the array entry
   * @param cs the constraint system to use for lookup
   * @return the connected value
   */
  private Object getVal(int i, ConstraintSystem cs) {
    // A Variable is replaced by its bound value in this slot, so later reads skip the lookup.
    Object v = get(i);


    if (v instanceof Variable) {
      Object value = cs.getVarValue(((Variable)v).var);
      set(i, value);
      return value;
    } else {
      return v;
    }
  }


  /**
   * This method is used for creating a java array from the MyArray
   * representation. It does the bookkeeping work for the translation between
   * a MyArray and an ordinary array in an operation like
   * <code>convertTo(theArray, String[].class, ...)</code>.
   *
   * Important: When arraytype is java.lang.Object; this method will return a
   * Object[] instead of the "expected" java-arraytype.  This will cause errors
   * in operations using the exact array-type.
   *
   * @param v the array to convert
   * @param arraytype original type of the array to convert to
   * @param cs the constraint system to use for lookup
   * @return the original array created from this MyArray.
   */
  public static Object convertTo(MyArray v, Class arraytype, ConstraintSystem cs) {

    if (v == null)
      return null;
    if (!arraytype.isArray())
    throw new RuntimeException("Fatal error: "+
                 arraytype+" is not an array type!");

    int length = v.length();
    Class componentType = arraytype.getComponentType();

    // char array
    if (componentType.equals(char.class)) {

      char[] result = (char[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        // A slot that is unbound or of the wrong wrapper type throws ClassCastException here.
        // convertBack turns that into NoValueException.
        result[i] = ((MyChar) v.getVal(i,cs)).charValue();
      }
      return result;
    }
    // byte array
    else if (componentType.equals(byte.class)) {

      byte[] result = (byte[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyByte) v.getVal(i,cs)).byteValue();
      }
      return result;
    }
    // short array
    else if (componentType.equals(short.class))
    {

      short[] result = (short[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyShort) v.getVal(i,cs)).shortValue();
      }
      return result;
    }
    // int array
    else if (componentType.equals(int.class))
    {
      int[] result = (int[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyInteger) v.getVal(i,cs)).intValue();
      }
      return result;
    }
    // long array
    else if (componentType.equals(long.class))
    {
      long[] result = (long[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyLong) v.getVal(i,cs)).longValue();
      }
      return result;
    }
    // float
    else if (componentType.equals(float.class))
    {
      float[] result = (float[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyFloat) v.getVal(i,cs)).floatValue();
      }
      return result;
    }
    // double
    else if (componentType.equals(double.class))
    {
      double[] result = (double[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyDouble) v.getVal(i,cs)).doubleValue();
      }
      return result;
    }
    // boolean
    else if (componentType.equals(boolean.class))
    {
      boolean[] result = (boolean[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        result[i] = ((MyBoolean) v.getVal(i,cs)).booleanValue();
      }
      return result;
    }
    // Arrays of arrays
    else if (componentType.isArray())
    {
      Object[] result = (Object[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        // Each inner dimension is converted recursively with its own component type. For int[][],
        // the inner call uses int[].
        Object o = v.getVal(i, cs);
        // A null row (Null.NullObj) goes back to a java null, as in the other arrays below.
        result[i] = (o == Null.NullObj) ? null : convertTo((MyArray)o, componentType, cs);
      }
      return result;
    }
    // other arrays
    else {

      Object[] result = (Object[]) Array.newInstance(componentType, length);
      for (int i = 0; i < length; i++) {
        Object o = v.getVal(i, cs);
        // Null.NullObj goes back to a java null.
        result[i] = (o == Null.NullObj) ? null : o;
      }
      return result;
    }

  }

  /**
   * This is the main bridge between MyArrays and a java-array. When a method
   * using one of these arrays are called, the most recently parameters are
   * generated by this method. This operates destructive on the oldArray field
   * in theArray. The element type is taken from the runtime type of oldArray
   * when it exists; otherwise oldArray is created from the given type.
   *
   * The precondition of the MyArray method <code>allGround</code> MUST in order
   * to go on not produce the exception before starting to use this method.
   *
   * @param arraytype the runtime type of the array to convert to.
   * @param cs the constraint system to use for lookup
   */
  public void convertBack(Class arraytype, ConstraintSystem cs) {

    try {

      if (oldArray == null) {
        // Without a backing array, a fresh one is built from arraytype and kept for later calls.
        oldArray = convertTo(this, arraytype, cs);
      } else {
        Class c = oldArray.getClass();
        if (!c.isArray())
          throw new RuntimeException("Fatal error: "+
                       oldArray.getClass() +" is not an array type!");

        Class arrayClass = c.getComponentType();
        // char array
        if (arrayClass.equals(char.class)) {

          char[] tmp = (char[]) oldArray;

          // The loop runs over the backing array's length and uses its runtime element type, not
          // arraytype.
          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyChar) getVal(i,cs)).charValue();
          }
        }
        // byte array
        else if (arrayClass.equals(byte.class)) {

          byte[] tmp = (byte[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyByte) getVal(i,cs)).byteValue();
          }
        }
        // short array
        else if (arrayClass.equals(short.class)) {

          short[] tmp = (short[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyShort) getVal(i,cs)).shortValue();
          }
        }
        // int array
        else if (arrayClass.equals(int.class)) {

          int[] tmp = (int[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyInteger) getVal(i,cs)).intValue();
          }
        }
        // long array
        else if (arrayClass.equals(long.class)) {

          long[] tmp = (long[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyLong) getVal(i,cs)).longValue();
          }
        }
        // float array
        else if (arrayClass.equals(float.class)) {

          float[] tmp = (float[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyFloat) getVal(i,cs)).floatValue();
          }
        }
        // double array
        else if (arrayClass.equals(double.class)) {

          double[] tmp = (double[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyDouble) getVal(i,cs)).doubleValue();
          }
        }
        // boolean array
        else if (arrayClass.equals(boolean.class)) {

          boolean[] tmp = (boolean[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            tmp[i] = ((MyBoolean) getVal(i,cs)).booleanValue();
          }
        }
        // other arrays
        else {
          Object[] tmp = (Object[]) oldArray;

          for (int i = 0; i < tmp.length; i++) {
            Object val = getVal(i,cs);
        
            if (val == null || val == Null.NullObj) {
              tmp[i] = null;
        
            } else if (val instanceof MyArray) {
              ((MyArray) val).convertBack(arraytype.getComponentType(), cs);
              tmp[i] = ((MyArray) val).oldArray;
        
            } else {
              tmp[i] = val;
            }
          }
        }
      }
      
    } catch (ClassCastException e) {
      // Any unbound or mistyped slot in any branch ends up here.
      throw new NoValueException("Post-state value in array not bound!");
    }
  }
  
  /*
   * This method is used for translating back the ground results to the
   * theArray object.
   */
  public void setValues(ConstraintSystem cs) {
    for(int i = 0; i < theArray.length; i++) {
      // Replaces every Variable with its bound value, recursing into nested arrays.
      theArray[i] = getVal(i, cs);
      if(theArray[i] instanceof MyArray) {
        ((MyArray)theArray[i]).setValues(cs);
      }
    }
  }

  public Object oldArray() {
    return oldArray;
  }
  
  public ArrayList toArrayList() {
    ArrayList array = new ArrayList();
    for(int i = 0; i < theArray.length; i++) {
      // Entries are copied as they stand; Variables are not resolved.
      array.add(i, theArray[i]);
    }
    JMLTool.freshObjs.add(array);
    return array;
  }

  public String toString() {
    String str = "[";
    int i;

    // After the loop, i points at the last slot, which is printed without a trailing separator. An
    // empty array prints "[]".
    for (i = 0; i < theArray.length-1; i++) {
      if (Util.isJMLE(theArray[i])) {
        str += theArray[i].getClass()+", ";
      } else {
        str += theArray[i]+", ";
      }
    }

    if (theArray.length > 0) {
      if (Util.isJMLE(theArray[i])) {
        str += theArray[i].getClass();
      } else {
        str += theArray[i];
      }
    }

    return str+"]";
  }

  public static JMLObjectSequence toSequence(MyArray array) {
    JMLObjectSequence seq = JMLObjectSequence.convertFrom(array.theArray);
    JMLTool.freshObjs.add(seq);
    return seq;
  }
  
  public boolean allGround(ConstraintSystem cs) {
    try {
      for(int i = 0; i < theArray.length; i++) {
        // An unbound element makes getVarValue throw NoValueException, which is reported as not
        // ground.
        Object o = cs.getVarValue(theArray[i]);
        
        if(o instanceof Variable) {
          o = cs.getVarValue(((Variable)o).var);
        }
        
        if(o instanceof MyArray) {
          if(!((MyArray)o).allGround(cs)) {
            return false;
          }
        }
      }
      return true;
    } catch(NoValueException e) {
      return false;
    }
  }

  private boolean equalArrays(MyArray other, boolean strict) {
    if (other == null) return false;

    // Unless one side came from fromSize, arrays are equal only when they are the same object.
    if(newFromLength == false && other.newFromLength == false)
      return other == this;

    if(this.length() != other.length()) {
      return false;
    }

    for(int i = 0; i < this.length(); i++) {
      Object t = this.get(i);
      Object o = other.get(i);
      if(t instanceof Variable) {
        t = ((Variable)t).var;
      }
      if(o instanceof Variable) {
        o = ((Variable)o).var;
      }
  
      // A Variable is reduced to its logical variable, and then to its bound value when csref has
      // one.
      if(t instanceof VarObject && csref.hasVarValue(t)) {
        t = csref.getVarValue(t);
      }
      if(o instanceof VarObject && csref.hasVarValue(o)) {
        o = csref.getVarValue(o);
      }
  
  
      // An unbound variable on either side fails a strict comparison. A non-strict one lets it
      // match, and unify later binds it.
      if(t instanceof VarObject || o instanceof VarObject) {
        if(strict)
          return false;
      }
      else if(t instanceof MyPrimitive && t.equals(o) == false) {
        return false;
      } else if(o instanceof MyPrimitive && o.equals(t) == false) {
        return false;
      } else if(t instanceof MyArray && (!(o instanceof MyArray) || (((MyArray)t).equalArrays((MyArray)o, strict) == false))) {
        return false;
      } else if(o instanceof MyArray && (!(t instanceof MyArray) || (((MyArray)o).equalArrays((MyArray)t, strict) == false))) {
        return false;
      } else if(t == null && o != null && o != Null.NullObj) {
        return false;
      } else if(t == Null.NullObj && o != null && o != Null.NullObj) {
        // Null and Null.NullObj count as the same value.
        return false;
      } else if(t != o && !(t instanceof MyPrimitive || t instanceof MyArray || ObjUtil.isNull(t))) {
        // Equal primitives, arrays and nulls match here; other objects only by identity.
        return false;
      }
    }
  
    return true;
  }

  public void unify(MyArray other) {
    
    // A from-length array takes over the other array's backing java array, so later write-backs
    // reach it.
    if(newFromLength) {
      oldArray = other.oldArray;
    } else if(other.newFromLength) {
      other.oldArray = oldArray;
    }
    
    // equalArrays has already checked that both lengths match.
    for(int i = 0; i < this.length(); i++) {
      Object t = this.get(i);
      Object o = other.get(i);
      if(t instanceof Variable) {
        t = ((Variable)t).var;
      }
      if(o instanceof Variable) {
        o = ((Variable)o).var;
      }

      if(t instanceof VarObject && csref.hasVarValue(t)) {
        t = csref.getVarValue(t);
      }
      if(o instanceof VarObject && csref.hasVarValue(o)) {
        o = csref.getVarValue(o);
      }

      // An unbound side gets an Equality goal with the other side's value instead of being
      // assigned directly.
      if(t instanceof VarObject) {
        csref.addGoalConstraint(new Equality(t, o));
      }
      else if(o instanceof VarObject) {
        csref.addGoalConstraint(new Equality(o, t));
      }
      else if(t instanceof MyArray) {
        ((MyArray)t).unify((MyArray)o);
      }
    }
  }

  public boolean equals(MyArray other, boolean strict) {
    if(equalArrays(other, strict)) {
      // Only non-strict comparisons unify; a strict check leaves both arrays and the constraint
      // system unchanged.
      if(strict == false) {
        unify(other);
      }
      return true;
    }
    return false;
  }

  // Adds a finite-domain constraint for integral element types
  private static void addFD(VarObject o, String type, ConstraintSystem cs) {

      long max = 0;
      long min = 0;
      boolean needFD = false;

    // These ranges follow each integral type; for example, char is 0 to 65535 and byte is -128 to
    // 127. Boolean, float, double and reference types get no constraint.
    if(type.equals("int")) {
      needFD = true;
      min = Integer.MIN_VALUE;
      max = Integer.MAX_VALUE;
    } else if(type.equals("char")) {
      min = 0;
      max = Character.MAX_VALUE;
      needFD = true;
    } else if(type.equals("byte")) {
      min = Byte.MIN_VALUE;
      max = Byte.MAX_VALUE;
      needFD = true;
    } else if(type.equals("short")) {
      min = Short.MIN_VALUE;
      max = Short.MAX_VALUE;
      needFD = true;
    } else if(type.equals("long")) {
      min = Long.MIN_VALUE;
      max = Long.MAX_VALUE;
      needFD = true;
    }

    if(needFD) {
    // The fdVar constraint takes three arguments: the number, its type name and its domain.
    UDConstraint fd = new UDConstraint("fdVar",3);
    ObjectContainer con = new ObjectContainer(3);

    con.add("org.pridabex.jmlexec.runtime.MyNumber");
    con.add("java.lang.String");
    con.add("org.pridabex.jmlexec.runtime.FDomain");
    
    try {
      fd.declareConstraint(con);
    } catch (ClassNotFoundException e) {
      // The error is only printed, and the constraint is still set up and added.
      System.err.println(""+e);
    }
    
    con = new ObjectContainer(3);
    con.add(o);
    con.add(type);
    con.add(new FDomain(min, max, null));
    
    fd.setArguments(con);
    cs.addGoalConstraint(fd);

    }
  }
  
  public static MyArray fromSize(String type, MyInteger size, ConstraintSystem cs) {
    int len = size.intValue();
    // Marked as new from length, so comparisons with it go element by element.
    MyArray result = new MyArray(len, true, cs);

    for(int i = 0; i < len; i++) {
      VarObject obj = new VarObject();
      // Every element starts as a fresh unbound variable, range-limited by addFD for integral
      // types.
      cs.addVariable(obj, "java.lang.Object");
      result.set(i, new Variable(obj,null));

      addFD(obj, type, cs);
    }
        
    return result;
  }
  
  public static void main(String args[]) {
    JMLTool.freshObjs = new ObjectArrayList();
    int testA[] = new int[] {5, 4, 3, 2, 1};
    int testB[][] = new int[][] {testA, testA};
    boolean testC[] = new boolean[] {true, false, true};

    
    Object testD[] = new Object[] {testA, testB, testC};

    System.out.println(new MyArray(testA, null));
    System.out.println(new MyArray(testB, null));
    System.out.println(new MyArray(testD, null));
  }

}// end of class MyArray
