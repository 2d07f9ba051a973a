/*
 * Shows a web page inside a full-screen, transparent, frameless dialog. The popup has a progress
 * bar, a 15-second load timeout, a local error page, and close and retry controls. showBallDialog
 * stores the URL in a static field, sets the host activity and an animation choice, and shows the
 * fragment. onCreateView then inflates a layout for the current orientation, and initView builds
 * the WebView and calls refreshWeb to load the URL. When the page asks for files, its callback is
 * held in one of two fields until the camera or album result comes back through onActivityResult.
 * Long-pressed base64 images are decoded off the UI thread and written to DCIM. onRemove dismisses
 * the dialog and then runs removeView on the UI thread to tear down the WebView.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.athena.popup.dialog.BaseDialogFragment;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.athena.utils.KeyboardUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.ThreadUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the click listener for the close, retry-icon and top-area views wired up in initView;
 * onClick tells them apart by resource id.
 */
public class FloatBallFrameLayout extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "athena";

    /**
     * Request code for the album picker started by takePhoto; its result is routed in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private static final int REQ_CAMERA = 102;
    private static final int REQ_CHOOSE = 103;
    /**
     * Request code for the app settings screen opened after storage permission is denied. On
     * return, onActivityResult tries to save mBitmap again.
     */
    private static final int REQUEST_CODE_SETTING = 65538;
    /**
     * Matched in onRequestPermissionsResult to continue to the camera or release the pending file
     * callbacks.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;

    /**
     * Static, so every instance shares one URL and the last showBallDialog call wins. refreshWeb
     * replaces an empty value with a bundled asset page.
     */
    public static String mqttOpenUrl = "";
    /**
     * Must be set by showBallDialog before onCreate runs; a fragment created without it tears
     * itself down there.
     */
    public Activity mActivity;
    public WebView webView;
    private ProgressBar mProgressBar;
    private LinearLayout mLinearWeb;
    /**
     * A new Timer is created by each refreshWeb call. It is cancelled when progress reaches 100,
     * on main-frame errors, or by the timeout task itself.
     */
    private Timer mTimer;
    /**
     * 0 keeps the default window animation; values 1 to 4 select one of four named styles in
     * onActivityCreated.
     */
    private int animaType = 0;
    /**
     * Set by the timeout and by same-host load errors. onPageFinished checks it, hides the
     * WebView, loads the retry page and clears the flag again.
     */
    private boolean isNetError;
    /**
     * Static and read in onConfigurationChanged; when false, any configuration change such as
     * rotation closes the popup.
     */
    public static boolean isBackEnable = true; // When false, the dialog closes on configuration changes

    /**
     * Callback from the single-URI openFileChooser entry points. A pending callback must receive a
     * value, even null, so the page can open a chooser again; it is nulled right after each
     * delivery.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback from onShowFileChooser. It gets an empty array when the user cancels or permission
     * is refused, and is nulled after each delivery.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Set by createImageFilePath just before the camera starts. onActivityResult turns it back
     * into a file URI for the page.
     */
    private String mImageFilePath;
    private LinearLayout mWxLoginProgressLy; //wechat authorized loading layer

    /**
     * Kept in a field so the save can be retried after the user comes back from the settings
     * screen.
     */
    private Bitmap mBitmap;  //Image decoded from the web page for saving

    /**
     * Nothing is posted to it in this class; onDestroy still clears any pending callbacks.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the framework has no mActivity because showBallDialog never ran.
        // It dismisses itself and runs the teardown callbacks directly instead of showing an empty
        // popup.
        if (mActivity == null) {
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
        }else{
            Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
            // Replaces the stored activity with the one the fragment is actually attached to.
            mActivity = getActivity();
            // Frameless style combined with a transparent theme looked up by resource name.
            setStyle(STYLE_NO_FRAME, PopupUtils.getId(mActivity, "TransparentTheme",  "style"));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // The dialog exists at this point because the fragment is shown as a dialog. Only its
        // window animation is changed here.
        Dialog dlg=getDialog();
        WindowManager.LayoutParams lp =dlg.getWindow().getAttributes();
        // 2 gives down-up, 1 the default named animation, 3 from the right and 4 from the top; any
        // other value leaves the window animation unchanged.
        if(animaType == 2){
            lp.windowAnimations = PopupUtils.getId(mActivity,"AthenaFragmentDialogDownUpAnimation","style");
        } else if(animaType == 1){
            lp.windowAnimations = PopupUtils.getId(mActivity,"AthenaFragmentDialogAnimation","style");
        } else if(animaType == 3){
            lp.windowAnimations = PopupUtils.getId(mActivity,"AthenaFragmentDialogAnimationRight","style");
        } else if(animaType == 4) {
            lp.windowAnimations = PopupUtils.getId(mActivity,"AthenaFragmentDialogAnimationTop","style");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Hides the loading layer whenever the fragment resumes, for example after returning from
        // another app's authorization screen.
        if(mWxLoginProgressLy != null){
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            // Portrait gets the portrait sidebar layout and landscape the regular one. With any
            // other orientation the view stays null and initView is skipped.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                view = inflater.inflate(PopupUtils.getId(mActivity,"athena_activity_float_ball_sidebar_portrait","layout"), container, false);
            } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view = inflater.inflate(PopupUtils.getId(mActivity,"athena_activity_float_ball_sidebar","layout"), container, false);
            }
            if(view!=null) {
                initView(view);
            }
        }catch (Exception e) {
            e.printStackTrace();
            view = inflater.inflate(PopupUtils.getId(mActivity,"athena_activity_float_ball_sidebar","layout"), container, false);
        }
        Log.d(TAG, "onCreateView: ");
        // Single-element arrays let the anonymous listener below keep and update values between
        // calls.
        final int[] firstArray = {-1};
        final boolean[] isFirst = {false};
        final View finalView = view;
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                try {
                    // The first bottom inset seen is stored as the baseline, usually the
                    // navigation bar height. Only the amount above it is reported later.
                    if (!isFirst[0]) {
                        firstArray[0] = insets.getSystemWindowInsetBottom();
                        isFirst[0] = true;
                    }
                    Log.i(TAG, "onCreateView:insets = " + firstArray[0] + ",bottom= " + insets.getSystemWindowInsetBottom());
                    // Example: baseline 120 and a keyboard raises the inset to 900, giving 780;
                    // when the keyboard hides and the inset is 120 again, it gives 0. A value
                    // below the baseline is clamped to 0.
                    int newBottom = insets.getSystemWindowInsetBottom() - firstArray[0];
                    if (newBottom < 0) {
                        newBottom = 0;
                    }
                    // Left, top and right are reported as 0, so the content is laid out as if
                    // those system bars took no space.
                    return insets.replaceSystemWindowInsets(0, 0, 0, newBottom);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return insets;
            }
        });

        Log.d(TAG, "onSoftInputChanged originalHeight 1: " + view.getMeasuredHeight());

        final int[] originalHeight = {0};
        try {
            // On API 29 and below the root view is resized by hand using the keyboard height
            // reported by KeyboardUtils.
            if (Build.VERSION.SDK_INT <= 29) {
                KeyboardUtils.registerSoftInputChangedListener(getDialog().getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        Log.d(TAG, "height =" + height);
                        try {
                            if (height > 0) {
                                // The full height is captured once, at the first keyboard show.
                                // Example: root 2000 px and keyboard 800 px gives 1200; hiding the
                                // keyboard restores 2000.
                                if (originalHeight[0] == 0) {
                                    originalHeight[0] = finalView.getMeasuredHeight();
                                }
                                Log.d(TAG, "onSoftInputChanged originalHeight 2: " + originalHeight[0]);
                                ViewGroup.LayoutParams layoutParams = finalView.getLayoutParams();
                                layoutParams.height = originalHeight[0] - height;
                                finalView.setLayoutParams(layoutParams);
                            } else {
                                // Only restores the height if it was shrunk before; a hide event
                                // before any show does nothing.
                                if (originalHeight[0] != 0) {
                                    ViewGroup.LayoutParams layoutParams = finalView.getLayoutParams();
                                    layoutParams.height = originalHeight[0];
                                    finalView.setLayoutParams(layoutParams);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Initialize page layout
     *
     * @param view
     */
    private void  initView(View view) {
        // Every view id is looked up by name through PopupUtils, so both orientation layouts must
        // define all of these names.
        mWxLoginProgressLy = view.findViewById(PopupUtils.getId(mActivity,"float_ball_wx_login_progress_ll","id"));

        View topLayout = view.findViewById(PopupUtils.getId(mActivity,"athena_top_llayout","id"));

        RelativeLayout closeLl = view.findViewById(PopupUtils.getId(mActivity,"ly_float_ball_close","id"));
        ImageView closeImg = view.findViewById(PopupUtils.getId(mActivity,"float_ball_close_iv","id"));

        ImageView displayImg = view.findViewById(PopupUtils.getId(mActivity,"float_ball_display_iv","id"));
        ImageView errorImg = view.findViewById(PopupUtils.getId(mActivity,"float_ball_error_Iv","id"));

        mProgressBar = view.findViewById(PopupUtils.getId(mActivity,"float_ball_progress","id"));

        mLinearWeb = view.findViewById(PopupUtils.getId(mActivity,"float_linear_web","id"));
        if(mActivity == null) {
            mActivity = getActivity();
        }
        // The WebView is built on the application context rather than the activity and added to
        // mLinearWeb by code, not declared in the layout.
        webView = new WebView(mActivity.getApplicationContext());

        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParam);
        // The transparent colour plus a zero-alpha background drawable let the dialog behind show
        // through while the page loads.
        webView.setBackgroundColor(getResources().getColor(PopupUtils.getId(mActivity,"athena_h5_full_transparent", "color")));
        Drawable background = webView.getBackground();
        if(background != null) {
            background.setAlpha(0);
        }

        mLinearWeb.addView(webView);

        // All of these views route into onClick, which decides the action by id.
        mWxLoginProgressLy.setOnClickListener(this);
        closeLl.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        displayImg.setOnClickListener(this);
        errorImg.setOnClickListener(this);
        topLayout.setOnClickListener(this);

        // Settings and clients are installed before the first loadUrl so the first load already
        // uses them.
        initWebView();
        refreshWeb();
    }

    /**
     * Hyperlink reload
     */
    public void refreshWeb() {
        // An empty URL is replaced by the bundled test page and written back into the shared
        // static field.
        if(TextUtils.isEmpty(mqttOpenUrl)) {
            mqttOpenUrl = "file:///android_asset/test.html";
            Log.e(TAG, "url is null");
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(mqttOpenUrl);
        mProgressBar.setVisibility(View.VISIBLE);

        //15 sec. Timeout
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                taskDoAction();
            }
        };
        // The first tick comes after 15000 ms and then every 1000 ms until the timer is cancelled.
        // Each tick does something only while progress is below 100.
        mTimer.schedule(timerTask, 15000, 1000);
    }


    /**
     * Initialize Webview
     */
    private void  initWebView() {
        // JavaScript is needed for the page to reach the bridge object added below.
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // Sets a flag on the host activity's window. removeView clears the same flag when the
            // popup closes.
            mActivity.getWindow().setFlags(0x01000000, 0x01000000);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The page cache is used only when the user-info entry "config.h5.sys.cache" is
            // exactly "1"; a missing entry or any other value disables it. If the lookup throws,
            // the WebView keeps its default cache mode.
            if(!"1".equals(IZTLibBase.getUserInfo().get("config.h5.sys.cache"))){
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                Log.i(TAG, "initWebView: cache LOAD_NO_CACHE");
            }else{
                Log.i(TAG, "initWebView: cache LOAD_DEFAULT");
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Exposes an AthenaJsIntef object to page scripts under the global name "AthenaH5Sdk".
        webView.addJavascriptInterface(new AthenaJsIntef(), "AthenaH5Sdk");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);

        webView.requestFocus(View.FOCUS_DOWN);
        // Compatibility mode lets an HTTPS page load some HTTP subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        //Enable WebView debugging mode for debuggable builds
        try {
            // Remote debugging is turned on only when the app is built debuggable. The static
            // method is invoked by reflection with a null receiver, and any failure is ignored.
            if ((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Class clazz = Class.forName("android.webkit.WebView");
                Method method = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
                method.setAccessible(true);
                method.invoke(null, true);
            }
        } catch (Exception ignored) {
        }

        // Captured once here, so the duration logged at full progress counts from WebView setup,
        // including for later navigations.
        long startTime = System.currentTimeMillis();
        webLongPoint();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: " + newProgress);
                // At 100 percent the progress bar is hidden and the timeout timer is stopped, so
                // taskDoAction will not replace the page.
                if(newProgress == 100) {
                    Log.d(TAG, "onProgressChanged view: " + view.getProgress());
                    mProgressBar.setVisibility(View.GONE);
                    // Here the response time of the url is calculated
                    long endTime = System.currentTimeMillis();
                    long response = endTime - startTime;
                    if(mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    Log.d(TAG, "total duration: =" + response);
                }

            }

            /**
             * File chooser callback with only a value callback
             *
             * @param uploadMsg
             */
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void openFileChooser( ValueCallback<Uri> uploadMsg) {
                // Not an override of public API; older WebView versions called these method
                // signatures by name. Each one leads to openFileChooser with two arguments.
                Log.e(TAG, "openFileChooser" + " > < 3.0");
                openFileChooser( uploadMsg, "");
            }

            /**
             * Stores the callback and shows the camera/album chooser
             * @param valueCallback
             * @param acceptType
             */
            public void openFileChooser( ValueCallback valueCallback, String acceptType )  {
                // The callback is held in mUploadMessage until onActivityResult,
                // onRequestPermissionsResult or the menu's dismiss answers it.
                Log.e(TAG, "openFileChooser " + " > for 3.0+");
                mUploadMessage = valueCallback;
                showFileChooser();
            }

            /**
             * File chooser callback with accept type and capture hint
             * @param uploadMsg
             * @param acceptType
             * @param capture
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                // The capture hint and accept type are ignored; the same camera-or-album menu is
                // always shown.
                Log.e(TAG, "openFileChooser"+ " > 4.1.1");
                openFileChooser(uploadMsg,acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to calling filePathCallback later. The chooser params are
                // ignored and the camera-or-album menu is always shown.
                mUploadCallbackAboveL = filePathCallback;
                showFileChooser();
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // http and https links are loaded in this same WebView. Other schemes go to an
                // external activity if SchemeUtil accepts them; otherwise returning false lets the
                // WebView handle the URL itself.
                if (url.startsWith("http://")|| url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }else{
                    if(SchemeUtil.isValidForScheme(mActivity,url)){
                        try {
                            // The BROWSABLE category and null component limit the launch to
                            // activities that accept links from a browser. A request code of -1
                            // means no result is expected; launch errors are swallowed.
                            Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            mActivity.startActivityIfNeeded(intent, -1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return true;
                    }else{
                        return false;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted:  url= " +  url);
                // there to set the page of the load-time operator
                mProgressBar.setVisibility(View.VISIBLE);
                // about:blank is only logged; the progress bar is still shown for it.
                if(url.startsWith("about:blank")) {
                    Log.e(TAG, "onPageStarted:  oh my God.. " );
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                try {
                    // Asks the user about the certificate error. The cancel button also closes the
                    // popup through onRemove.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    String message = ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_ssl_error");
                    builder.setMessage(message);
                    String positiveButton = ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_alert_continue");
                    builder.setPositiveButton(positiveButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                    String negativeButton = ResourceUtil.getStringForResName(mActivity, "evvenia_base_webview_data_cancel");
                    builder.setNegativeButton(negativeButton,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                    onRemove();
                                }
                            });

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                } catch (Throwable tr) {
                    // If the dialog cannot be built, the handler is cancelled so the load does not
                    // wait on an answer.
                    handler.cancel();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + view.getProgress());
                // onPageFinished can fire below 100 percent. In that case the progress bar stays
                // visible and the timeout timer keeps running.
                if(view.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    cancelTimer();
                }
                //Judging whether a page load is complete
                if (!isNetError) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    webView.setVisibility(View.GONE);
                    loadRetryPage(view);
                }
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                super.onSafeBrowsingHit(view, request, threatType, callback);
                // On API 27 and later, a Safe Browsing hit is answered by going back to safety
                // with reporting on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    callback.backToSafety(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG,"onReceivedError: " + error.getErrorCode() + ",request = " + request.getUrl() + ",error = " + error.getDescription());
                int errorCode = error.getErrorCode();
                // Only main-frame DNS, connection and timeout failures load the retry page;
                // subresource failures are ignored. This path neither sets isNetError nor stops
                // the timer.
                if (request.isForMainFrame() && (errorCode == ERROR_HOST_LOOKUP ||
                        errorCode == ERROR_CONNECT ||
                        errorCode == ERROR_TIMEOUT)) {
                    loadRetryPage(view);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // A main-frame HTTP error stops the progress bar and timeout but leaves the
                // server's error page on screen. Failed favicon requests get a shorter log line.
                if (request.isForMainFrame()) {
                    mProgressBar.setVisibility(View.GONE);
                    cancelTimer();
                }
                if(! request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                    Log.e(TAG, "favicon.ico  :: " + errorResponse.getStatusCode() + ",reason::" + errorResponse.getReasonPhrase());
                } else {
                    Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode() + ",request = " + request.getUrl());
                    Log.e(TAG, "request = " + request.getRequestHeaders().toString());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Older error callback: stops the progress bar and timer, then shows the retry
                // page only when the failing URL has the same host and scheme as the page.
                // Example: the page is on https host A and the failing URL is on host B, so
                // nothing is replaced.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                String currentUrl = view.getUrl();
                Log.e(TAG, "onReceivedError: " + errorCode + ",failingUrl = " + failingUrl + ",url = " + currentUrl);
                try {
                    // An empty URL skips the comparison. A URL with no host makes equals throw,
                    // which is caught, so no retry page is shown.
                    if(!TextUtils.isEmpty(failingUrl) && !TextUtils.isEmpty(currentUrl)) {
                        Uri currUri = Uri.parse(currentUrl);
                        Uri currFailUri = Uri.parse(failingUrl);
                        // Only errors on the current page's host and scheme show the retry page
                        if (currUri.getHost().equals(currFailUri.getHost())
                                && currUri.getScheme().equals(currFailUri.getScheme())) {
                            Log.d(TAG, "onReceivedError: ");
                            isNetError = true;
                            loadRetryPage(view);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response from WebViewCacheInterceptor is served instead of the
                // network; null falls through to the default loading.
                if(WebViewCacheInterceptor.getInstance().interceptRequest(view, request) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Older callback for the same interception, keyed by URL string only.
                if (WebViewCacheInterceptor.getInstance().interceptRequest(view, url) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }


        });

    }

    private void webLongPoint() {
        //Add the long click event
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what lies under the last touch; with no result the long
                // press is not consumed.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }

                // Save pic by long press
                if (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE &&
                        hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // Reached for a plain image or an image inside a link. getExtra holds the
                    // image's source string, which saveImage expects to be a base64 data URI.
                    final String pic = hitTestResult.getExtra();

                    // Decoding and file writing run on a CPU worker thread. saveImage posts its
                    // toasts back to the UI thread itself.
                    ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
                        @Override
                        public Void doInBackground() throws Throwable {
                            saveImage(pic);
                            return null;
                        }

                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "onSuccess: save pic");
                        }
                    });
                    // Returning true consumes the long press, so the WebView shows no default
                    // context menu.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Save webview pic with url = data:image/jpeg;base64
     * Save pic via onlong click
     *
     * @param pic
     */
    public void saveImage(String pic) {
        try {
            // The bitmap is kept in mBitmap so onActivityResult can save it again after the
            // settings screen.
            mBitmap = webData2bitmap(pic);
            if(mBitmap == null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // With the storage group already granted, the image is saved at once. Otherwise
            // PermissionHelper asks, and either saves on grant or sends the user to the settings
            // screen on denial.
            if(PermissionUtils.isGranted(Manifest.permission_group.STORAGE)){
                // The name is the current time as 14 digits plus .jpg, so two saves within the
                // same second overwrite one file.
                save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                        .format(new Date()) + ".jpg");
            }else {
                //no storage permission request
                PermissionHelper.requestOnlyStorage(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.d(" webData2bitmap();", "onGranted");
                        save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                                .format(new Date()) + ".jpg");
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied() {
                        Log.d(" webData2bitmap();", "permission onDenied");
                        try {
                            // First way to open settings
                            Intent intentSetting = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intentSetting.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intentSetting, REQUEST_CODE_SETTING);
                        } catch (ActivityNotFoundException e1) {
                            e1.printStackTrace();
                            try {
                                //Second way to open settings
                                Intent intentSetting = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                startActivityForResult(intentSetting, REQUEST_CODE_SETTING);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }

                    }
                });

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Analysis web data is saved as a bitmap
     *
     * @param data The a string returned by the web
     */
    public Bitmap webData2bitmap(String data) {
        // Takes the part after the first comma of a data URI such as
        // data:image/jpeg;base64,<payload>. Input without a comma throws, which saveImage catches
        // without a toast. Bytes that are not an image decode to null, which saveImage reports
        // with a failure toast.
        byte[] bytes = Base64.decode(data.split(",")[1], Base64.DEFAULT);
        //Binary to image
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Save to system album
     * @param bitmap
     */
    private void save2Album(Bitmap bitmap, String fileName) {
        // Convert bitmap to File
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        // Writes a JPEG at quality 100 into the public DCIM folder; try-with-resources closes the
        // stream even on failure. The media scan broadcast then makes the file visible in the
        // gallery.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // 写数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // 最后通知图库更新
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(mActivity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e) {
            Log.e(TAG, "save2Album: " + e.getMessage());
            // Any write failure, such as missing permission or storage, leads only to a log line
            // and a failure toast on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }


    /**
     * Clears the WebView and loads the local error page
     * @param view current WebView
     */
    private void loadRetryPage(WebView view) {
        // empty
        view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        // load the local error html file
        view.loadUrl("file:///android_asset/error.html");
        // The WebView is first cleared with an empty document, then the bundled error.html is
        // loaded.
        Log.d(TAG, "load-RetryPage");
    }

    /**
     * User action when time is out
     */
    private void taskDoAction() {
        // Runs on the Timer thread; after the fragment detaches there is no activity to post to,
        // so the tick is dropped.
        if(getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Acts only while the page is still loading. It stops the load, shows the
                    // retry page and cancels the timer, so this happens once per refreshWeb.
                    if(webView != null && webView.getProgress() < 100) {
                        Log.e(TAG, "run: timeout timeout");
                        webView.stopLoading();
                        webView.setVisibility(View.GONE);
                        isNetError = true;
                        loadRetryPage(webView);
                        mProgressBar.setVisibility(View.GONE);
                        mTimer.cancel();
                        mTimer.purge();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Time Off
     */
    private void cancelTimer () {
        // A cancelled Timer cannot be reused; refreshWeb creates a new one for the next load.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    //Click off the Remove view operation
    public void onRemove() {
        //close, remove from parent view
        try {
            // The dialog is dismissed first, then WebView teardown is posted to the UI thread of
            // the activity held by IZTLibBase. Exceptions, such as that activity being null, are
            // swallowed.
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: " + mActivity + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG,"onViewStateRestored: ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes close the popup only when isBackEnable is false; otherwise the
        // dialog stays with its current layout.
        if(!isBackEnable) {
            Log.d(TAG, "onConfigurationChanged: ");
            onRemove();
        }
    }
    /**
     * Clears the window flag and releases the WebView
     */
    public void removeView() {

        try {
            // Clears the window flag that initWebView set on the host activity.
            mActivity.getWindow().clearFlags(0x01000000);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if(webView != null) {
                // The WebView is detached from its parent and its client removed before destroy,
                // so late page callbacks do not reach this fragment. Setting the field to null
                // makes a second call skip this block.
                mLinearWeb.removeView(webView);
                webView.setWebViewClient(null);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
                Log.d(TAG, "removeView: finish");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets AthenaWebEnter drop its reference to this popup whenever the view is destroyed,
        // including through dismiss.
        AthenaWebEnter.getInstance().deleteView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");

        try {
            // mHandler is final and initialized, so this check always passes.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            if (getDialog() != null) {
                // Unregisters the keyboard listener registered in onCreateView on API 29 and
                // below.
                KeyboardUtils.unregisterSoftInputChangedListener(getDialog().getWindow());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved by name on each click and compared with the clicked view's id.
        int id = view.getId();
        //close
        if(id == PopupUtils.getId(mActivity,"float_ball_close_iv","id") ||
                id == PopupUtils.getId(mActivity,"ly_float_ball_close","id") ||
                id == PopupUtils.getId(mActivity,"relatelayout_retry_error","id")
        ) {
            // All close ids end in onRemove; the error icon reloads the current URL instead.
            onRemove();
        } else if (id == PopupUtils.getId(mActivity,"float_ball_error_Iv","id")) {
            Log.d(TAG, "onClick: retry");
            refreshWeb();
        } else if(id == PopupUtils.getId(mActivity,"athena_top_llayout","id")) {
            // The top area closes the popup unless PopupUtils.isInvalidClick rejects the click,
            // using a 150 ms window.
            if(!PopupUtils.isInvalidClick(view, 150L)) {
                onRemove();
            }
        }
    }

    public void showBallDialog(String url, int animaType) {
        try {
            // Writes the shared static URL, which refreshWeb will load for this and any other
            // instance.
            this.mqttOpenUrl= url;
            this.mActivity = IZTLibBase.getInstance().getActivity();
            this.animaType = animaType;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            // Shown through the host activity's framework FragmentManager with the tag
            // "athenaWeb". Turning off cancelable stops the back key and outside touches from
            // dismissing the dialog, so closing goes through onRemove.
            athenaShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "athenaWeb");
            setCancelable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showBallDialog(Activity activity,String url, int animaType) {
        try {
            // Same as the overload above, but with a caller-supplied activity instead of the one
            // held by IZTLibBase.
            this.mqttOpenUrl=url;
            this.mActivity = activity;
            this.animaType = animaType;
            Log.d(TAG, "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(activity.getFragmentManager(), "athenaWeb");
            setCancelable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Handles the camera permission result
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant goes straight to the camera. A refusal shows a toast and answers any pending
        // file callback with an empty result so the page is not left waiting.
        if(requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(mActivity, getString(ResourceUtil.getStringId(mActivity, "evvenia_base_toast_no_camera_permission")), Toast.LENGTH_SHORT).show();
                // Release the pending file chooser callbacks
                if(mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] results = new Uri[]{};
                    if(mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(results);
                        mUploadCallbackAboveL = null;
                    }
                    if(mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }

        }
    }

    /**
     * Camera Jump
     */
    public void showCamera() {

        // The temp path must exist before getImageUri builds the URI the camera writes to.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        createImageFilePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Builds the path of the temporary camera image
     */
    private void createImageFilePath() {
        // Example result: <external cache>/giantcameratemp/web<current millis>.jpg; the
        // millisecond stamp keeps each capture in a new file.
        String path = mActivity.getExternalCacheDir().getPath() + File.separator + "giantcameratemp"
                + File.separator + "web" + System.currentTimeMillis() + ".jpg";
        mImageFilePath = path;
    }

    private Uri getImageUri() {
        File file = new File(mImageFilePath);
        File parent = file.getParentFile();
        // The camera app cannot create the folder itself, so it is made here before the URI is
        // handed over.
        if(!parent.exists()) {
            parent.mkdirs();
        }
        // Below Android 7.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below API 24 a plain file URI is passed to the camera.
            return Uri.fromFile(file);
        } else {
            // From Android 7.0 on use the FileProvider
            Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".giantfileProvider", file);
            Log.i("---", uri.toString());
            return uri;
        }
    }

    private void takePhoto(){
        // Opens any app that can return an openable image; the result comes back with
        // FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }


    /**
     * Handles the settings, album and camera results
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings return retries the save with the kept bitmap without checking again whether
        // storage was granted.
        if (requestCode == REQUEST_CODE_SETTING) {
            Log.d(TAG, "onActivityResult: Grant ok");
            if(mBitmap != null) {
                save2Album(mBitmap, new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                        .format(new Date()) + ".jpg");
            }
        }

        try {
            // With no pending file callback, album and camera results are ignored.
            if(mUploadMessage == null && mUploadCallbackAboveL == null){
                return;
            }
            Uri result = null;
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != data && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                // For an album result the array callback is preferred and handed the whole Intent.
                // The single-URI callback gets the data URI, or null on cancel.
                if(mUploadCallbackAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                    return;
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                    return;
                }
            } else if(requestCode == REQ_CAMERA) {
                if(mUploadCallbackAboveL != null) {
                    // For a camera result, success yields the temp file as a file URI rather than
                    // the FileProvider URI given to the camera; cancel yields an empty array or
                    // null.
                    Uri[] results = resultCode == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(new File(mImageFilePath))} : new Uri[0];
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                    return;
                }
                if(mUploadMessage != null) {
                    Uri uriImage = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                    mUploadMessage.onReceiveValue(uriImage);
                    mUploadMessage = null;
                }
            }
        }catch (Exception e) {

        }
    }


    /**
     * Passes the chosen files to the multi-file callback
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Builds the URI array for the array callback. A multi-item ClipData fills it first, but a
        // non-null data string replaces it with that single URI. Example: three items picked with
        // no data string gives three URIs.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{};
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cancel or a result with no URIs delivers an empty array; either way the callback is
        // answered once and cleared.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Select file H5
     */
    private void showFileChooser() {

        // Shows a bottom menu: the left choice goes to the camera (after a permission check), the
        // right to the album picker. Dismissing it answers any pending callback with an empty
        // result.
        DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(mActivity, new DialogBottomMenu.BottomDialogCallBack() {

            @Override
            public void onClickLeft() {
                //to camera
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                //to take album photo, use ACTION_GET_CONTENT instead of ACTION_OPEN_DOCUMENT
                takePhoto();
            }

            @Override
            public void dismiss() {
                // dismiss reset related
                if(mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] results = new Uri[]{};
                    if(mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(results);
                        mUploadCallbackAboveL = null;
                    }
                    if(mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        });
        dialogBottomMenu.show();
    }

    /**
     * Judgment to jump camera or apply camera permissions
     */
    public void checkCameraPermission() {

        // Without the camera permission, it asks for it and shows a GAPermissionToast over the
        // dialog's decor view; onRequestPermissionsResult then closes that toast. With the
        // permission it opens the camera at once.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
            GAPermissionToast.getInstance().showToast(mActivity, 2, getDialog().getWindow().getDecorView());
        } else {
            showCamera();
        }
    }

}
