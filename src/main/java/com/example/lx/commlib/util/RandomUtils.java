/*
 * Builds random strings by drawing characters uniformly, with java.util.Random, from a given set.
 * The wrapper methods pass fixed letter or alphanumeric sets to that routine.
 */
package com.example.lx.commlib.util;

import java.util.Random;

public class RandomUtils {
	/**
	 * 获取另一个随机字符串
	 * 
	 * @param string
	 *            被选取字符集合
	 * @param length
	 *            返回字符个数
	 * @return 随机字符
	 */
	public static String randomStringFrom(String string, int length) {
		// An empty or null set returns null.
		return StringUtils2.isEmpty(string) ? null : randomStringFromChars(string.toCharArray(), length);
	}

	/**
	 * 获取另一个随机内容
	 * 
	 * @param arr
	 *            被选取字符集合
	 * @param length
	 *            返回字符个数
	 * @return 随机字符
	 */
	public static String randomStringFromChars(char[] arr, int length) {
		// A negative length returns null, while a length of 0 returns an empty string.
		if (arr == null || arr.length == 0 || length < 0)
			return null;
		StringBuilder sb = new StringBuilder(length);
		Random rng = new Random();
		for (int i = 0; i < length; i++)
			sb.append(arr[rng.nextInt(arr.length)]);
		return sb.toString();
	}

	/***
	 * 随机返回字母和数字
	 */
	public static String randomAlphanumeric(int length) {
		// 62 characters: digits, then lowercase and uppercase letters.
		String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		return randomStringFrom(chars, length);
	}

	/***
	 * 返回随机字母字符串
	 */
	public static String randomLetters(int length) {
		return randomStringFrom("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ", length);
	}

	/***
	 * 随机返回字母和数字
	 */
	public static String randomString(int length) {
		return randomAlphanumeric(length);
	}
}
