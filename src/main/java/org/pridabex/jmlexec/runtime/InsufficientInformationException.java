/*
 * Unchecked and with a required message, so it can leave the search from any depth without throws
 * clauses.
 */
package org.pridabex.jmlexec.runtime;

/**
 * Thrown when the search has nothing left to choose, or a domain is too large to enumerate.
 */
public class InsufficientInformationException extends RuntimeException {

    /** Makes the exception with the given message. */
    public InsufficientInformationException(String message) {
        super(message);
    }
}
