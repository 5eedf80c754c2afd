/*
 * Sends app-wide broadcasts through App.appContext, using the given tag as the Intent action, and
 * can attach a JPush object under the extra key JPUSH. Receivers registered elsewhere pick these
 * up by matching the action string.
 */
package com.evdalin.langyun_parent.network;

import android.content.Intent;

import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.datamanager.entity.JPush;

public class BroadcastSender {

	private static BroadcastSender instance;

	public static BroadcastSender getInstance() {

		if (instance == null) {
			instance = new BroadcastSender();
		}
		return instance;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * <pre>
	 * 发送消息
	 * </pre>
	 * 
	 * @param typeTag 广播的 action
	 * 
	 */
	public void send(String typeTag) {
		// If there is no application context yet, the call does nothing. A broadcast sent before
		// App sets appContext is dropped without an error.
		if (App.appContext == null) {
			return;
		}

		Intent intent = new Intent(typeTag);
		App.appContext.sendBroadcast(intent);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * 
	 * <pre>
	 * 发送消息
	 * </pre>
	 * 
	 * @param typeTag 广播的 action
	 * @param push 附带的推送内容，可为 null
	 */
	public void sendWithPush(String typeTag, JPush push) {
		if (App.appContext == null) {
			return;
		}

		Intent intent = new Intent(typeTag);
		// The JPUSH extra is added only when push is non-null, so a receiver has to allow for the
		// extra being absent.
		if (push != null) {
			intent.putExtra("JPUSH", push);
		}
		App.appContext.sendBroadcast(intent);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
}
