package org.pridabex.models;

/**
 * A model collection: a set, bag, sequence, relation or map.
 */
public interface JMLCollection extends JMLType {

    /** Whether e is an element of this collection. */
    boolean has(Object e);

    /** The number of elements (a bag counts each occurrence). */
    int int_size();

    /** An iterator over the elements in order. */
    JMLIterator iterator();
}
