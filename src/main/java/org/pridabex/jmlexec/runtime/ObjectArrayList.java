package org.pridabex.jmlexec.runtime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 *   
 * A ObjectArrayList is an ArrayList augmented with checks of current 
 * contents. MyPrimitive elements are compared with equals, all other
 * elements with ==.
 */
public class ObjectArrayList extends ArrayList {
	public ObjectArrayList() {
		super();
	}
	public ObjectArrayList(Collection c) {
		super(c);
	}
	/**
	 * Is an element of this collection
	 */
	public boolean contains(Object o) {
		// MyPrimitive elements match by equals and all others only by identity, so two equal but
		// distinct objects are both kept.
		for (int i = 0; i<size(); i++) {
			if (o instanceof MyPrimitive &&  o.equals(get(i)))
				return true;
			if (get(i)==o) return true;
		}
		return false;
	}
	public boolean add(Object o) {
		// A duplicate is skipped, yet true is always returned.
		if (!contains(o)) super.add(o);
		return true;
	}
	public boolean remove(Object o) {
		// Removes only the first matching element.
		Iterator itr = iterator();
		while(itr.hasNext()){
			Object ele = itr.next();
			if(o instanceof MyPrimitive && o.equals(ele)){
				itr.remove();
				return true;
			}else if(ele == o){
				itr.remove();
				return true;
			}
		} 
		return false;
	}
	
}
