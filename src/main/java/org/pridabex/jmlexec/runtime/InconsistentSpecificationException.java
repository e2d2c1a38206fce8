/*
 * Unchecked, so it passes out of search code without throws clauses; the message goes straight to
 * RuntimeException.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Thrown when specification cases that exclude each other are satisfied together.
 */
public class InconsistentSpecificationException extends RuntimeException {

    /** Makes the exception with the given message. */
    public InconsistentSpecificationException(String message) {
        super(message);
    }
}
