/*
 * Wraps one boolean value as a MyPrimitive. The shared TRUE and FALSE instances come from
 * getBoolean and the TRUE()/FALSE() accessors. The constructors and not() always make new
 * instances, so two MyBooleans with the same value should be compared with equals rather than ==.
 */
package org.pridabex.jmlexec.runtime;

//-*- compile-command: "ant" -*-
/**
 * This is the representation for simple boolean values.
 *
 */
public class MyBoolean extends MyPrimitive {

    private boolean theboolean;
    public static MyBoolean TRUE = new MyBoolean(true);
    public static MyBoolean FALSE = new MyBoolean(false);

    public static MyBoolean TRUE() {
      return TRUE;
    }

    public static MyBoolean FALSE() {
      return FALSE;
    }

    public MyBoolean() { theboolean = false; }

    public MyBoolean(boolean b) { theboolean = b; }

    public MyBoolean(Boolean b) { theboolean = b.booleanValue(); }

    public static boolean isTrue(Boolean b) {
	return b.booleanValue();
    }

    public static boolean isFalse(Boolean b) {
	return !b.booleanValue();
    }

    /**
     * Returns a fresh instance rather than TRUE or FALSE, so not(FALSE) equals TRUE but is not the
     * same object.
     */
    public static MyBoolean not(MyBoolean a) {
	return new MyBoolean(!a.booleanValue());
    }

    public boolean booleanValue() { return theboolean; }

    /**
     * Compares only the wrapped value. A java.lang.Boolean or any other type counts as unequal.
     */
    public boolean equals(Object other) {
      if(other == null)
        return false;

      if(other instanceof MyBoolean) {
        return (theboolean == ((MyBoolean) other).booleanValue());
      } else {
        return false;
      }
    }

    public static boolean booleanValue(MyBoolean b) {
      return b.booleanValue();
    }

    public static MyBoolean getBoolean(boolean arg) {
      return (arg) ? TRUE : FALSE;
    }

    public static boolean booleanValue(Boolean arg) {
      return arg.booleanValue();
    }

    public String toString(){
	return (theboolean) ? "true" : "false";
    }
    
    /**
     * Boxes the value into a java.lang.Boolean.
     */
    public Object toWrapper() {
      return new Boolean(booleanValue());
    }

  public Class primClass() {
    return Boolean.TYPE;
  }

} // end of class MyBoolean
