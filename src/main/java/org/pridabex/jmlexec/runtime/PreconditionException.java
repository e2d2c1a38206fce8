/*
 * Unchecked, so no throws clauses are needed; the message goes straight to RuntimeException.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Thrown when no specification case's precondition is satisfied.
 */
public class PreconditionException extends RuntimeException {

    /** Makes the exception with the given message. */
    public PreconditionException(String message) {
        super(message);
    }
}
