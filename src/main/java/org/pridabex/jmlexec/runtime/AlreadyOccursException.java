/*
 * Unchecked and without a message, so no throws clauses are needed and the type alone identifies
 * the case.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Thrown when a key is put into a Map that already holds that same key object.
 */
public class AlreadyOccursException extends RuntimeException {

    /** Makes the exception without a message. */
    public AlreadyOccursException() {
        super();
    }
}
