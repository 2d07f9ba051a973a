/*
 * Builds a frame around a given WebView. initView places the WebView, a centred 20 dp progress
 * spinner and a hidden retry panel into one transparent RelativeLayout and returns that layout.
 * This view is never drawn itself. After initView, callers use the two getters to show or hide the
 * spinner and the retry panel. The panel's button reloads the same WebView.
 */
package com.evvenia.gup.payment.ui.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

public class PayWebView extends View {
    /**
     * Kept from the constructor so that initView can build its child views.
     */
    private Context mContext;
    /**
     * Both this field and retryLayout are null until initView runs, and each call to initView
     * replaces them with new views.
     */
    private ProgressBar loadingBar;
    private LinearLayout retryLayout;
    public PayWebView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PayWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public View initView(final WebView webView) {

        RelativeLayout webbg = new RelativeLayout(mContext);
        webbg.setBackgroundColor(Color.TRANSPARENT);
        // The container and the WebView are both transparent, so nothing opaque is painted behind
        // the page.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Added first, so the spinner and the retry panel added later draw on top of it.
        webbg.addView(webView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        loadingBar = new ProgressBar(mContext);
        // The size is given in dp and converted with DipUtils for this display.
        RelativeLayout.LayoutParams pgparams = new RelativeLayout.LayoutParams(DipUtils.dip2px(20, mContext), DipUtils.dip2px(20, mContext));
        pgparams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The drawable is looked up by resource name at run time, like every ResourceUtil lookup
        // in this file.
        loadingBar.setIndeterminateDrawable(mContext.getResources().getDrawable(ResourceUtil.getDrawableId(mContext, "evvenia_pay_drawable_pgload")));
        webbg.addView(loadingBar, pgparams);

        //加载失败时显示的重试界面
        retryLayout = new LinearLayout(mContext);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        // The icon is added with no image, as child 0 of the panel.
        ImageView errorIcon = new ImageView(mContext);
        retryLayout.addView(errorIcon);

        TextView errorInfo = new TextView(mContext);
        errorInfo.setTextSize(14);
        errorInfo.setTextColor(Color.parseColor("#424243"));
        LinearLayout.LayoutParams txlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txlayoutparams.topMargin = DipUtils.dip2px(18, mContext);
        txlayoutparams.bottomMargin = DipUtils.dip2px(20, mContext);

        retryLayout.addView(errorInfo, txlayoutparams);

        Button btn_sure = new Button(mContext);

        btn_sure.setTextSize(16);
        btn_sure.setTextColor(Color.parseColor("#878788"));
        LinearLayout.LayoutParams sureparams = new LinearLayout.LayoutParams(DipUtils.dip2px(142, mContext), DipUtils.dip2px(46, mContext));
        sureparams.gravity = Gravity.CENTER;
        retryLayout.addView(btn_sure, sureparams);

        RelativeLayout.LayoutParams rlparmas = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        rlparmas.addRule(RelativeLayout.CENTER_IN_PARENT);
        webbg.addView(retryLayout, rlparmas);
        // Starts hidden; only callers that reach it through getRetryLayout can show it.
        retryLayout.setVisibility(View.GONE);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reloads the WebView captured from this call, so the panel stays tied to the view
                // passed to initView.
                webView.reload();
            }
        });

        // Both texts are looked up by resource name, so they follow the context's language.
        errorInfo.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_neterror"));
        btn_sure.setText(ResourceUtil.getStringForResName(mContext, "evvenia_pay_string_btn_retry"));
        return webbg;

    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public LinearLayout getRetryLayout() {
        return retryLayout;
    }
}
