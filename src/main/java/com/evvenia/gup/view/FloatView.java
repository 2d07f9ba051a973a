/*
 * Adds a text button to the activity's decor view, on the start edge and vertically centred;
 * clicking it opens the user centre through IZTLibBase. show builds the button lazily and
 * afterwards only toggles its visibility. hide sets it to GONE. destroy detaches it and drops the
 * reference, so the next show builds a fresh one.
 */
package com.evvenia.gup.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 游戏画面上的悬浮按钮，点击打开用户中心
 */
public class FloatView {
    private final Activity activity;
    private TextView ball;

    public FloatView(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The view is built only on the first show, or the first show after destroy, so repeated
        // calls do not stack extra buttons.
        if (ball == null) {
            ball = new TextView(activity);
            ball.setId(ResourceUtil.getId(activity, "evvenia_gup_id_float_ball"));
            ball.setText(ResourceUtil.getStringForResName(activity, "evvenia_gup_string_float_ball"));
            ball.setBackgroundColor(0xCC1E88E5);
            ball.setTextColor(0xFFFFFFFF);
            ball.setPadding(24, 16, 24, 16);
            ball.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IZTLibBase.getInstance().enterCenterQuadaNia();
                }
            });
            ((ViewGroup) activity.getWindow().getDecorView()).addView(ball, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        ball.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (ball != null) {
            ball.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        // Removes the button from whatever parent holds it. The field is cleared even when the
        // button is not attached, so the next show rebuilds it.
        if (ball != null && ball.getParent() instanceof ViewGroup) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        ball = null;
    }
}
