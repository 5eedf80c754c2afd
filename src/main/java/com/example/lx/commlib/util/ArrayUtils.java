/*
 * Converts each vararg to its toString(); a null element throws NullPointerException.
 */
package com.example.lx.commlib.util;

public class ArrayUtils {
	public static String[] toStringArray(Object... os) {
		String[] result = new String[os.length];
		for (int i = 0; i < result.length; i++)
			result[i] = os[i].toString();
		return result;
	}
}
