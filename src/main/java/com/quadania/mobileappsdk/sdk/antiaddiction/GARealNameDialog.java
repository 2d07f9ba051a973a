/*
 * Shows the anti-addiction real-name verification dialog and sends the player's identity to the
 * server. onCreateView chooses between two layouts. The two-step layout is used when a manifest
 * app id is set, the Alipay app is installed and reflection on the auth manager class succeeds;
 * its front page offers Alipay authorization or the manual form. Otherwise a single form page is
 * shown. Both the manual form (realName) and the Alipay result (aliRealName) build RequestParams
 * from the channel JSON passed in through setJsonObject, then hand them to realNameApi, which
 * posts to the bind-idcard endpoint and reports success or an error. The static eventId records
 * which layout was shown and picks the analytics events that the buttons and onPause log, while a
 * static click timestamp throttles taps across all instances.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.quadania.mobileappsdk.common.IGACommonListener;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.api.GADCWritePolicy;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class GARealNameDialog extends GABaseDialogFragment{
    /**
     * Form-page container of the two-step layout; it is assigned only in initStepPage and switched
     * by openPage, so it stays null when the single-page layout is inflated.
     */
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin;
    protected TextView evvenia_base_id_antiaddiction_content_one;
    private EditText evvenia_base_id_realname_et_name;
    private EditText evvenia_base_id_realname_et_id;
    /**
     * Static, so the 800 ms throttle in isFastDoubleClick is shared by every instance and by every
     * button that calls it.
     */
    private static long lastClickTime;

    /**
     * At most one input dialog is kept per field: each tap dismisses and replaces the previous
     * one, and dismiss() closes whichever is still open.
     */
    private GAGupInputDialog nameGupInputDialog;
    private GAGupInputDialog idGupInputDialog;

    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali;
    protected Button evvenia_base_id_antiaddiction_btn_ali;

    /**
     * Created lazily by showDialog and reused across requests; onDestroyView cancels it and drops
     * the reference.
     */
    private LoadingDialog loadingDialog;

    /**
     * These front-page views exist only in the two-step layout and are set in initStepPage, so
     * openPage must not run when the single-page layout was inflated.
     */
    protected Button evvenia_base_id_antiaddiction_btn_switch_front;
    protected Button evvenia_base_id_antiaddiction_btn_idauth_front;
    protected ImageView evvenia_base_id_antiaddiction_btn_aliauth_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_realname_lin;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_content_lin_front;
    protected GAScreenAdapterLinear evvenia_base_id_antiaddiction_lin_ali_front;
    private ImageView evvenia_base_id_antiaddiction_realname_back;

    private int type = 2;
    /**
     * Read from manifest metadata under KEY_APPID. If it is empty, the single-page layout is used;
     * otherwise it is formatted into the auth URL and sent as app_id.
     */
    private String appid = "";

    public static final String alipayManager = "com.quadania.mobileappsdk.sdk.antiaddiction.GAAliAuthManager";

    //10013：个性化实名页面，10020：支付宝认证首页
    public static String eventId = "10013";

    /**
     * The single %s is filled with appid in aliRealName.
     */
    private static String ALIAUTH_URL = "https://authweb.alipay" +
            ".com/auth?auth_type=PURE_OAUTH_SDK&app_id=%s&scope=auth_user&state=init";

    /**
     * Set through setJsonObject before any submission. realNameApi reads it without a null check,
     * and both submit paths copy sign, entity, extra_data and the guplogin_* values from it.
     */
    private JSONObject channel_info;

    public static final String TAG = "GARealNameDialog";

    /**
     * True only when the user-info value ga_is_switch_login equals "1". In that case both switch
     * buttons show the logout text and doSwitchAccount ends the process instead of logging in
     * again.
     */
    private boolean isShowExitGame = false;

    private static final String KEY_APPID = "EVVENIA_ALIAUTH_APPID";

    public void setType(int type){
        this.type = type;
    }

    public void setJsonObject(JSONObject channelInfo){
        this.channel_info = channelInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window's default background so only the inflated layout draws anything
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view;

        // If reading the metadata or user info throws, appid stays "" and isShowExitGame stays
        // false, so the single-page layout is chosen and the switch button keeps its normal
        // behaviour.
        try{
            appid = ManifestMetaDataUtils.getMetadata(mActivity,KEY_APPID);
            isShowExitGame = !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("ga_is_switch_login")) && "1".equals(IZTLibBase.getUserInfo().get("ga_is_switch_login"));
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            // All three checks must pass for the two-step layout. Because && short-circuits, the
            // reflection lookup runs only when appid is non-empty and the app is installed.
            if (!TextUtils.isEmpty(appid) && AppUtils.isAppInstalled("com.eg.android.AlipayGphone") && ReflectUtils.reflect(alipayManager).getClass() != null){
                //1.有支付宝 && 有appid && 有类 展示两步页面
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname"), container, false);
                // eventId is static, so the value set here also decides which click events the
                // switch and submit handlers log, and what onPause reports.
                eventId = "10020";
                ZTBuriedPoint.sdkBuriedPoint(eventId,"");
                initStepPage(view);
            }else{
                //2.没支付宝 or 没appid or 没类 直接展示个性化页面
                eventId = "10013";
                ZTBuriedPoint.sdkBuriedPoint(eventId,"");
                view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
            }
        }catch (Throwable e){
            // Any throwable in the branch above, including one from initStepPage, falls back to
            // the single-page layout. eventId is not reassigned here, so it keeps its last static
            // value.
            e.printStackTrace();
            //3.异常的情况 直接展示个性化页面
            ZTBuriedPoint.sdkBuriedPoint("10013","");
            view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_antiaddiction_realname_p"), container, false);
        }


        // Both layouts must contain this button, since it is used without a null check.
        Button evvenia_base_id_antiaddiction_btn_switch = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch"));
        evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a different click event depending on which layout was inflated, read
                // through the shared eventId.
                if (TextUtils.equals("10013", eventId)) {
                    ZTBuriedPoint.sdkBuriedPoint("11054", "");
                }else{
                    ZTBuriedPoint.sdkBuriedPoint("11079", "");
                }
                // doSwitchAccount runs before dismiss. In exit mode it terminates the process, so
                // dismiss is never reached.
                doSwitchAccount();
                dismiss();
            }
        });

        if (isShowExitGame){
            evvenia_base_id_antiaddiction_btn_switch.setText(ResourceUtil.getStringForResName(mActivity,"evvenia_base_string_antiaddiction_logout"));
        }

        Button evvenia_base_id_antiaddiction_btn_next = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_next"));
        evvenia_base_id_antiaddiction_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });

        // Only some layouts contain this button, hence the null check; tapping it returns to the
        // front page through openPage(1).
        evvenia_base_id_antiaddiction_btn_ali = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_ali"));
        if (evvenia_base_id_antiaddiction_btn_ali != null){
            evvenia_base_id_antiaddiction_btn_ali.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        ZTBuriedPoint.sdkBuriedPoint("11078","");
                        openPage(1);
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }
            });
        }

        // Both layouts must provide these two fields: their click listeners are set and realName
        // reads them without null checks.
        evvenia_base_id_realname_et_name = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_name"));
        evvenia_base_id_realname_et_id = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_realname_et_id"));

        evvenia_base_id_antiaddiction_content_one = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_one"));
        // The content text view may be absent from the layout, so scrolling is enabled only when
        // it was found.
        if (evvenia_base_id_antiaddiction_content_one != null){
            evvenia_base_id_antiaddiction_content_one.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        
        // The field does not take typing directly. A tap opens a GAGupInputDialog whose onInput
        // mirrors each input back into the field.
        evvenia_base_id_realname_et_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }

                try{
                    // Closes a still-open earlier dialog before creating a new one. Errors while
                    // dismissing are ignored so the new dialog still opens.
                    if (nameGupInputDialog != null && nameGupInputDialog.isShowing()){
                        nameGupInputDialog.dismiss();
                    }
                }catch (Throwable e){}

                nameGupInputDialog = new GAGupInputDialog(mActivity);
                nameGupInputDialog.setmInputDialogListener(new InputDialogListener() {
                    @Override
                    public void onConfirm(int code) {
                            // Confirming the name moves on to the id dialog, whose confirm in turn
                            // submits, so the two dialogs chain into one submission flow.
                            clickEtId();
                    }

                    @Override
                    public void onInput(EditText editText, String input) {
                        evvenia_base_id_realname_et_name.setText(input);
                    }
                });
                // The confirm key is labelled with the "next" string resource because confirming
                // leads to the id field.
                nameGupInputDialog.show(evvenia_base_id_realname_et_name, ResourceUtil.getStringForResName(mActivity,"evvenia_base_string_float_input_btn_next"));
            }
        });

        // Tapping the id field skips the name dialog and opens the id dialog directly, after the
        // shared tap throttle.
        evvenia_base_id_realname_et_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }

                clickEtId();
            }
        });

        initBottomSmallBg(view);

        return view;
    }

    /**
     * Has two modes. In normal mode it clears anti-addiction and account state, then calls the
     * library's login method with two empty strings and false. In exit mode it stores an
     * auto-login flag and ends the app.
     */
    private void doSwitchAccount() {
        if (!isShowExitGame){
            try {
                // Clears the cached anti-addiction state, the accid user-info value and the
                // covert_accid preference before logging in again, so the next login does not
                // reuse them.
                GAAntiAddictionApi.getInstance().clear();
                IZTLibBase.getUserInfo().set("accid",null);
                ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
                IZTLibBase.getInstance().loginQuadaNia("","",false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Written before the process is ended so the flag is already stored when the app next
            // starts.
            ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);

            try{
                IZTLibBase.getInstance().getActivity().finish();
            }catch (Throwable e){
                e.printStackTrace();
            }

            // System.exit does not return normally, so the killProcess call after it only matters
            // if exit fails to end the process.
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Opens a fresh id input dialog, replacing any open one. Its confirm submits through realName,
     * which applies the tap throttle again, so a confirm within 800 ms of the last accepted tap is
     * ignored.
     */
    public void clickEtId(){
        try {
            if (idGupInputDialog != null && idGupInputDialog.isShowing()){
                idGupInputDialog.dismiss();
            }
        }catch (Throwable e){}

        idGupInputDialog = new GAGupInputDialog(mActivity);
        idGupInputDialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onConfirm(int code) {
                realName();
            }

            @Override
            public void onInput(EditText editText, String input) {
                evvenia_base_id_realname_et_id.setText(input);
            }
        });
        // The confirm label is empty here. setKeyListener is called only after show, once the
        // dialog is attached to the field.
        idGupInputDialog.show(evvenia_base_id_realname_et_id,"");
        idGupInputDialog.setKeyListener();
    }

    /**
     * 初始化支付宝认证两步页面
     */
    public void initStepPage(View view){
        // Requires the two-step layout: every view here is dereferenced without a null check, so a
        // missing id throws, and onCreateView then falls back to the single-page layout.
        evvenia_base_id_antiaddiction_btn_aliauth_front = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_aliauth_front"));
        evvenia_base_id_antiaddiction_btn_idauth_front = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_idauth_front"));
        evvenia_base_id_antiaddiction_btn_switch_front = (Button) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_btn_switch_front"));

        evvenia_base_id_antiaddiction_realname_lin = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_realname_lin"));
        evvenia_base_id_antiaddiction_content_lin_front = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_lin_front"));
        evvenia_base_id_antiaddiction_content_lin = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_lin"));

        evvenia_base_id_antiaddiction_lin_ali = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_lin_ali"));
        evvenia_base_id_antiaddiction_lin_ali_front = (GAScreenAdapterLinear) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_lin_ali_front"));

        evvenia_base_id_antiaddiction_realname_back = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_realname_back"));
        // The back arrow on the form page returns to the front page.
        evvenia_base_id_antiaddiction_realname_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(1);
            }
        });

        evvenia_base_id_antiaddiction_btn_idauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11077", "");
                openPage(2);
            }
        });

        evvenia_base_id_antiaddiction_btn_aliauth_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ZTBuriedPoint.sdkBuriedPoint("11076", "");
                    aliRealName();
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });

        evvenia_base_id_antiaddiction_btn_switch_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTBuriedPoint.sdkBuriedPoint("11079", "");
                doSwitchAccount();
                dismiss();
            }
        });

        if (isShowExitGame){
            evvenia_base_id_antiaddiction_btn_switch_front.setText(ResourceUtil.getStringForResName(mActivity,"evvenia_base_string_antiaddiction_logout"));
        }

        TextView evvenia_base_id_antiaddiction_content_front = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "evvenia_base_id_antiaddiction_content_front"));
        // The front-page text comes from a string resource parsed as HTML and can scroll inside
        // its view.
        evvenia_base_id_antiaddiction_content_front.setMovementMethod(ScrollingMovementMethod.getInstance());

        evvenia_base_id_antiaddiction_content_front.setText(
                Html.fromHtml(ResourceUtil.getStringForResName(mActivity, "evvenia_base_string_antiaddiction_realname_ali")));
    }

    /**
     * Switches between the two pages of the two-step layout. Case 1 shows the front page and hides
     * the form, case 2 does the reverse, and any other value changes nothing.
     */
    public void openPage(int type){
        switch (type){
            case 1:
                evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_content_lin.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.GONE);
                break;
            case 2:
                evvenia_base_id_antiaddiction_content_lin_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_lin_ali_front.setVisibility(View.GONE);
                evvenia_base_id_antiaddiction_content_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_realname_lin.setVisibility(View.VISIBLE);
                evvenia_base_id_antiaddiction_lin_ali.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts Alipay authorization through the reflected manager. On success, the returned auth
     * code, the app id and the channel values are submitted through realNameApi.
     */
    private void aliRealName() {
        if (isFastDoubleClick()) {
            return;
        }

        // For example, appid "X" yields an auth URL ending in app_id=X&scope=auth_user&state=init.
        String authInfo = String.format(ALIAUTH_URL,appid);

        GiantSDKLog.getInstance().d(TAG, "GARealNameDialog:aliRealName-authInfo" + authInfo);

        // The manager is created and called only through reflection, with the activity, the auth
        // URL and a listener that receives the result.
        ReflectUtils.reflect(alipayManager).newInstance().method("openAuthTask", mActivity,authInfo, new IGACommonListener() {
            @Override
            public void onFinished(int requestCode, int resultCode, String msg) {
                try{
                    //0：支付宝授权成功
                    if (resultCode == 0) {
                        // resultCode 0 means authorization succeeded; msg then carries the auth
                        // code sent as auth_code.
                        RequestParams params = new RequestParams();
                        params.put("app_id",appid);
                        params.put("auth_code",msg);
                        // getJSONObject throws when a key is missing, and the catch skips the rest
                        // of this group. For example, if entity is missing, sign is still sent but
                        // extra_data is not.
                        try {
                            params.put("sign",channel_info.optString("sign"));
                            params.put("entity",channel_info.getJSONObject("entity").toString());
                            params.put("extra_data",channel_info.getJSONObject("extra_data").toString());
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                        // These keys are added outside any try, so they are sent even when the
                        // channel values are incomplete.
                        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
                        params.put("channel_id",IZTLibBase.getInstance().getPlatform()+"");
                        params.put("from","client");

                        try {
                            // optString returns "" for a missing key, so these fields are sent as
                            // empty strings rather than being left out.
                            params.put("qrcode",channel_info.optString("guplogin_qrcode"));//二维码登录的二维码值
                            params.put("expires_day",channel_info.optString("guplogin_expires_day"));
                            params.put("game_extra",channel_info.optString("guplogin_game_extra"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        try {
                            params.put("webcode",channel_info.optString("guplogin_authorize_code"));
                        }catch (Throwable e){
                            e.printStackTrace();
                        }

                        realNameApi(params);
                    } else {
                        // Any non-zero result shows a toast with msg appended and sends no
                        // request.
                        Toast.makeText(mActivity, "授权失败" + msg,Toast.LENGTH_SHORT).show();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the manual form. It throttles taps, logs the click event for the current layout, and
     * requires non-empty name and id fields before building the request.
     */
    private void realName() {
        if (isFastDoubleClick()) {
            return;
        }

        try{
            if (TextUtils.equals("10013", eventId)) {
                ZTBuriedPoint.sdkBuriedPoint("11055", "");
            }else{
                ZTBuriedPoint.sdkBuriedPoint("11080", "");
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // An empty field shows its hint as a toast and stops the submit. Only emptiness is
        // checked, not the format.
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_name")), 0);
            return;
        }
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(mActivity, mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_hint_id")), 0);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("name",evvenia_base_id_realname_et_name.getText().toString());
        params.put("idcard",evvenia_base_id_realname_et_id.getText().toString());
        // Sent as an empty value on every manual submit; the Alipay path leaves it out.
        params.put("contacts","");
        // Same grouping as in aliRealName: a missing entity or extra_data object drops the later
        // keys of this group only.
        try {
            params.put("sign",channel_info.optString("sign"));
            params.put("entity",channel_info.getJSONObject("entity").toString());
            params.put("extra_data",channel_info.getJSONObject("extra_data").toString());
        }catch (Throwable e){
            e.printStackTrace();
        }
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id",IZTLibBase.getInstance().getPlatform()+"");
        params.put("from","client");

        try {
            params.put("qrcode",channel_info.optString("guplogin_qrcode"));//二维码登录的二维码值
            params.put("expires_day",channel_info.optString("guplogin_expires_day"));
            params.put("game_extra",channel_info.optString("guplogin_game_extra"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            params.put("webcode",channel_info.optString("guplogin_authorize_code"));
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Both submit paths end here with params that differ only in the identity fields.
        realNameApi(params);
    }

    /**
     * Posts the prepared params and handles the reply. A reply whose code field is 0 counts as
     * success; anything else, including a missing code, shows an error toast.
     */
    private void realNameApi(RequestParams params){
        // 同一个header对象既交给addQRInfo处理，也用作请求头
        Map header = ZTDeviceUtil.requestHeader(channel_info.optString("guplogin_authentication"));
        // addQRInfo is reached by reflection on the library instance's class and receives both the
        // header map and the params before they are sent.
        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("addQRInfo",header,params);

        // The loading dialog is shown before the request is queued, and each callback below
        // dismisses it.
        showDialog();

        // The endpoint is the login base URL with /service/bind-idcard appended.
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard").addParams(params).addHeader(header).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean bean) {
                super.onSuccess(bean);
                dismissDialog();
                String res = bean.rawResponse;
                int code = bean.errorCode;

                ZTBuriedPoint.sdkBuriedPoint("12004", "");

                // Stays -1 when the reply has no code field, which sends the reply down the error
                // branch.
                int errorCode = -1;

                try {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + res);
                    JSONObject jsonObjectRes = new JSONObject(res);

                    if (jsonObjectRes.has("code")) {
                        errorCode = jsonObjectRes.getInt("code");
                    }
                    // On success the toast is shown, the channel callback receives the parsed
                    // reply, and then this dialog is dismissed.
                    if (errorCode == 0) {
                        showSucc();

                        //实名成功回调渠道
                        ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack", jsonObjectRes);

                        dismiss();
                    } else {
                        // Uses the reply's error text when present; otherwise the numeric code,
                        // e.g. "-1" for a reply without a code field.
                        String errorMsg = "";
                        if (jsonObjectRes.has("error")) {
                            errorMsg = jsonObjectRes.getString("error");
                        } else {
                            errorMsg = errorCode + "";
                        }
                        showError(ZTException.ServerFail(errorMsg, code));
                    }
                } catch (Throwable e) {
                    // An unparsable reply, or a failure in the success branch, shows an error with
                    // an empty message and the bean's error code.
                    showError(ZTException.ServerFail("", code));
                }
            }

            @Override
            public void onServerFailure(int i, String msg) {
                super.onServerFailure(i, msg);
                dismissDialog();
                // A server failure shows an error carrying only the failure code.
                showError(ZTException.ServerFail("", i));
            }

            @Override
            public void onNetFailure(Throwable e) {
                // A network failure only hides the loader and logs the message; the user sees no
                // toast.
                super.onNetFailure(e);
                dismissDialog();
                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + e.getMessage());
            }
        });
    }

    /**
     * Toasts on the library's current activity rather than on mActivity.
     */
    private void showError(String str){
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(),str);
    }

    /**
     * Builds the success toast. When the deep string is non-empty, a second line is added with
     * that part of the certification text coloured.
     */
    private void showSucc(){
        String toast_certification_succ = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification_succ"));

        try{
            String toast_certification = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification"));
            String toast_certification_deep = mActivity.getString(ResourceUtil.getStringId(mActivity, "evvenia_base_string_antiaddiction_toast_certification_deep"));
            String toast_certification_deep_color = mActivity.getString(ResourceUtil.getColorId(mActivity, "evvenia_base_color_antiaddiction_toast_certification_deep"));

            // An empty deep string means there is nothing to highlight, so only the success line
            // is shown.
            if (TextUtils.isEmpty(toast_certification_deep)){
                showToast(mActivity, toast_certification_succ, Toast.LENGTH_SHORT);
            }else{
                // split takes a regex. With certification "You are an adult now", deep "adult" and
                // colour c, the result is succ<br>You are an <font color='c'>adult</font> now. If
                // deep does not occur, index 1 throws and the catch shows the plain success toast.
                showToast(mActivity, Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s",toast_certification_succ,toast_certification.split(toast_certification_deep)[0],toast_certification_deep_color,toast_certification_deep,toast_certification.split(toast_certification_deep)[1])), Toast.LENGTH_SHORT);
            }
        }catch (Throwable e){
            showToast(mActivity, toast_certification_succ, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try{
            if (nameGupInputDialog != null && nameGupInputDialog.isShowing()){
                nameGupInputDialog.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            if (idGupInputDialog != null && idGupInputDialog.isShowing()){
                idGupInputDialog.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Cleared last, after both input dialogs have been closed.
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Shows a centred custom toast whose view is a padded TextView with elevation, so it can
     * display the HTML text from showSucc.
     */
    private void showToast(Context context, CharSequence str, int duration) {
        Toast toastObject = new Toast(context);

        TextView toast = new TextView(context);
        toast.setMinWidth(DipUtils.dip2px(60,context));
        toast.setGravity(Gravity.CENTER);
        try{
            toast.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            toast.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification")));
        }catch (Exception e){
            // If the drawable or colour resource cannot be resolved, a white background with grey
            // text is used instead.
            toast.setBackgroundResource(android.R.color.white);
            toast.setTextColor(Color.parseColor("#676666"));
        }

        toast.setText(str);

        // 5 dp vertical and 30 dp horizontal padding. The 5 dp value is reused as both elevation
        // and translationZ so the toast casts a shadow.
        int padding = DipUtils.dip2px(5,context);
        int padding_more = DipUtils.dip2px(30,context);
        int elevation = DipUtils.dip2px(5,context);
        toast.setPadding(padding_more,padding,padding_more,padding);

        ViewCompat.setElevation(toast,elevation);
        ViewCompat.setTranslationZ(toast, elevation);

        //toast在屏幕中央显示
        toastObject.setGravity(Gravity.CENTER, 0, 0);
        // setView replaces the default toast layout with the TextView built above.
        toastObject.setView(toast);
        toastObject.setDuration(duration);
        toastObject.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            // The reference is set to null after dismiss, so later calls skip this branch.
            if (GAAntiAddictionApi.getInstance().mGARealNameDialog != null) {
                GAAntiAddictionApi.getInstance().mGARealNameDialog.dismiss();
                GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
            }
            if (loadingDialog != null){
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 防止重复点击 800ms
     */
    public static boolean isFastDoubleClick() {
        // Accepts a tap only if at least 800 ms have passed since the last accepted one. Rejected
        // taps leave the timestamp unchanged.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, with lastClickTime 1000, a tap at 1500 (timeD 500) is rejected and a tap at
        // 1900 (timeD 900) is accepted. A timeD of zero or less, as on the first call or when the
        // clock goes back, is also accepted.
        if (0 < timeD && timeD < 800L) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        // Recorded only for accepted taps, so the 800 ms window always counts from the last
        // accepted tap.
        lastClickTime = time;
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ga_name",eventId);
            // Any failure while building or sending the event is logged and otherwise ignored.
            GADCSDKApi.instance(mActivity).event("12001",jsonObject.toString(), GADCWritePolicy.GADC_WriteDataPolicyNetwork,false);
        }catch (Throwable e){
            Log.e(TAG,"CompatibleApplicationHandles:logAppSwitch-error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG,"onResume:onResume");
    }

    /**
     * Reuses one loading dialog and shows it only if it is not already visible. Failures to show
     * it are swallowed, and the request still proceeds.
     */
    protected void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }

        // On a platform Dialog, setCanceledOnTouchOutside(true) also turns cancelable on, so the
        // setCancelable(false) call after it decides the final state.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setCancelable(false);

        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Hides the loader but keeps the instance for the next request; only onDestroyView releases
     * it.
     */
    protected void dismissDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
