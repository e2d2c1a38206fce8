package org.pridabex.jmlexec.jack.evaluator;

import java.util.Enumeration;

/** nl is the constraint list implementation.
  * it consists of an object and a reference to the rest of the list
  * most of the methods are similar to the methods of ObjectContainer.
  * an nl of a list of Constraints is constructed from the head of that
  * list and the rest of the list. an empty list has both head and rest null.
  */
public class nl {
    /**
     * The empty list is a node whose first and rest are both null. Every list ends in such a node,
     * and isEmpty() is true only there.
     */
    public Object first;
    public nl rest;

    /** constructs a cons list from a head an a rest
     * @param head - the element that will be placed in the first element
     * @param rest - the rest nl that will be placed in the rest
     */

    public nl(Object head, nl rest) {
        first=head;
        this.rest=rest;
    }

    /** constructs the list in the previous method, much simpler by using the
    parameters of the constructor as the parameters for the method
    */
    public static nl makeNL(Object head, nl rest) {
        return new nl(head, rest);
    }

    /** constructs a list from the element head and and an empty list
     * @param head - the object that will be made the head of the list
     */
    public nl(Object head) {
        // [head] is the head followed by an empty end node, not by null.
        this(head,new nl());
    }

    /** this constructor is used to create empty lists.
    */

    public nl() {
	this(null, null);
    }

    /** returns the value of the head of a list
     * @return the value of the object in the head position
     */

    public static Object head(nl list) { return list.first; }

    /** returns the a reference to the rest of the list
     * @return the rest - a reference to the remaining part of the list
     * - null if the list is empty
     */

    public static nl rest(nl list) { return list.rest; }

    /** sets the head of a list to a specified value
     * @return the same list with a different head element
     */

    public static nl setHead(nl list, Object h) {
	// Changes the node in place, so any list sharing this node sees the change.
	list.first = h;
	return list;
    }

    /** sets the rest of the list to a specified value
     * @params rest- the actual rest of the list
     * @return the same list that now has a different rest element
     */

    public static nl setRest(nl list, nl r) {
	list.rest = r;
	return list;
    }

   public static nl firstN(nl ll, int count) {
	// [a,b,c] with count 2 gives a new [a,b]. With fewer elements the original list itself is
	// returned. A negative count gives an empty list.
	if (count==0) return new nl();
	ObjectContainer tmp = new ObjectContainer();
	nl l=ll;
	while (!l.isEmpty() && count>0) {
	    tmp.add(l.first);
	    l = l.rest;
	    count--;
	}
	if(count>0)
         return ll; //there are less than n elements in the list
        else return tonl(tmp);
    }

    public static nl afterFirstN(nl l, int n) {
	// The tail is shared, not copied: [a,b,c] with n=1 returns the [b,c] nodes. Going past the end
	// gives a fresh empty list.
	while (n>0 && l!=null) {
	    l = l.rest;
	    n--;
	}
	if(l==null) return new nl();
	return l;
    }

    public static boolean ground(nl l) {
	return true;
    }

    /** tonl transformates a ObjectContainer into an nl
     * @params a ObjectContainer which is going to be transformated
     * into an nl
     * @return the list with the elements of the container in the same order
     */

    public static nl tonl(ObjectContainer l) {
        int size = l.size();
	nl tmp=new nl();

	// Building from the last element keeps the container's order.
	for (int i = size-1; i>=0; i-- )
	    tmp = new nl(l.get(i),tmp);
	return tmp;
    }

    public static nl tonl(Enumeration elements) {
        nl tmp=new nl();
	while(elements.hasMoreElements()) {
	    // Each element is put in front, so an enumeration a,b,c gives [c,b,a].
	    tmp = new nl(elements.nextElement(),tmp);
	}
	return tmp;
    }

    /** creates a list of values starting form min and ending with max; these values are integer values
     */

    public static nl createIntegers(int min, int max) {
        nl result = new nl();

	// createIntegers(1,3) gives [1,2,3]; min>max gives an empty list.
	for (int i = max; i>=min; i-- )
	    result = new nl(new Integer(i),result);
	return result;
    }

    /** creates a list of values starting from max and ending with min
     */

    public static nl createReverseIntegers(int max,
							int min) {
        nl result = new nl();

	// createReverseIntegers(3,1) gives [3,2,1]; max<min gives an empty list.
	for (int i = min; i<=max; i++ )
	    result = new nl(new Integer(i),result);
	return result;
    }

    /** method used to test if an nl contains anything
    */

    public static boolean notEmpty(nl list) {
	return !list.isEmpty();
    }

    /** another method used to test if an nl contains anything - used for
    * reasons of code redunduncy
    */

    public static boolean isEmpty(nl list) {
	return list.isEmpty();
    }

    public static nl intersection(nl nl1, nl nl2) {
	return tonl(nl1.toObjectContainer().intersection(nl2.toObjectContainer()));
    }

    /** returns the number of non-null elements of the list - if it's empty
     * return 0
     */

    //@ ensures \notSpecified;
    public static int size(nl l) {
	nl temp=l;
	int i=0;
	// Null elements are skipped in the count, and the end node adds nothing.
	while (temp!=null)
	{
	    if(temp.first!=null) {
	    	i++;
	    }
	    temp=temp.rest;
	}
	return i;
    }

    /** method used to test if an nl is empty
    */

    public boolean isEmpty() {
	return first==null && rest==null;
    }

    /** transformates an nl in a ObjectContainer;
     */

    public ObjectContainer toObjectContainer() {
	nl start = this;
	ObjectContainer result=new ObjectContainer();
	// Stops at the end node or at the first null element, so a null element cuts off everything
	// after it.
	while (start.rest!=null && start.first!=null) {
	    result.add(start.first);
	    start = start.rest;
	}
	return result;
    }

    /** transformate an nl into a string
     */

    public String toString() {
        return "["+toObjectContainer()+"]";
    }

    /** clone - creates a shallow copy of the nl
     */

    public Object clone() {
	// The empty end node is returned as is; any other list gets a new spine holding the same
	// elements.
	if (this.rest==null) return this;
	return tonl(toObjectContainer());
    }

    public static nl remove(nl list, Object obj) {
	// Works on a copy, so the original list is left unchanged.
	ObjectContainer c=list.toObjectContainer();
	c.remove(obj);
	return tonl(c);
    }

    public static nl cons(Object e, nl l) {
	return new nl(e,l);
    }
}
