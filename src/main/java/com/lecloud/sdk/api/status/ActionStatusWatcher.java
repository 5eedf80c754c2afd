/*
 * Polls the activity status about once a second and tells the listener only when the status moves
 * to a value listed by setWatch. start schedules doWork on a handler bound to the constructing
 * thread's looper. doWork sends an ActionStatusRequest, and its callback either re-arms start or
 * ends polling through stop. Polling ends on a server error code or on status 3.
 */
package com.lecloud.sdk.api.status;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.sdk.http.request.HttpRequest;

import java.util.HashSet;
import java.util.Set;

public class ActionStatusWatcher {
	private final int MSG_WHAT = 10001;
	private final String TAG = "ActionStatusWatcher";

	private String actionId;
	private String liveId;
	private String streamId;
	private Set<Integer> watchStatus = new HashSet<Integer>();
	private ActionStatusRequest request;
	/**
	 * Last reported status, 1 unless setCurrentStatus changes it. A fetched status equal to this
	 * value is never reported.
	 */
	private int currentStatus = 1;

	private ActionStatusListener listener;

	private Handler handler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			doWork();
		}
	};

	private void doWork() {
		// Both actionId and liveId are required. Without them nothing is sent and no further poll
		// is scheduled, so polling ends.
		if (!TextUtils.isEmpty(this.actionId)) {
			if (!TextUtils.isEmpty(this.liveId)) {
				request = new ActionStatusRequest();
				request.setActionId(this.actionId);
				request.setLiveId(this.liveId);
				request.setStreamId(streamId);
				request.setOnResultListener(new HttpRequest.OnResultListener() {

					@Override
					public void OnRequestResult(HttpRequest request, Object result) {
						if (!request.isCancelled()) {
							if (result != null) {
								ActionStatus status = (ActionStatus) result;
								if (!TextUtils.isEmpty(status.getErrCode())) {
									stop();
									return;
								}
								if (status.getStatus() != currentStatus) {
									// A change to an unwatched status is ignored and currentStatus
									// keeps its old value, so the next poll compares against that
									// old value again.
									if (watchStatus.contains(status.getStatus())) {
										if (listener != null) {
											listener.onChange(status);
										}
										Log.d(TAG, "actionstatus " + status.getStatus());
										currentStatus = status.getStatus();
										// status 3: the activity has ended, polling stops
										if (currentStatus == 3) {
											stop();
											return;
										}
									}
								}
							}
							// This is reached for unchanged, unwatched or null results, so polling
							// goes on. Each next poll is scheduled one second after the previous
							// reply arrives.
							start();
						}
					}
				});
				request.executeOnPoolExecutor();
			}
		}
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public void setOnChangeListener(ActionStatusListener listener) {
		this.listener = listener;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	public void setWatch(Integer... status) {
		watchStatus.clear();
		for (Integer s : status) {
			watchStatus.add(s);
		}
	}

	public void start() {
		// start does nothing while no listener is set. Removing the pending message first keeps at
		// most one poll queued, even when start is called repeatedly.
		if (listener != null) {
			handler.removeMessages(MSG_WHAT);
			handler.sendMessageDelayed(Message.obtain(handler, MSG_WHAT), 1000);
		}
	}

	public void stop() {
		if (request != null) {
			request.cancel(true);
		}
		handler.removeMessages(MSG_WHAT);
	}
}
