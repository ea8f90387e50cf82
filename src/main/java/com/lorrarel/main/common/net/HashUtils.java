package com.lorrarel.main.common.net;

/**
 * Static helpers for null-tolerant equality and for building hash codes step by step.
 */
public final class HashUtils {

	/** Initial hash value. */
	public static final int INITIAL_HASH = 0x11;

	/** Multiplier for each term added to the hash. */
	public static final int MULTIPLIER = 0x25;

	/**
	 * Checks, if the content of two arrays is "equal". <br>
	 * If both arguments are <code>null</code>, they are considered equal.
	 * @param array1 Array 1.
	 * @param array2 Array 2.
	 * @return <code>true</code> if the arrays are equal, otherwise
	 *         <code>false</code>.
	 */
	public static boolean equalsArrays(final Object[] array1, final Object[] array2) {
		// Two null arrays are equal; a null and a non-null array never are.
		if (array1 == null) {
			return array2 == null;
		}
		if (array2 == null || array1.length != array2.length) {
			return false;
		}
		// Element-wise, so order matters, and nested arrays compare by their own equals, which is
		// identity.
		for (int i = 0; i < array1.length; i++) {
			if (!objectsEqual(array1[i], array2[i])) return false;
		}
		return true;
	}

	/**
	 * Checks, if two objects are "equal". <br>
	 * If both arguments are <code>null</code>, they are considered equal.
	 * @param obj1 Object 1.
	 * @param obj2 Object 2.
	 * @return <code>true</code> if the objects are equal, otherwise <code>false</code>.
	 */
	public static boolean objectsEqual(final Object obj1, final Object obj2) {
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	/**
	 * Combines the hash with another value.
	 * @param hash Old hash value.
	 * @param value Value to add to the hash.
	 * @return New hash value.
	 */
	public static int combineHash(final int hash, final int value) {
		// Int overflow wraps silently, which is harmless for hashing. Example: combineHash(17, 5)
		// = 17 * 37 + 5 = 634.
		return hash * MULTIPLIER + value;
	}

	/**
	 * Combines the hash with the hash code of an object ({@code 0} for <code>null</code>).
	 * @param hash Old hash value.
	 * @param obj Object to add to the hash.
	 * @return New hash value.
	 */
	public static int hashObject(final int hash, final Object obj) {
		return combineHash(hash, obj != null ? obj.hashCode() : 0);
	}

	/**
	 * Combines the hash with a boolean ({@code 1} or {@code 0}).
	 * @param hash Old hash value.
	 * @param b Boolean to add to the hash.
	 * @return New hash value.
	 */
	public static int hashBoolean(final int hash, final boolean b) {
		return combineHash(hash, b ? 1 : 0);
	}

}
