package org.pridabex.jmlexec.runtime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

//-*- compile-command: "ant" -*-

public class Map {

	// only insertion and search needed, elems will never be too large...
	private List elems = new ArrayList();

	/**
	 * Simple implementation of the type Map
	 */
	public Map() {
	}

	/**
	 * Clear a map.
	 * 
	 */
	public void clear() {
		// Replacing the list rather than emptying it leaves any list an existing iterator still
		// reads untouched; iterators made afterwards see the new empty list.
		elems = new ArrayList();
	}

	/**
	 * add a key-value combination to a map. Will throw an exception if the key
	 * is already used.
	 * 
	 * @param key
	 * @param value
	 */
	public void put(Object key, Object value) {
		// Keys are matched by identity, so two equal but distinct key objects can both be stored.
		// Only the same object twice raises AlreadyOccursException.
		if (containsKey(key))
			throw new AlreadyOccursException();
		elems.add(new Entry(key, value));
	}

	/**
	 * Return the number of entries in the map.
	 * 
	 * @return the number of entries
	 */
	public int size() {
		return elems.size();
	}

	/**
	 * Return whether the key occurs in the map.
	 * 
	 * @param key
	 * @return true if present
	 */
	public boolean containsKey(Object key) {
		boolean found = false;
		for (Iterator i = iterator(); i.hasNext() && !found;) {
			// Matching is by reference (==), not equals(). A key that is equal but a different
			// object is not found.
			if (((Entry) i.next()).getKey() == key)
				found = true;
		}
		return found;
	}

	/**
	 * Return whether the value occurs in the map.
	 * 
	 * @param value
	 * @return true if present
	 */
	public boolean containsValue(Object value) {
		boolean found = false;
		for (Iterator i = iterator(); i.hasNext() && !found;) {
			if (((Entry) i.next()).getValue() == value)
				found = true;
		}
		return found;
	}

	/**
	 * Return the value associated with the given key. If the key don't occur,
	 * null will be returned
	 * 
	 * @param key
	 * @return
	 */
	public Object get(Object key) {
		// Null comes back both for an absent key and for a key stored with a null value.
		for (Iterator i = iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();
			if (e.getKey() == key)
				return e.getValue();
		}
		return null;
	}

	/**
	 * Return the entry on the given index position.
	 * 
	 * @param index
	 * @return the entry
	 */
	public Entry get(int index) {
		return (Entry) elems.get(index);
	}

	/**
	 * Remove the entry associated with the given key. Will return the key.
	 * 
	 * @param key
	 * @return the key
	 */
	public Object remove(Object key) { // iterator remove based
		// Returns the key when an entry was removed, or null when no entry had that key.
		for (Iterator i = iterator(); i.hasNext();) {
			if (((Entry) i.next()).getKey() == key) {
				i.remove();
				return key;
			}
		}
		return null;
	}

	/**
	 * Remove the element at the given index. Will return the element.
	 * 
	 * @param index
	 * @return the element
	 */
	public Object remove(int index) {
		Object o = elems.get(index);
		elems.remove(index);
		return o;
	}

	/**
	 * Get the corresponding key to a given value
	 * 
	 * @param value
	 * @return the key
	 */
	public Object getKey(Object value) {
		// With duplicate values, the key of the earliest inserted matching entry is returned.
		for (Iterator i = iterator(); i.hasNext();) {
			Entry e = (Entry) i.next();
			if (e.getValue() == value)
				return e.getKey();
		}
		return null;
	}

	/**
	 * Basic entry implementation.
	 * 
	 */
	public class Entry {

		private Object key, value;

		public Entry(Object k, Object v) {
			key = k;
			value = v;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		public String toString() {
			return "(" + key + " -> " + value + ")";
		}
	}

	/**
	 * Basic iterator for this map.
	 * 
	 */
	public Iterator iterator() {
		return new Iterator() {
			private int pos = 0; // position of next item to get

			public boolean hasNext() {
				// The size is read on every call, so entries added during iteration are visited
				// too.
				return pos < elems.size();
			}

			public Object next() throws NoSuchElementException {
				if (pos >= elems.size())
					throw new NoSuchElementException();
				return elems.get(pos++);
			}

			public void remove() {
				// Removing shifts later entries down by one. Stepping pos back keeps the next call
				// to next() on the entry that followed.
				Map.this.remove(--pos); // remove last returned element
			}
		};
	}

	public String toString() {
		String result = "{";
		boolean first = true;
		for (Iterator i = iterator(); i.hasNext();) {
			if (first == false)
				result += ", ";
			else
				first = false;
			result += i.next().toString();
		}
		return (result + "}");
	}

	public static void main(String[] args) {
		JMLTool.freshObjs = new ObjectArrayList();
		Map m = new Map();
		Integer k1 = new Integer(2);
		m.put(k1, new Integer(3));
		m.put(new Integer(3), new Integer(4));
		// Prints null: this new Integer is a different object from k1, and lookup is by identity.
		System.out.println(m.get(new Integer(2)));
		System.out.println(m.get(k1));

		for (Iterator i = m.iterator(); i.hasNext(); ) {
			System.out.println(i.next());
		}

		System.out.println(m);
	}
}
