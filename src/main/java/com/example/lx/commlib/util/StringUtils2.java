/*
 * Treats a null or zero-length sequence as empty.
 */
package com.example.lx.commlib.util;

public class StringUtils2 {
	public static boolean isEmpty(CharSequence sequence) {
		return sequence == null || sequence.length() == 0;
	}
}
