/*
 * Checked, so methods that throw it must declare it; the constructor only calls Exception().
 */
package org.pridabex.jmlexec.testcase;

/**
 * An exception with a public no-argument constructor, for creating exceptions by reflection.
 */
public class TestE extends Exception {

    /** Makes the exception without a message. */
    public TestE() {
        super();
    }
}
