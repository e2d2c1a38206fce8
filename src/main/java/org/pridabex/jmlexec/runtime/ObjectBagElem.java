package org.pridabex.jmlexec.runtime;

/**
 * A bag element whose key is compared using identity, ==, 
 * instead of equals().
 */

class ObjectBagElem implements BagElem {
    private Object key;
    private int count;
    /**
     * Tells whether count is fixed; nothing in this class reads it except countIsFirm.
     */
    private boolean isFirm; // true if the count is firm
    public ObjectBagElem(Object key, int count,boolean isFirm) {
        this.key = key;
        this.count = count;
        this.isFirm = isFirm;
    }
    public boolean sameKey(Object key1) {
        // Identity comparison: an equal but distinct key counts as a different element.
        return  (this.key == key1);
    }
    public Object getKey() {
    	return key;
    }
    public int getCount() {
        return count;
    }
    public boolean countIsFirm() {
        return isFirm;
    }
    public void setFirm(boolean isFirm) {
        this.isFirm = isFirm;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public String toString() { return "(" + key + ", " + count + ")";}
}
