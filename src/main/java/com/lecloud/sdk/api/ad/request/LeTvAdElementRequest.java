/*
 * Fetches the ad elements for one video from the ad SDK instead of over HTTP. doInBackground fills
 * a parameter map from the ad context, installs the optional service listener on the SDK and calls
 * getAD, returning the AdInfo as the task result. setLeTvAdContext must be called first, because
 * doInBackground and onAdDestroy both read the context without a null check. The two private
 * helpers only format log lines.
 */
package com.lecloud.sdk.api.ad.request;

import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.utils.DataUtils;
import com.lecloud.sdk.http.logutils.LeLog;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;

import java.util.HashMap;

public class LeTvAdElementRequest extends BaseAdRequest {
    private ILeTvAdContext leTvAdContext;
    private IAdServiceListener iAdServiceListener;
    private final String tag = "LeTvAdElementRequest";

    public void setLeTvAdContext(ILeTvAdContext leTvAdContext) {
        this.leTvAdContext = leTvAdContext;
    }

    /**
     * A null argument is ignored, so any listener set earlier stays in place.
     */
    public void setIAdServiceListener(IAdServiceListener iAdServiceListener) {
        if (iAdServiceListener != null) {
            this.iAdServiceListener = iAdServiceListener;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        HashMap<String, String> initmap = new HashMap<String, String>();
        initmap.put("adZoneType", "5");
        initmap.put("adInfoType", "1");
        initmap.put("arkId", leTvAdContext.getArkId());
        initmap.put("ext", leTvAdContext.getExt());
        initmap.put("sid", leTvAdContext.getSid());
        initmap.put("uuid", DataUtils.getData(DataUtils.getUUID(leTvAdContext.getContext())));
        initmap.put("vlen", leTvAdContext.getVlen());
        initmap.put("vid", leTvAdContext.getVid());
        // Request types from the context are shifted down by one for the SDK: 2, 3 and 4 become 1,
        // 2 and 3, and any other value becomes 0.
        int adReqType = leTvAdContext.getAdReqType();
        switch (adReqType) {
            case 2:
                adReqType = 1;
                break;
            case 3:
                adReqType = 2;
                break;
            case 4:
                adReqType = 3;
                break;
            default:
                adReqType = 0;
                break;
        }
        initmap.put("adReqType", "" + adReqType);
        // Without a listener the SDK's service listener is left untouched.
        if (iAdServiceListener != null) {
            AdSDKManagerProxy.getInstance(leTvAdContext.getContext().getApplicationContext()).setIAdServiceListener(iAdServiceListener);
        }
        LeLog.dPrint(tag, "广告请求开始 " + getAdRequestParams(initmap));
        // getAD is called synchronously, so it runs on the task's background thread; mContext is
        // inherited from the HttpRequest base.
        AdInfo adInfo = AdSDKManagerProxy.getInstance(leTvAdContext.getContext().getApplicationContext()).getAD(mContext, initmap);
        LeLog.dPrint(tag, "广告请求结果 " + getAdUrlList(adInfo));
        return adInfo;
    }

    /**
     * Sets the SDK's service listener to null, whichever request had installed it.
     */
    public void onAdDestroy() {
        AdSDKManagerProxy.getInstance(leTvAdContext.getContext().getApplicationContext()).setIAdServiceListener(null);
    }

    /**
     * Writes key=value pairs separated by spaces in HashMap iteration order, so the order is not
     * fixed; a null map gives a fixed notice instead.
     */
    private String getAdRequestParams(HashMap<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("广告请求参数:");
            for (String key : map.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(map.get(key));
                sb.append(" ");
            }
            return sb.toString();
        }
        return "上传参数为空";
    }

    /**
     * Summarizes ac, the list size and each media URL for the log, and returns "null" when the
     * info or its list is missing.
     */
    private String getAdUrlList(AdInfo adInfo) {
        if (adInfo != null && adInfo.adLists != null) {
            StringBuilder sb = new StringBuilder("");
            sb.append("ac=");
            sb.append(adInfo.ac);
            sb.append(";adListSize=");
            sb.append(adInfo.adLists.size());
            sb.append(";urls=");
            for (AdElementMime mime : adInfo.adLists) {
                sb.append(mime.mediaFileUrl);
                sb.append("; ");
            }
            return sb.toString();
        }
        return "null";
    }
}
