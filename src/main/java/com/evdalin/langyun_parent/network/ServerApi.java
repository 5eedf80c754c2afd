/*
 * Sends the parent app's requests to the backend. Almost every public method packs its parameters
 * into a flat String array of alternating keys and values, then hands it to request. request
 * builds the URL baseUrl/Handheld/<api>, posts the array as a form through HttpRequestUtil, and
 * wraps the reply in ServerFeedBack. Before returning, it broadcasts MULT_PLACE_LOGIN for code 803
 * or NO_AUTHORITY for code 805. checkVersion and getUserGuide skip request and post JSON instead.
 * Most authenticated calls end with the same flag, token and timestamp fields, and one shared
 * instance also owns the static table of error-code messages.
 */
package com.evdalin.langyun_parent.network;

import android.util.Log;

import com.example.lx.commlib.util.DigestUtils;
import com.google.gson.JsonObject;
import com.evdalin.langyun_parent.util.HttpRequestUtil;
import com.evdalin.langyun_parent.datamanager.entity.ServerFeedBack;

import java.io.IOException;
import java.util.HashMap;

public class ServerApi {

	/**
	 * Set once in the constructor from the system property langyun.api.base, with a built-in
	 * default. The property must be set before an instance is created to take effect.
	 */
	final private String baseUrl;
	/**
	 * Maps server codes to user-facing messages and is shared by all instances. It is filled only
	 * when getInstance first creates the instance, so it stays empty if callers only ever use the
	 * public constructor.
	 */
	private static HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();
	static private String logTag = "OkHttpUtil";;
	private static ServerApi instance;

	// /////////////////////////////////////////////////////////////////////////////////////////

	public ServerApi() {

		this.baseUrl = System.getProperty("langyun.api.base", "http://www.kindergarten-api.example/public/api");
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	public static ServerApi getInstance() {
		// The instance is created lazily on the first call. The size check means the table is
		// never filled twice.
		if (instance == null) {
			instance = new ServerApi();
			if (errorMessages.size() == 0) {
				errorMessages.put(404, "404");
				// Codes 701 and 801 share the same "system busy" text. The text for 800 tells the
				// UI to show the server's own msg instead.
				errorMessages.put(701, "当前系统繁忙，请稍后重试");
				errorMessages.put(702, "输入有误");
				errorMessages.put(800, "操作错误(显示msg中的错误)");
				errorMessages.put(801, "当前系统繁忙，请稍后重试");
				errorMessages.put(802, "数据有误");
				errorMessages.put(803, "您的帐号在其他设备登录，请重新登录");
				errorMessages.put(804, "登陆信息已过期，请尝试重新登录");
				errorMessages.put(805, "您没有该功能权限，请联系园长开通");
				errorMessages.put(890, "该孩子已离开园所，无法进行相关操作");
			}
		}
		return instance;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	/* 参数数组按 key、value 成对排列 */
	private ServerFeedBack request(String api, String[] urlArgs, String[] formArgs) throws Exception {

		// A refused api fails before any network work, with the same message as error 805.
		if (!hasPermission(api)) {
			throw new Exception("您没有该功能权限，请联系园长开通");
		}

		// Every endpoint sits under baseUrl plus /Handheld/, so api login gives a URL ending in
		// /Handheld/login.
		String url = String.format("%s/Handheld/%s", baseUrl, api);

		// A query string is appended only when urlArgs has entries. Pairs whose value is null are
		// skipped, and a trailing key without a value is ignored because the loop runs length/2
		// times.
		if (urlArgs != null && urlArgs.length > 0) {
			url += "?";
			for (int i = 0; i < (urlArgs.length / 2); i++) {
				if (urlArgs[(i * 2) + 1] != null) {
					url += String.format("&%s=%s", urlArgs[i * 2], urlArgs[(i * 2) + 1]);
				}
			}
			// Removes the ampersand that follows the question mark. For example, {a,1,b,null,c,3}
			// first gives ?&a=1&c=3 and then ?a=1&c=3. If every value is null, the URL ends in a
			// bare question mark.
			url = url.replaceFirst("&", "");
		}
        if (formArgs != null) {
            try {
                String strArgs = "";
                for (int i = 0; i < (formArgs.length / 2); i++) {
                    if (formArgs[(i * 2) + 1] != null) {
                        strArgs += "&" + formArgs[i * 2] + "=" + formArgs[(i * 2) + 1];
                    }
                }
                if (strArgs.startsWith("&")) {
                    strArgs = strArgs.substring(1);
                }
            } catch (Exception ex) {

            }
        }
		// -----------------------------------------------------------------------------------------
		String responseJson;
		// The key/value array itself goes to postForm, so the pairing order in each caller decides
		// the form fields. Exceptions from postForm are not caught here and reach the caller.
		responseJson = HttpRequestUtil.getInstance().postForm(url, formArgs);
		ServerFeedBack feedBack = new ServerFeedBack(responseJson);

		// Forced-logout and missing-rights codes are announced to any receiver registered for
		// those actions. The feedback is still returned, so callers must check the code themselves
		// too.
		if (feedBack.getCode() == 803) {// 803 帐号在其他设备登录
			BroadcastSender.getInstance().send("MULT_PLACE_LOGIN");
		} else if (feedBack.getCode() == 805) {// 805
												// 您没有该功能权限，请联系园长开通
			BroadcastSender.getInstance().send("NO_AUTHORITY");
		}

		return feedBack;

	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @return 错误码对应的提示信息
	 */
	public static HashMap<Integer, String> getErrorMessages() {
		// Returns the static map itself, so any change a caller makes affects every later lookup.
		return errorMessages;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////
	public ServerFeedBack checkVersion(String currentVersion) throws IOException {

		// The version check goes to a separate URL from the langyun.version.url system property,
		// not baseUrl. It does not go through request, so there is no Handheld prefix, permission
		// check or 803/805 broadcast.
		String api = System.getProperty("langyun.version.url", "http://cdkey.kindergarten-api.example/public/index.php/Api/v1/index");

		// Every value except currentVersion is a constant that identifies this client.
		String[] urlArgs = { "action", "CHECKVERSION", "name", "langyunApp_parents", "version", currentVersion, "type", "2", "edition", "1", };

        JsonObject objData = new JsonObject();

        // Each pair becomes a JSON property. A null currentVersion leaves the version property out
        // instead of sending null.
        if (urlArgs != null && urlArgs.length > 0) {
            for (int i = 0; i < (urlArgs.length / 2); i++) {
                if (urlArgs[(i * 2) + 1] != null) {
                    objData.addProperty(urlArgs[i * 2], urlArgs[(i * 2) + 1]);
                }
            }
        }

        // -----------------------------------------------------------------------------------------
        try {
            // Builds a query-style string only for the error-level log line; it is never sent. The
            // catch keeps a logging problem from stopping the request.
            String strArgs = "";
            for (int i = 0; i < (urlArgs.length / 2); i++) {
                strArgs += "&" + urlArgs[i * 2] + "=" + urlArgs[(i * 2) + 1];
            }
            if (strArgs.startsWith("&")) {
                strArgs = strArgs.substring(1);
            }
            Log.e("TAG", "请求地址：" + api + "?" + strArgs);
        } catch (Exception ex) {

        }

        String responseJson;

        // Posts the JSON text to the version URL and wraps the reply without checking its code.
        responseJson = HttpRequestUtil.getInstance().postJson(api, objData.toString());
        ServerFeedBack feedBack = new ServerFeedBack(responseJson);
        return feedBack;
	}
	// /////////////////////////////////////////////////////////////////////////////////////////
	public ServerFeedBack getRegisterCode(String unUse, String phone) throws Exception {

		String api = "regcode";
		String[] urlArgs = null;

		// Only the phone is sent; unUse is not used.
		String[] formArgs = { "phone", phone, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack logOff(String code, String flag, String token, String timestamp) throws Exception {

		String api = "logoff";
		String[] urlArgs = null;

		String[] formArgs = { "code", code, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getChecking(String bid, String date, String flag, String token, String timestamp) throws Exception {

		String api = "getChecking";
		String[] urlArgs = null;

		// n is always sent as 1, alongside the chosen bid and date.
		String[] formArgs = { "bid", bid, "date", date, "n", "1", "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack askForLeave(String title, String content, String bid, String flag, String token, String timestamp) throws Exception {

		String api = "askForLeave";
		String[] urlArgs = null;

		String[] formArgs = { "title", title, "content", content, "bid", bid, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getRecipes(String infantId, String year, String semester, String week, String flag, String token, String timestamp)
			throws Exception {

		String api = "getRecipes";
		String[] urlArgs = null;

		String[] formArgs = { "infantId", infantId, "year", year, "semester", semester, "week", week, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getClassPlan(String bid, String cid, String year, String semester, String week, String flag, String token, String timestamp)
			throws Exception {

		String api = "getClassPlan";
		String[] urlArgs = null;

		String[] formArgs = { "bid", bid, "cid", cid, "year", year, "semester", semester, "week", week, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack listNotices(String type, String bid, String rid, String date, String page, String pagesize, String flag, String token,
			String timestamp) throws Exception {

		// Unknown type values fall back to the class-notice list, the same endpoint as
		// classNotice. A null type throws NullPointerException at the first equals.
		String api = "listNoticesOfClassNotice";
		if (type.equals("askForLeave")) {
			api = "listNoticesOfAskForLeave";
		} else if (type.equals("classNotice")) {
			api = "listNoticesOfClassNotice";
		} else if (type.equals("forGarden")) {
			api = "listNoticesOfForGarden";
		} else if (type.equals("inGarden")) {
			api = "listNoticesOfInGarden";
		} else if (type.equals("edubureau")) {
			api = "listNoticesOfEdubureau";
		} else if (type.equals("system")) {
			api = "listNoticesOfSystem";
		} else if (type.equals("gardenDynamics")) {
			api = "listNoticesOfGardenDynamics";
		} else if (type.equals("messageBox")) {
			api = "listNoticesOfMessageBox";
        }
		String[] urlArgs = null;

		String[] formArgs = { "bid", bid, "rid", rid, "date", date, "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack addPharmacy(String infantId, String malady, String dosage, String instruction, String useTime, String useDay, String comment,
			String flag, String token, String timestamp) throws Exception {

		String api = "addPharmacy";
		String[] urlArgs = null;

		// The medication fields are sent as given. updatePharmacy sends the same fields plus pid
		// to identify the record.
		String[] formArgs = { "infantId", infantId, "malady", malady, "dosage", dosage, "instruction", instruction, "useTime", useTime, "useDay", useDay,
				"comment", comment, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updatePharmacy(String pid, String infantId, String malady, String dosage, String instruction, String useTime, String useDay,
			String comment, String flag, String token, String timestamp) throws Exception {

		String api = "updatePharmacy";
		String[] urlArgs = null;

		String[] formArgs = { "pid", pid, "infantId", infantId, "malady", malady, "dosage", dosage, "instruction", instruction, "useTime", useTime,
				"useDay", useDay, "comment", comment, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public String sign(String api_key, String api_url, String timestamp) {
		// The signature is md5 of (sha1 of api_key followed by api_url) followed by timestamp,
		// lowercased. The same three inputs always give the same value.
		return DigestUtils.md5(DigestUtils.sha1(api_key + api_url) + timestamp).toLowerCase();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public ServerFeedBack getForgetCode(String type, String phone) throws Exception {

		String api = "forgetCode";
		String[] urlArgs = null;

		String[] formArgs = { "type", type, "phone", phone, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack logout(String flag, String token, String timestamp) throws Exception {

		String api = "logout";
		String[] urlArgs = null;

		String[] formArgs = { "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack listPhoneNumbers(String flag, String token, String timestamp, String bid) throws Exception {

		String api = "listPhoneNumber";
		String[] urlArgs = null;

		String[] formArgs = { "flag", flag, "token", token, "timestamp", timestamp, "bid", bid };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack deletePharmacy(String dids, String infantId, String flag, String token, String timestamp) throws Exception {

		String api = "deletePharmacy";
		String[] urlArgs = null;

		String[] formArgs = { "dids", dids, "infantId", infantId, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack listGrowth(String bid, String page, String pagesize, String flag, String token, String timestamp) throws Exception {

		String api = "listGrowup";
		String[] urlArgs = null;

		String[] formArgs = { "bid", bid, "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack listPharmacy(String year, String week, String page, String pagesize, String flag, String token, String timestamp) throws Exception {

		String api = "listPharmacy";
		String[] urlArgs = null;

		// year and week are sent under the keys borc and yandm.
		String[] formArgs = { "borc", year, "yandm", week, "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack postNotice(String type, String title, String content, String detailId, String classOrder, String flag, String token,
			String timestamp) throws Exception {
		// type picks both the endpoint and the key under which detailId is sent. For example,
		// classNotice sends detailId as cid, and askForLeave sends it as bid. The default is
		// forGardenNotice with gid.
		String api = "forGardenNotice";
        String classOrderKey = "gid";
		if (type.equals("classNotice")) {// classNotice
			api = "classNotice";
            classOrderKey = "cid";
		} else if (type.equals("forGarden")) {// forGarden
			api = "forGardenNotice";
            classOrderKey = "gid";
		} else if (type.equals("inGarden")) {// inGarden
			api = "inGardenNotice";
            classOrderKey = "gid";
        } else if (type.equals("messageBox")) {
			api = "addMessage";
            classOrderKey = "cid";
		} else if (type.equals("askForLeave")) {
			api = "askForLeave";
            classOrderKey = "bid";
		} else if (type.equals("system")) {
		} else if (type.equals("edubureau")) {
		}
		// system, edubureau and any unknown type keep the default, so they post to forGardenNotice
		// with gid.
		String[] urlArgs = null;

        // classOrder always goes under the key num, whatever the type.
        String[] formArgs = { "title", title, "content", content, classOrderKey, detailId, "num", classOrder, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public boolean hasPermission(String api) {

		return true;
	}

	public ServerFeedBack checkCode(String phone, String code) throws Exception {

		String api = "checkCode";
		String[] urlArgs = null;

		String[] formArgs = { "phone", phone, "code", code, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updatePersonIcon(String flag, String token, String timestamp) throws Exception {

		String api = "updatePersonIcon";
		String[] urlArgs = null;

		String[] formArgs = { "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getGrowthDetail(String gid, String flag, String token, String timestamp) throws Exception {

		String api = "growupDetail";
		String[] urlArgs = null;

		String[] formArgs = { "gid", gid, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getNoticeDetail(String type, String nid, String flag, String token, String timestamp) throws Exception {

		String api = "noticeDetail";
		String[] urlArgs = null;

		String[] formArgs = { "type", type, "nid", nid, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getHomePage(String bid, String page, String pagesize, String flag, String token, String timestamp) throws Exception {

		String api = "getHomePage";
		String[] urlArgs = null;

		String[] formArgs = { "bid", bid, "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getClassAlbum(String bid, String year, String page, String pagesize, String flag, String token, String timestamp)
			throws Exception {

		String api = "getClassAlbum";
		String[] urlArgs = null;

		// bid and year are sent under the keys bocid and yam.
		String[] formArgs = { "bocid", bid, "yam", year, "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getResources(String kindex, String gradex, String typex, String page, String pagesize, String flag, String token,
			String timestamp) throws Exception {

		String api = "getResources";
		String[] urlArgs = null;

		// kindex, gradex and typex are sent as levels, name and classify.
		String[] formArgs = { "levels", kindex, "name", gradex, "classify", typex, "page", page, "pagesize", pagesize, "flag", flag, "token", token,
				"timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getQA(String flag, String token, String timestamp) throws Exception {

		String api = "getQA";
		String[] urlArgs = null;

		String[] formArgs = { "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack register(String phone, String password, String herId, String code) throws Exception {

		String api = "register";
		String[] urlArgs = null;

		// herId is sent under the key type.
		String[] formArgs = { "phone", phone, "password", password, "type", herId, "code", code, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack getResourcesNews(String page, String pagesize, String flag, String token, String timestamp) throws Exception {

		String api = "getResourcesNews";
		String[] urlArgs = null;

		String[] formArgs = { "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack saveFace(String userId, String type, String faceBase, String flag, String token, String timestamp) throws Exception {

		String api = "saveFace";
		String[] urlArgs = null;

		String[] formArgs = { "userId", userId, "type", type, "faceBase", faceBase, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack replyNotice(String pid, String type, String content, String agree, String flag, String token, String timestamp)
			throws Exception {

		String api = "replyNotice";
		String[] urlArgs = null;

		String[] formArgs = { "pid", pid, "type", type, "content", content, "agree", agree, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public String getUserGuide() throws IOException {
		// {URL}/html5/userGuide
		String url = String.format("%s/html5/%s", baseUrl, "userGuide");
		String responseJson;

		responseJson = HttpRequestUtil.getInstance().postJson(url, "");
		return responseJson;
	}

    public ServerFeedBack login(String phone, String password, String imei, String type) throws Exception {
        String api = "login";
        String[] urlArgs = null;

        String[] formArgs = {"phone", phone, "password", password, "imei", imei, "type", type, };

        return request(api, urlArgs, formArgs);
    }

	public ServerFeedBack getResourcesApp(String page, String pagesize, String flag, String token, String timestamp) throws Exception {

		String api = "getResourcesApp";
		String[] urlArgs = null;

		// type is always sent as Android.
		String[] formArgs = { "type", "Android", "page", page, "pagesize", pagesize, "flag", flag, "token", token, "timestamp", timestamp, };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updatePassword(String type, String account, String pwd, String newPwd, String loginFlag, String loginToken, String serverTime)
			throws Exception {
		String api = "updatePassword";
		String[] urlArgs = null;

		// account is sent as phone, the current password as password and the new one as upwd.
		String[] formArgs = { "type", type, "phone", account, "password", pwd, "upwd", newPwd, "flag", loginFlag, "token", loginToken, "timestamp",
				serverTime };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack resetPassword(String loginFlag, String phone, String password, String vCode) throws Exception {
		String api = "forgetPassword";
		String[] urlArgs = null;

		// Uses the forgetPassword endpoint, and loginFlag is sent under the key type.
		String[] formArgs = { "type", loginFlag, "phone", phone, "password", password, "code", vCode };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updateUserInfo(String constellation, String work, String loginFlag, String loginToken, String serverTime) throws Exception {

		String api = "updateUserInfo";
		String[] urlArgs = null;

		// constellation is sent under the key education.
		String[] formArgs = { "education", constellation, "work", work, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updatePhoneNumber(String newphone, String phone, String password, String code, String loginFlag, String loginToken, String serverTime)
			throws Exception {

		String api = "updatePhoneNumber";
		String[] urlArgs = null;

		// newphone is sent as phone and the current number as uphone.
		String[] formArgs = { "phone", newphone, "uphone", phone, "password", password, "code", code, "flag", loginFlag, "token", loginToken,
				"timestamp", serverTime };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack listPharmacyRecord(String pid, String flag, String token, String timestamp) throws Exception {

		String api = "listPharmacyRecord";
		String[] urlArgs = null;

		String[] formArgs = { "pid", pid, "flag", flag, "token", token, "timestamp", timestamp };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack deleteRecord(String type, String nid, String flag, String loginToken, String serverTime) throws Exception {

		String api = "recordDelete";
		String[] urlArgs = null;
		// The single nid value goes under the key nids.
		String[] formArgs = { "type", type, "nids", nid, "flag", flag, "token", loginToken, "timestamp", serverTime };

		return request(api, urlArgs, formArgs);
	}

	public ServerFeedBack updateInfantInfo(String nation, String birthday, String residentAddress, String bid, String loginFlag, String loginToken, String serverTime)
			throws Exception {
		String api = "updateInfantInfo";
		// The address key is spelled ResidentAddress, with a capital R.
		String[] formArgs = { "nation", nation, "birthday", birthday, "ResidentAddress", residentAddress, "bid", bid, "flag", loginFlag, "token", loginToken,
				"timestamp", serverTime };
		// From here on, request is called with null urlArgs, so no query string is added and
		// everything travels in the form.
		return request(api, null, formArgs);
	}

	public ServerFeedBack sendFeedback(String msg, String loginFlag, String token, String serverTime) throws Exception {
		String api = "userFeedback";
		String[] formArgs = { "content", msg, "flag", loginFlag, "token", token, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack updateParentInfo(String ids, String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "updateParentInfoByInfantId";
		// ids is sent as bid and msg as parent.
		String[] formArgs = { "bid", ids, "parent", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack updatePhoneCode(String phone, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "updatePhoneCode";
		String[] formArgs = { "phone", phone, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);

	}

	public ServerFeedBack getInfantCheckingRecord(String ids, String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "getInfantCheckingRecord";
		// ids is sent as bid and msg as date.
		String[] formArgs = { "bid", ids, "date", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);

	}

	public ServerFeedBack updateNickname(String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "updateNickname";
		// msg is sent as name.
		String[] formArgs = { "name", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack getFace(String ids, String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "getFace";
		// ids is sent as userId and msg as type.
		String[] formArgs = { "userId", ids, "type", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack getInfantInfo(String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "getInfantInfo";
		// msg is sent as id.
		String[] formArgs = { "id", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack getResourcesPage(String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "getResourcesPage";
		// msg is sent as bid.
		String[] formArgs = { "bid", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack updateInfantIcon(String faceBase64, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "updateInfantIcon";
		// faceBase64 is sent under the key bid.
		String[] formArgs = { "bid", faceBase64, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

	public ServerFeedBack getSchoolDay(String msg, String loginFlag, String loginToken, String serverTime) throws Exception {
		String api = "getSchoolDay";
		// msg is sent as gid.
		String[] formArgs = { "gid", msg, "flag", loginFlag, "token", loginToken, "timestamp", serverTime };
		return request(api, null, formArgs);
	}

    // /////////////////////////////////////////////////////////////////////////////////////////
}
