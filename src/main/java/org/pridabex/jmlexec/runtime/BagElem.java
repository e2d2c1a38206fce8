package org.pridabex.jmlexec.runtime;

/**
 * An element of a bag under construction: a key with its count, and whether that count is firm.
 */
public interface BagElem {

    /** True when key1 is this element's key. */
    boolean sameKey(Object key1);

    /** Gives the key. */
    Object getKey();

    /** Gives how many times the key occurs. */
    int getCount();

    /** True when the count may not grow any more. */
    boolean countIsFirm();

    /** Sets whether the count is firm. */
    void setFirm(boolean isFirm);

    /** Sets the count. */
    void setCount(int count);
}
