package com.lorrarel.main.common.net.req;

/**
 * equals与hashCode的辅助方法
 */
public final class HashUtils {

    /**
     * Initial value for hash code.
     */
    public static final int INITIAL_HASH = 17;

    /**
     * Constant to use in building the hashCode.
     */
    public static final int HASH_MULTIPLIER = 37;


    /**
     * Are the arrays equal.
     *
     * @param lhs left array
     * @param rhs right array
     * @return true if arrays equal
     */
    public static boolean arraysEqual(final Object[] lhs, final Object[] rhs) {
        if (lhs == null) {
            return rhs == null;
        }
        if (rhs == null) {
            return false;
        }
        if (lhs.length != rhs.length) {
            return false;
        }

        for (int i = 0; i < lhs.length; ++i) {
            if (!objectsEqual(lhs[i], rhs[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Are the two objects equal.
     *
     * @param lhs left object
     * @param rhs right object
     * @return true if object equal
     */
    public static boolean objectsEqual(final Object lhs, final Object rhs) {
        // Two nulls are equal. Otherwise the result is whatever lhs.equals gives.
        if (lhs == null) {
            return rhs == null;
        }
        return lhs.equals(rhs);
    }


    /**
     * Add one number to the hashCode.
     *
     * @param hashCode the current hash code
     * @param add      the value to add
     * @return  the new hash code
     */
    public static int combineHash(final int hashCode, int add) {
        // Example: combineHash(17, 5) = 37 * 17 + 5 = 634. int overflow wraps, which is acceptable
        // for a hash.
        return HASH_MULTIPLIER * hashCode + add;
    }


    /**
     * Append a <code>hashCode</code> for an <code>Object</code>.
     *
     * @param hash   the current total <code>hashCode</code>
     * @param object the object to add to the <code>hashCode</code>
     * @return the new total <code>hashCode</code>
     */
    public static int appendObjectHash(int hash, Object object) {
        // A null object adds 0, the same as an object whose hashCode is 0.
        int iTreatAgg = (object != null ? object.hashCode() : 0);
        return combineHash(hash, iTreatAgg);
    }


    public static int appendBooleanHash(int hash, boolean bool) {
        // true adds 1 and false adds 0.
        int iTreatAgg = (bool ? 1 : 0);
        return combineHash(hash, iTreatAgg);
    }


}
