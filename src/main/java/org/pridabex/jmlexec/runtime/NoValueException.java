/*
 * Unchecked, with or without a message, so lookups can throw it without throws clauses.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Thrown when a variable has no value (yet).
 */
public class NoValueException extends RuntimeException {

    /** Makes the exception without a message. */
    public NoValueException() {
        super();
    }

    /** Makes the exception with the given message. */
    public NoValueException(String message) {
        super(message);
    }
}
