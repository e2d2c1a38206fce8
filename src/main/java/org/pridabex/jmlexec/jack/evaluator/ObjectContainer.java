/*
 * Adds the list operations the engine calls to a raw ArrayList: insertAt and setAt take the
 * element before the index, removeAll with no argument empties the list, intersection keeps this
 * list's order, and toString leaves out the brackets.
 */
package org.pridabex.jmlexec.jack.evaluator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The list the engine keeps its variables, constraints and paths in: an ArrayList with a few
 * positional helpers. Elements are compared with equals, as ArrayList does.
 */
public class ObjectContainer extends ArrayList {

    /** Creates an empty container. */
    public ObjectContainer() {
        super();
    }

    /** Creates an empty container with room for capacity elements. */
    public ObjectContainer(int capacity) {
        super(capacity);
    }

    /** Creates a container holding every element the iterator gives, in that order. */
    public ObjectContainer(Iterator elements) {
        super();
        while (elements.hasNext()) {
            add(elements.next());
        }
    }

    /** Inserts o at position index, shifting the later elements up. */
    public void insertAt(Object o, int index) {
        // The argument order is the reverse of ArrayList.add(int, Object).
        add(index, o);
    }

    /** Replaces the element at position index with o. */
    public void setAt(Object o, int index) {
        set(index, o);
    }

    /** Returns a new container of the elements of this one that other also holds, in this order. */
    public ObjectContainer intersection(ObjectContainer other) {
        ObjectContainer result = new ObjectContainer();
        for (int i = 0; i < size(); i++) {
            // Duplicates in this container are all kept: the intersection of a, a, b with a gives
            // a, a.
            if (other.contains(get(i))) {
                result.add(get(i));
            }
        }
        return result;
    }

    /** Empties the container. */
    public void removeAll() {
        // This is a no-argument overload, not an override of ArrayList.removeAll(Collection).
        clear();
    }

    /** Lists the elements separated by ", ", without brackets. */
    public String toString() {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                result.append(", ");
            }
            // String.valueOf prints a null element as "null".
            result.append(String.valueOf(get(i)));
        }
        return result.toString();
    }
}
