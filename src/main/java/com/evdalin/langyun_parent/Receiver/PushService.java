/*
 * Extends JCommonService with no added members, inheriting its behaviour unchanged.
 */
package com.evdalin.langyun_parent.Receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
