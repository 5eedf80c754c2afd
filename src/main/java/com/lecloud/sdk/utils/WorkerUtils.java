/*
 * Reorders an m3u8 url's query string so that its path parameter comes first.
 */
package com.lecloud.sdk.utils;

public class WorkerUtils {

	/**
	 * 重排m3u8 url中的各个属性，使得path在前面
	 * 
	 * @param url m3u8地址
	 * @return 重排之后的m3u8地址
	 */
	public static String reloadUrl(String url) {
		StringBuilder urlaBuilder = new StringBuilder();
		try {
			// A url without "?" fails at str[1], and the catch returns it unchanged, as happens
			// when no path= parameter exists; for example "a.m3u8?x=1&path=/p&y=2" swaps path into
			// slot 0, giving "a.m3u8?path=/p&x=1&y=2".
			String[] str = url.split("\\?");
			String[] arr = null;
			if (str[1] != null) {
				arr = str[1].split("&");
			}
			boolean hasPath = false;
			for (int i = 0; i < arr.length; i++) {
				String part = arr[i];
				if (part.startsWith("path=")) {
					hasPath = true;
					String tmp = arr[i];
					arr[i] = arr[0];
					arr[0] = tmp;
				}
			}

			if (hasPath) {
				for (int k = 0; k < arr.length; k++) {
					if (k != 0) {
						urlaBuilder.append("&");
					}
					urlaBuilder.append(arr[k]);
				}

				url = str[0] + "?" + urlaBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
