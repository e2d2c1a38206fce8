/*
 * Walks a list by an index kept in next, which moves up after each read; the package-private
 * constructor means only classes in this package can create one.
 */
package org.pridabex.models;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the elements of a model collection; remove is not supported.
 */
public class JMLIterator implements Iterator {

    /** The elements walked through; never changed. */
    private final ArrayList items;

    /** The position of the next element. */
    private int next = 0;

    /** Iterates over the given list from its start. */
    JMLIterator(ArrayList items) {
        // Keeps the given list itself, not a copy, so changes to that list show through while
        // iterating.
        this.items = items;
    }

    /** Whether an element is left. */
    public boolean hasNext() {
        return next < items.size();
    }

    /** The next element; NoSuchElementException when none is left. */
    public Object next() {
        if (! hasNext()) throw new NoSuchElementException();
        // The post-increment returns the element at the old index and then moves on.
        return items.get(next++);
    }

    /** Unsupported: model collections are immutable. */
    public void remove() {
        throw new UnsupportedOperationException("model collections are immutable");
    }
}
