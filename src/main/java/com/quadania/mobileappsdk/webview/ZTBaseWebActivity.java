/*
 * Shows a full-screen WebView page built from intent extras (URL, orientation, an id, a function
 * type and a flag that hides the 45dp bottom bar of close, back, forward and reload buttons).
 * onCreate reads the extras, builds the view tree in code, then initData attaches a
 * DefaultWebViewClient with this activity as its WebViewRequestCallback. An error report for the
 * current page's host and scheme sets pageStatus to -1, and the next page-finished callback then
 * swaps the WebView for a failure view. Page file inputs open a bottom menu that leads either to
 * the camera, after a permission check, or to the system image picker, and each result goes to
 * whichever upload callback is pending; that callback is then set to null. While the activity
 * lives it is also the process-wide uncaught exception handler.
 */
package com.quadania.mobileappsdk.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.Utils;

import java.io.File;

public class ZTBaseWebActivity extends Activity implements WebViewRequestCallback, View.OnClickListener, Thread.UncaughtExceptionHandler {
    /**
     * Request code for the image picker started by takePhoto, matched in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE   = 101;
    /**
     * Request code for the camera capture started by showCamera.
     */
    private static final int REQ_CAMERA               = 102;
    /**
     * Handler that was the default before onCreate replaced it; uncaughtException forwards to it,
     * and onDestroy puts it back.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    private static final int REQ_CHOOSE               = 103;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE  =104;
    /**
     * Single-URI upload callback from the openFileChooser overloads; answered once with a URI or
     * null, then set to null.
     */
    private ValueCallback<Uri>      mUploadMessage;
    /**
     * Array upload callback from onShowFileChooser; when both callbacks are set, onActivityResult
     * serves this one first.
     */
    private ValueCallback<Uri[]>    mUploadCallbackAboveL;
    /**
     * Intent extra keys read by onCreate; WEB_ISLANDSCAPE holds a boolean, the others strings.
     */
    public static String WEB_FUNCTIONTYPE = "web_functiontype";
    public static String WEB_GAMEID       = "web_gameid";
    public static String WEB_URL          = "load_url";
    public static String WEB_ISLANDSCAPE  = "web_islandscape";
    public static String WEB_HIDDENTAB    = "web_hiddentab";
    public WebView webView;
    private ImageView evvenia_base_id_image_web_back, evvenia_base_id_image_web_previous, evvenia_base_id_image_web_next, evvenia_base_id_image_web_refresh;
    /**
     * Stays "other" unless the intent carries a non-empty function type.
     */
    public String functionType  = "other";
    public String gameId        = "";
    public String loadUrl       = "";
    /**
     * "1" hides the bottom bar and drops the WebView's bottom margin; any other value, including
     * the default "0", shows the bar.
     */
    public String hiddentab       = "0";
    /**
     * 0 for a normal page, -1 once onReceivedErrorCallBack sees a same-host, same-scheme error;
     * only the refresh button sets it back to 0.
     */
    private int    pageStatus   = 0;
    /**
     * Camera output path, set just before each camera launch and read back when the camera
     * returns.
     */
    private String mImageFilePath;
    private LinearLayout retryLayout;
    private TextView     evvenia_base_webview_retry_tv;
    private View  loadingView;

    private static final String TAG = "ZTBaseWebActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The no-title feature has to be requested before setContentView adds content, so this
        // runs ahead of initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏实现全屏
        // This replaces the default handler for the whole process until this activity is
        // destroyed. An uncaught exception on any thread finishes this activity and then goes on
        // to the handler it replaced.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            // Errors from the notch helper are ignored so a device-specific failure still lets the
            // page open.
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable e) {
        }

        try {
            // The extras are read before initView because initView consults hiddentab for the
            // bottom margin and bar visibility.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // gameId and loadUrl become null when their keys are absent.
                gameId      = bundle.getString(WEB_GAMEID);
                boolean isLandcape = bundle.getBoolean(WEB_ISLANDSCAPE);
                loadUrl     = bundle.getString(WEB_URL);
                if (!TextUtils.isEmpty(bundle.getString(WEB_FUNCTIONTYPE))) {
                    functionType = bundle.getString(WEB_FUNCTIONTYPE);
                }
                // 隐藏底部导航栏
                if(bundle.containsKey(WEB_HIDDENTAB)){
                    hiddentab = bundle.getString(WEB_HIDDENTAB);
                }
                //set land or port
                ActivityUtils.setRequestedOrientation(this,isLandcape);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // If building the views throws, doWithException reports the error and shows a dialog
            // whose button closes the activity.
            setContentView(initView());
        } catch (Throwable e) {
            e.printStackTrace();
            doWithException(e);
        }

        //删掉相机临时目录
        try {
            // Clears camera files from earlier sessions; createImageFilePath writes into this same
            // directory.
            FileUtils.deleteDir(getExternalCacheDir().getPath()+File.separator+"giantcameratemp");
        }catch (Throwable e){

        }

        try {
            // initData uses the webView that initView created, so it has to come after
            // setContentView.
            initData();
            Utils.init(getApplication());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the client and settings are set, then the otherInit hook lets a subclass
     * adjust the WebView before the first request.
     */
    public void initData(){
        webView.setWebViewClient(new DefaultWebViewClient(this, this, ""));
        initWebView();
        otherInit();
        webView.loadUrl(loadUrl);
    }

    public int setBottomLayout(){
        // Resolves the bottom bar layout id by resource name through ResourceUtil.
        return ResourceUtil.getLayoutId(this, "evvenia_base_webview_bottom");
    }

    private void initWebView(){
        GAWebTools.initWebViewSettings(webView);
        // Downloads are not saved here: the URL goes to any app that handles ACTION_VIEW, and when
        // none exists it is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "no app for " + url);
                }
            }
        });
    }

    private void showErrorPage() {
        // Shows the failure view and hides the WebView.
        retryLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    private void showDefaultPage() {
        // Hides the failure view and shows the WebView again.
        retryLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void showLoadingPage() {
        // Hides the failure view and shows the spinner; the WebView's own visibility is left
        // unchanged.
        retryLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the whole view tree in code. Children added later draw on top: the full-size WebView
     * first, then a centered 100dp spinner, the full-size failure view (hidden at first), and the
     * bottom bar aligned to the parent bottom.
     */
    private View initView() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);
        // The WebView is built with the application context, not the activity.
        webView = new WebView(getApplicationContext());
        webView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams webviewlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //if hidden tab
        if (!TextUtils.equals("1", hiddentab) ){
            // The 45dp margin equals the bar height set below, so the bar sits under the page
            // instead of covering it; with hiddentab "1" the WebView fills the screen.
            webviewlp.setMargins(0, 0, 0, DipUtils.dip2px(45, this));
        }

        layout.addView(webView, webviewlp);

        loadingView = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this,"evvenia_base_loading"),null);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DipUtils.dip2px(100,this),DipUtils.dip2px(100,this));
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(rlp);
        layout.addView(loadingView);

        retryLayout    = new LinearLayout(this);
        LayoutParams illps = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View         ill = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_load_fail"), null);
        evvenia_base_webview_retry_tv = ill.findViewById(ResourceUtil.getId(this,"evvenia_base_webview_retry_tv"));
        // The retry text in the failure layout stays hidden.
        evvenia_base_webview_retry_tv.setVisibility(View.GONE);
        ill.setLayoutParams(illps);
        retryLayout.setLayoutParams(illps);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.addView(ill);
        layout.addView(retryLayout);
        retryLayout.setVisibility(View.GONE);

        LinearLayout bottomLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams bottomlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipUtils.dip2px(45, this));
        View         bottom = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_base_webview_bottom"), null);
        evvenia_base_id_image_web_back = bottom.findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_back"));
        evvenia_base_id_image_web_previous = bottom.findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_previous"));
        evvenia_base_id_image_web_next = bottom.findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_next"));
        evvenia_base_id_image_web_refresh = bottom.findViewById(ResourceUtil.getId(this, "evvenia_base_id_image_web_refresh"));
        // All four buttons share this activity's onClick, which tells them apart by view id.
        evvenia_base_id_image_web_back.setOnClickListener(this);
        evvenia_base_id_image_web_previous.setOnClickListener(this);
        evvenia_base_id_image_web_next.setOnClickListener(this);
        evvenia_base_id_image_web_refresh.setOnClickListener(this);
        bottom.setLayoutParams(bottomlp);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(lp);
        bottomLayout.addView(bottom);
        layout.addView(bottomLayout);
        //if hidden tab
        if (TextUtils.equals("1", hiddentab)){
            bottomLayout.setVisibility(View.GONE);
        }
        // The chrome client drives the spinner and the page's file inputs.
        webView.setWebChromeClient(new ChromeClientImpl());
        return layout;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restore from saved state closes the activity rather than rebuilding the page.
        finish();
    }

    //处理初始化异常
    private void doWithException(Throwable e) {
        // gameId is read again here because the earlier read in onCreate may itself have failed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gameId      = bundle.getString(WEB_GAMEID);
        }
        String message = e.getLocalizedMessage();
        // The message is pasted into a JSON-shaped string, e.g. "boom" gives
        // {"code":0,"msg":"boom"}.
        String log = "{\"code\":0,\"msg\":\""+message+"\"}";
        Log.e("giant","0-----------"+message);
        // Creates the IZTLibBase instance with this activity before getInstance is called to send
        // the event.
        IZTLibBase.newInstance(this);
        IZTLibBase.getInstance().onGAEvent(gameId, "pt.1001", log, 0, true);
        getWindow().setBackgroundDrawableResource(android.R.color.white);
        ConfirmDialog dialog = new ConfirmDialog(this, getString(ResourceUtil.getStringId(this, "evvenia_base_webview_alert_msg")));
        dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onClick(View view) {
                ZTBaseWebActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Shows and hides the spinner from load progress and routes page file inputs into
     * showFileChooser.
     */
    private class ChromeClientImpl extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView,newProgress);
            // Progress 100 hides the spinner with INVISIBLE, so it keeps its place in the layout;
            // any lower value shows it again.
            if (newProgress == 100){
                loadingView.setVisibility(View.INVISIBLE);
            }else{
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }

        // For Android < 3.0
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.e(TAG,"openFileChooser > < 3.0");
            openFileChooser(valueCallback, "");
        }

        // For Android  >= 3.0
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            Log.e(TAG,"openFileChooser > for 3.0+");
            // The accept type and capture hint are ignored; every request opens the same
            // camera-or-picker menu.
            mUploadMessage = valueCallback;
            showFileChooser();
        }

        //For Android  >= 4.1.1
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.e(TAG,"openFileChooser > 4.1.1");
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView this callback will be answered later, by a pick, a
            // photo, a denial or dismissal of the menu.
            mUploadCallbackAboveL = filePathCallback;
            showFileChooser();
            return true;
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public boolean shouldOverrideUrlLoadingCallBack(WebView view, String url) {
        // Returning false lets the WebView load every URL itself.
        return false;
    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        // Decides between the failure view and the page from pageStatus, then updates the arrow
        // images for the new history state.
        if (pageStatus == -1) {
            showErrorPage();
        } else {
            showDefaultPage();
        }
        statueNavigationBtns();
    }

    @Override
    public void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void shouldInterceptRequest(WebView webView, String url) {

    }

    @Override
    public void onReceivedErrorCallBack(WebView webView, int i, String description, String url) {
        String old_url = webView.getUrl();
        Log.d("WebView", "onReceivedErrorCallBack  code  = " + i);
        // only errors of the current page's host and scheme mark the page as failed
        try {
            if(!TextUtils.isEmpty(old_url) && !TextUtils.isEmpty(url)){
                Uri oldUri = Uri.parse(old_url);
                Uri newUri = Uri.parse(url);
                // A URL without a host makes getHost return null, and the resulting exception is
                // swallowed, leaving pageStatus unchanged.
                if (oldUri.getHost().equals(newUri.getHost()) && oldUri.getScheme().equals(newUri.getScheme())) {
                    pageStatus  = -1;
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon closes the whole activity, while previous and next only move through the
        // WebView history when it allows.
        if (id == evvenia_base_id_image_web_back.getId()) {
            finish();
        } else if (id == evvenia_base_id_image_web_previous.getId()) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            }
        } else if (id == evvenia_base_id_image_web_next.getId()) {
            if (null != webView && webView.canGoForward()) {
                webView.goForward();
            }
        } else if (id == evvenia_base_id_image_web_refresh.getId()) {
            // Refresh clears the error mark first, so the next page-finished callback shows the
            // page if the reload succeeds.
            pageStatus = 0;
            showLoadingPage();
            webView.reload();
        }
    }

    /**
     * 用户可自定义实现  更换箭头UI
     */
    public void statueNavigationBtns(){
        // Picks the "_sel" image when the move is possible and "_nor" when not;
        // onPageFinishedCallBack calls this after each page load.
        if (webView.canGoBack()) {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_previous_sel"));
        } else {
            evvenia_base_id_image_web_previous.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_previous_nor"));
        }

        if (webView.canGoForward()) {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_next_sel"));
        } else {
            evvenia_base_id_image_web_next.setImageResource(ResourceUtil.getDrawableId(this, "evvenia_base_image_web_next_nor"));
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        Log.d(TAG,"uncaughtException");
        // Finishes this activity first, then hands the throwable to the handler saved in onCreate;
        // when none was saved, nothing more happens here.
        finish();
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 选择图片
     */
    private void showFileChooser() {
        // Left opens the camera through the permission check and right opens the image picker.
        DialogBottomMenu menu = new DialogBottomMenu(this, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                takePhoto();
            }

            @Override
            public void dismiss() {
                // Any callback still pending when the menu closes gets an empty array or null,
                // because the WebView waits for every file request to be answered before it opens
                // another chooser.
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] result = new Uri[0];
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(result);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        });

        menu.show();
    }

    public void checkCameraPermission() {
        int rs = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rs != PackageManager.PERMISSION_GRANTED) {
            // The toast over the decor view accompanies the system dialog; the answer comes back
            // in onRequestPermissionsResult.
            GAPermissionToast.getInstance().showToast(this,2,getWindow().getDecorView());
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSIONS_REQUEST_CODE);
        } else {
            showCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // Only the camera request code is handled here.
        if(requestCode != CAMERA_PERMISSIONS_REQUEST_CODE){
            return;
        }else{
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // On grant the camera opens at once and the toast closes with a granted flag.
                showCamera();
                GAPermissionToast.getInstance().closeToast(true);
            }else{
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(this, getString(ResourceUtil.getStringId(this, "evvenia_base_toast_no_camera_permission")), Toast.LENGTH_SHORT).show();
                // On denial, pending callbacks get an empty answer so the page can ask for a file
                // again.
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] result = new Uri[0];
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(result);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }
        }
    }

    /**
     * 照相
     */
    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path has to exist before getImageUri, which reads mImageFilePath.
        createImageFilePath();
        // The camera writes the full image to this URI instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,getImageUri());
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * 创建存储图片的路径
     */
    private void createImageFilePath() {
        // Example: the file is giantcameratemp/web<millis>.jpg in the external cache directory,
        // the same directory onCreate empties.
        mImageFilePath = getExternalCacheDir().getPath() + File.separator +"giantcameratemp"+
                File.separator +"web" + System.currentTimeMillis() + ".jpg";
    }


    /**
     * 获取Uri
     */
    private Uri getImageUri(){
        File file = new File(mImageFilePath);
        File parent = file.getParentFile();
        // The camera app cannot create the file if its directory is missing.
        if (!parent.exists()){
            parent.mkdirs();
        }

        // Below API 24 a file URI is passed. From API 24 on, a FileProvider URI is used, and its
        // authority (package name + ".giantfileProvider") must match a provider in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        } else {
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName()+".giantfileProvider", file);
            Log.i("---",contentUri.toString());
            return contentUri;
        }
    }

    private void takePhoto(){
        // Opens a chooser for content of any image type; CATEGORY_OPENABLE limits it to items that
        // can be opened as streams.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT); // 调用android的图库
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // A result with no pending callback, for example after the menu's dismiss already
            // answered it, is dropped.
            if(mUploadMessage == null && mUploadCallbackAboveL == null){
                return;
            }
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // Cancelled or empty picks give null for the single-URI callback.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (mUploadCallbackAboveL != null) {
                    // The array callback takes the ClipData-aware path below.
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if(requestCode == REQ_CAMERA){
                if(mUploadCallbackAboveL != null){
                    // A cancelled camera answers no file.
                    Uri[] uris = resultCode == RESULT_OK ? new Uri[]{Uri.fromFile(new File(mImageFilePath))} : new Uri[0];
                    mUploadCallbackAboveL.onReceiveValue(uris);
                    mUploadCallbackAboveL = null;
                } else if(mUploadMessage != null){
                    // The single-URI callback gets the saved file's URI, or null on cancel.
                    Uri uri = resultCode == RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
        }catch (Exception e){
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode,int resultCode,Intent data) {

        // Every path answers the array callback exactly once and then clears it.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[0];
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Multi-select answers arrive as ClipData, one URI for each item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string replaces the ClipData array with that one URI: three clip
                // items and no data string give three URIs, but with a data string only one is
                // sent.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // A cancel leaves results null, and that case is answered with an empty array.
        if (results != null){
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }else{
            Uri[] rew = new Uri[0];
            mUploadCallbackAboveL.onReceiveValue(rew);
            mUploadCallbackAboveL = null;
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish()  {
        super.finish();
        // Zero animations make the activity close without a transition; onPause does the same for
        // leaving.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }


    /**
     * Subclass hook that runs after the WebView settings and before the first load.
     */
    public void otherInit(){
        //nothing
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saved handler goes back only if this activity is still the default, so a handler
        // installed later by other code is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        try {
            // Loading a blank page and removing the clients before destroy stops further page work
            // and callbacks into this finished activity; any exception, such as a null webView
            // after a failed initView, is ignored.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.setTag(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key walks the WebView history and closes the activity only when there is no
            // history left; returning true consumes the key.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null) {
                if (webView.canGoBack()) {
                    // LOAD_NO_CACHE makes the previous page reload from the network, and this
                    // cache mode then stays on the WebView for the rest of its life.
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This activity's resources come from the context returned by LanguageUtils.updateLanguage
        // rather than the one the system passes in.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));
    }
}
