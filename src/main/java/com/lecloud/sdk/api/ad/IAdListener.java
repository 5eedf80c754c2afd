/*
 * One callback carries every ad event, with its details packed into a Bundle.
 */
package com.lecloud.sdk.api.ad;

import android.os.Bundle;

/**
 * 广告事件回调：7000 取广告素材，7001 广告上下文缺失，7003 广告合并；bundle 的 status_code 80000 为成功，80001 为失败
 */
public interface IAdListener {

    void onAdEvent(int event, Bundle bundle);
}
