/*
 * Runs one background load per key and reports the outcome to a Handler. start2 rejects a key
 * whose hash is already registered, and a false canLoad() means onDismiss plus a LOADING_DISMISS
 * message. Otherwise it registers the loader in AppState.runningLoaders and runs loadData on a new
 * thread. That thread posts LOADING_SUCCESS or LOADING_EXCEPTION, with arg1 set to the key's hash.
 * Message codes are the hashCodes of those strings, so receivers must compare what against the
 * same hashCode expressions.
 */
package com.example.lx.commlib;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

public abstract class KeyedLoader {
	private Handler handler = null;
	private String key = "";

	public KeyedLoader(String key) {
		this.key = key;
	}

	public abstract boolean canLoad();// 返回true时开始加载；返回false时调用onDismiss()并发送LOADING_DISMISS消息

	public abstract String loadData() throws Exception;// 在后台线程执行耗时方法，返回null或空字符串时发送LOADING_SUCCESS消息；返回非空字符串时以其为出错内容发送LOADING_EXCEPTION消息

	public abstract void onSuccess();

	public abstract void onDismiss();// 未进入loadData而直接取消时执行，加载成功或失败结束后也执行

	public abstract void onError(Exception ex);

	/**
	 * The key of a loader still running on this handler, or 0 when none is.
	 */
	public static int runningKeyOn(Handler handler) {
		int key = 0;
		// Scans every entry, so if several loaders share the handler, the key of the last one
		// iterated wins; map iteration order is unspecified.
		synchronized (AppState.runningLoaders) {
			for (Map.Entry<Integer, KeyedLoader> loader : AppState.runningLoaders.entrySet())
				if (loader.getValue().handler == handler)
					key = loader.getKey();
		}
		return key;
	}

	public boolean start(Handler handler) {
		return start2(handler);
	}

	public boolean start2(final Handler handler) {
		// The handler is stored even when the call returns false below.
		this.handler = handler;
		// A duplicate key returns false before canLoad is checked, so neither onDismiss nor any
		// message is sent in that case.
		if (AppState.runningLoaders.containsKey(key.hashCode()))// 已有相同key的加载任务
			return false;
		if (!canLoad()) {
			onDismiss();
			handler.sendEmptyMessage("LOADING_DISMISS".hashCode());
			return false;
		}
		synchronized (AppState.runningLoaders) {
			AppState.runningLoaders.put(key.hashCode(), this);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A non-empty return is thrown as an Exception whose message is that string,
					// so it reaches the same catch path as a real failure.
					String data = loadData();
					if (data == null || "".equals(data))
						data = "";
					else
						throw new Exception(data);
					Message msg = new Message();
					msg.what = "LOADING_SUCCESS".hashCode();
					msg.arg1 = KeyedLoader.this.key.hashCode();
					handler.sendMessage(msg);
				} catch (Exception ex) {
					Message msg = new Message();
					msg.what = "LOADING_EXCEPTION".hashCode();
					msg.obj = ex;
					msg.arg1 = KeyedLoader.this.key.hashCode();
					handler.sendMessage(msg);
				}
			}
		}).start();
		return true;
	}
}
