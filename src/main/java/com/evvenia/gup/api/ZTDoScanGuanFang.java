/*
 * Holds shared scan parameters and handles scanned QR codes for login and payment. openScanCode
 * resets the static fields and fills them from the caller's map. Those fields are read later, for
 * example selectDay and game_extra by ThirdLoginApi.thirdLogin and mOPENID by doPay. doLogin and
 * doPay each query ScanApi.qrcodeState for the code and, when the response code is 0, either open
 * the scan result screen or start a payment.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenia.gup.net.ResponseCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Map;

import org.json.JSONObject;

/**
 * 调用巨人接口
 */
public class ZTDoScanGuanFang {
	/**
	 * These fields are static and shared across the process. openScanCode clears all six before
	 * reading a new map, so values from an earlier scan do not carry into the next one.
	 */
	public static String mOPENID = "";
	public static String selectDay = "";
	public static String expires_select = "";
	public static String expires_day = "";
	public static String expires_hide = "";
	public static String game_extra = "";

	public static void openScanCode(Activity activity,Map<String, String> params) {
		selectDay = "";
		expires_day = "";
		expires_select = "";
		mOPENID = "";
		expires_hide = "";
		game_extra = "";
		// A null map leaves every field empty. Only keys present in the map are copied, and a
		// present key mapped to null stores null in the field.
		if(params!=null && params.containsKey("openid")) {
			mOPENID = params.get("openid");
		}
		if(params!=null && params.containsKey("expires_day")) {
			expires_day = params.get("expires_day");
		}
		if(params!=null && params.containsKey("expires_select")) {
			expires_select = params.get("expires_select");
		}
		if(params!=null && params.containsKey("expires_hide")) {
			expires_hide = params.get("expires_hide");
		}
		if(params!=null && params.containsKey("game_extra")) {
			game_extra = params.get("game_extra");
		}

	}
	private static void doLogin(final String finalToken) {
		try {
			// doLogin passes "1" and doPay passes "2" as the second argument of the same
			// qrcodeState call. A non-zero or missing code shows the server's msg instead.
			ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(),"1",finalToken,"", new ResponseCallback() {//二维码状态

				@Override
				public void onSuccess(int responseCode, JSONObject json, String resultStr) {
					try {

						if(json.has("code") && json.optInt("code") == 0){

							// Storing the token in GiantSdkApi.token makes the next thirdLogin
							// send it as the qrcode field.
							GiantSdkApi.token = finalToken;

							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getActivity(), "giant_user_login_ways", 25);

							Intent intent = new Intent();
							// The result activity is named by a string, so it must exist under the
							// current package name. If it is missing, startActivity throws and the
							// catch below only prints the exception.
							if(ZTGiantTools.isOverseas()) {
								intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(), "com.evvenia.abroadgup.ui.GupScanResultActivity");
							}else {
								intent.setClassName(IZTLibBase.getInstance().getActivity().getPackageName(), "com.evvenia.gup.ui.GupScanResultActivity");
							}
							IZTLibBase.getInstance().getActivity().startActivity(intent);
						}else{
							ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), json.optString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int responseCode, String resultStr) {
					try {
						ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), responseCode+resultStr);
					}catch (Throwable e){
						e.printStackTrace();
					}
				}
				@Override
				public void onNetErrorResponse(Throwable error) {
					ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
				}
			});
		}catch (Throwable e){
			e.printStackTrace();
		}
	}
	private static void doPay(final String qrcode) {
		try {
			ScanApi.qrcodeState(IZTLibBase.getInstance().getActivity(),"2",qrcode,"", new ResponseCallback() {//二维码状态

				@Override
				public void onSuccess(int responseCode, JSONObject json, String resultStr) {
					try {

						if(json.has("code") && json.optInt("code") == 0){

							String orderId = json.optString("order_id");
							String productId = json.optString("product_id");
							String openid = json.optString("openid");
							// Payment proceeds only when the response openid equals the mOPENID
							// set by openScanCode. If no openid was given to openScanCode, mOPENID
							// is empty, and only a response with no or an empty openid matches.
							if(TextUtils.equals(openid,mOPENID)) {
								ZTPayInfo info = new ZTPayInfo();
								info.setOrderId(orderId);
								info.setProductId(productId);
								// extra is optional. If it is present but not a JSON object,
								// getJSONObject throws, the catch prints the exception and no
								// payment starts.
								if(json.has("extra")){
									info.setJsonExtra(json.getJSONObject("extra"));
								}
								info.setOpenid(openid);
								IZTLibBase.getInstance().payQuadaNia(info);
							}else {
								ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(),"evvenia_base_string_qr_account_alert"));
							}
						}else{
							ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), json.optString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int responseCode, String resultStr) {
					try {
						// responseCode and resultStr are joined with no separator; for example,
						// 500 and "error" show as "500error".
						ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), responseCode+resultStr);
					}catch (Throwable e){
						e.printStackTrace();
					}
				}
				@Override
				public void onNetErrorResponse(Throwable error) {
					ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), ZTException.ConnectException);
				}
			});
		}catch (Throwable e){
			e.printStackTrace();
		}
	}


}
