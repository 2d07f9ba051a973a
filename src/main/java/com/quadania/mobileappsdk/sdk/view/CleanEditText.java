/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when a touch is released over that icon. The view registers itself as its own
 * focus, text and editor-action listener in init. Focus changes record hasFoucs, and text changes
 * only toggle the icon while that flag is set. setClearIconVisible sizes the icon once from the
 * view height and swaps only the right compound drawable. The nested key listener accepts the
 * fixed character set that getString builds.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 带清空按钮的EditText
 */
public class CleanEditText extends EditText implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener{
    /**
     * Icon shown as the right compound drawable. It comes from the layout's right drawable if one
     * is set, otherwise from a drawable resource.
     */
    private Drawable mClearDrawable;
    /**
     * Last focus state seen by onFocusChange; onTextChanged only updates the icon while it is
     * true.
     */
    private boolean hasFoucs;
    /**
     * Side length in pixels the icon was sized to. 0 means not yet sized, so setClearIconVisible
     * keeps trying until the view has a height.
     */
    private int delImageWidth = 0;
    /**
     * The other constructors chain here, so init runs once, after the super constructor has
     * applied the XML attributes, including any right drawable.
     */
    public CleanEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CleanEditText(Context context) {
        this(context, null);
    }

    public CleanEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init(Context context) {
        try{
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
            // drawable.
            mClearDrawable = getCompoundDrawables()[2];
            //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
            if (mClearDrawable == null) {
                mClearDrawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context,"evvenia_base_image_et_delete_nor"));
            }
            //默认设置隐藏图标
            setClearIconVisible(false);
            //设置焦点改变的监听
            setOnFocusChangeListener(this);

            // Because the view is its own focus, text and editor listener, a caller that later
            // calls setOnFocusChangeListener or setOnEditorActionListener replaces this instance,
            // and the icon no longer follows focus.
            addTextChangedListener(this);
            setOnEditorActionListener(this);
        }catch (Exception e){
            e.printStackTrace();
            // A failure such as a missing drawable resource is logged, and the listeners after the
            // failing line are not registered.
            GiantSDKLog.getInstance().e("CleanEditText e : " + e.toString());
        }

    }



    /**
     ****** 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     ****** 当我们抬起的位置 在 EditText的宽度 - getTotalPaddingRight() - 50 和
     ****** EditText的宽度 - getPaddingRight() 之间我们就算点击了图标，竖直方向没有考虑
     */


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // The icon area only counts while a right drawable is shown, so releases there while
            // it is hidden are handled as normal touches.
            if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
                // Horizontal band from 50 px left of the drawable area to the right padding. With
                // width 600, total right padding 80 and right padding 20, x between 470 and 580
                // (exclusive) clears the text.
                if (event.getX() > getWidth() - getTotalPaddingRight() -50 && event.getX() < getWidth() - getPaddingRight()) {
                    setText("");
                }
            }
        // The event still reaches EditText's own handling, whether or not the text was cleared.
        return super.onTouchEvent(event);
    }

    /**
     * 当CleanEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        hasFoucs = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon reflects the current text; losing focus hides it.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */

    protected void setClearIconVisible(boolean visible) {
        // The icon is sized on the first visible request after layout, as a square half the view
        // height: height 90 gives 45 by 45. Before layout getHeight is 0, so delImageWidth stays 0
        // and a later call retries.
        if(delImageWidth == 0 && visible && getHeight() > 0 && mClearDrawable != null){
            int w = (int)((double)getHeight()*0.5);
            delImageWidth = w;
            mClearDrawable.setBounds(0, 0, w, w);
        }
        Drawable right = visible ? mClearDrawable : null;
        // 图标已显示时无需重复设置
        if (getCompoundDrawables()[2] != null && right != null) {
            return;
        }
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text changed while unfocused, such as by a programmatic setText, leaves the icon as it
        // is.
        if(hasFoucs){
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Accepts only the characters from getString and reports plain text as the input type. It
     * takes effect only once passed to setKeyListener.
     */
    NumberKeyListener keyListener = new NumberKeyListener() {
        @NonNull
        @Override
        protected char[] getAcceptedChars() {
            // The accepted set is rebuilt on each call.
            return (getString()).toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_TEXT;
        }
    };
    /**
     * Builds the accepted set in four runs: lowercase letters, uppercase letters, underscore with
     * digits, then punctuation. That gives 26 + 26 + 11 + 14 = 77 characters.
     */
    private String getString(){
        StringBuilder str = new StringBuilder();
        String tmp = "qwertyuiopasdfghjklzxcvbnm";
        for(int i = 0; i < tmp.length(); i++){
            str.append(tmp.charAt(i));
        }
        tmp = "QWERTYUIOPLKJHGFDSAZXCVBNM";
        for(int i = 0; i < tmp.length(); i++){
            str.append(tmp.charAt(i));
        }
        tmp = "_0987654321";
        for(int i = 0; i < tmp.length(); i++){
            str.append(tmp.charAt(i));
        }
        tmp = "!@#$%^&*-=+|?.";
        for(int i = 0; i < tmp.length(); i++){
            str.append(tmp.charAt(i));
        }

        return str.toString();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next and done are only logged. Returning false leaves the action to the default TextView
        // handling.
        switch (actionId){
            case EditorInfo.IME_ACTION_NEXT:{
                GiantSDKLog.getInstance().d(" action next");
                break;
            }
            case EditorInfo.IME_ACTION_DONE:{
                GiantSDKLog.getInstance().d(" action done");
                break;
            }
        }
        return false;
    }
}
