/*
 * Formats an error report as plain text from the error fields in the ajax Bundle, optionally
 * preceded by a "param:" block listing every key=value pair in options.
 */
package com.lecloud.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

public class PlayErrorUtils {
	public static String getReportErrorBody(Bundle ajax,Bundle options) {
		String errorCode = ajax.getString("error_code");
		String errorMsg = ajax.getString("error_msg");
		String content = ajax.getString("stats_content");
		StringBuilder body = new StringBuilder("");
		if (options != null) {
			StringBuilder sb = new StringBuilder("");
			sb.append("param:");
			sb.append("\n");
			Set<String> keys = options.keySet();

			for (String key : keys) {
				sb.append(" ").append(key).append("=")
						.append(options.get(key));
				sb.append("\n");
			}
			body.append(sb);
		}
		// The code, message and content lines appear only when non-empty, and the content line has
		// no trailing newline.
		if (!TextUtils.isEmpty(errorCode)) {
			body.append(" errorCode:").append(errorCode);
			body.append("\n");
		}

		if (!TextUtils.isEmpty(errorMsg)) {
			body.append(" errorMsg:").append(errorMsg);
			body.append("\n");
		}
		if (!TextUtils.isEmpty(content)) {
			body.append(" content:").append(content);
		}
		// 如果含有外层错误
		int what = ajax.getInt("error_what", -1);
		String extra = ajax.getString("error_extra", null);
		if (what != -1 && extra != null) {
			body.append("\n");
			body.append("Player frame error message:\n");
			body.append("what:").append(what).append(" extra:").append(extra);
		}
		return body.toString();
	}
}
