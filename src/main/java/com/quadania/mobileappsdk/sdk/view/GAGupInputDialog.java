/*
 * A floating input dialog that edits a copy of another field's value. The show methods copy text,
 * hint, input type and, where found, the length limit, then display the dialog.
 * AboveInputMethodDialog receives the layout id and the edit field through getContextViewResource
 * and getEditText. initView wires the field, confirm button, clear icon and eye toggle. The
 * InputDialogListener gets onInput with the full text after each change, and onConfirm with a
 * code: 0 for the IME next or done action, 1 for the button, 2 when masking turns on and 3 when it
 * turns off.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GAGupInputDialog extends AboveInputMethodDialog {
    private EditText et_input;
    private Button btn_input;
    private ImageView evvenia_base_id_ipdialog_input_del, evvenia_base_id_ipdialog_input_eyes;
    /**
     * Single receiver of input and confirm events; while null, those events are dropped.
     */
    private InputDialogListener mInputDialogListener;

    public GAGupInputDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContextViewResource() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_float_input");
    }

    @Override
    protected EditText getEditText() {
        return et_input;
    }

    @Override
    protected void initView() {
        et_input = findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_ipdialog_input_edit"));
        btn_input = findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_ipdialog_input_btn"));
        evvenia_base_id_ipdialog_input_del = findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_ipdialog_input_del"));
        evvenia_base_id_ipdialog_input_eyes = findViewById(ResourceUtil.getId(getContext(),"evvenia_base_id_ipdialog_input_eyes"));
        et_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_input.setImeActionLabel("下一步", EditorInfo.IME_ACTION_DONE);
        et_input.setSingleLine(true);
        et_input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Next and done both close the dialog before onConfirm(0), so the listener runs
                // after dismissal. Returning false keeps the default editor handling.
                switch (actionId){
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:{
                        dismiss();
                        if(mInputDialogListener != null){
                            mInputDialogListener.onConfirm(0);
                        }
                    }
                }
                return false;
            }
        });
        //设置输入框文字变化的监听
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the text on every change, including setText from show and
                // from the clear button.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Forwards the whole current text, not the changed range; programmatic setText
                // triggers this too.
                if (s != null) {
                    String input = s.toString();
                    if (mInputDialogListener != null) {
                        mInputDialogListener.onInput(getEditText(), input);
                    }
                }
            }
        });
        //设置按钮焦点变化的监听
        btn_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refreshes the clear icon when the confirm button gains or loses focus.
                setClearIconVisible(et_input.getText().length() > 0);
            }
        });

        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports onConfirm(1) for the button.
                dismiss();
                if(mInputDialogListener != null){
                    mInputDialogListener.onConfirm(1);
                }
            }
        });
        evvenia_base_id_ipdialog_input_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
            }
        });
        //切换密码明文/密文显示
        evvenia_base_id_ipdialog_input_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // eyeOpen true means the text is currently plain. A click masks it, shows eye_sel
                // and reports 2; otherwise it unmasks, shows eye_nor and reports 3.
                if(eyeOpen){
                    et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(),"evvenia_base_image_eye_sel"));
                    eyeOpen = false;
                    if(mInputDialogListener != null){
                        mInputDialogListener.onConfirm(2);
                    }
                }else{
                    et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(),"evvenia_base_image_eye_nor"));
                    eyeOpen = true;
                    if(mInputDialogListener != null){
                        mInputDialogListener.onConfirm(3);
                    }
                }
                // Keeps the cursor at the end after the transformation change, or at 0 when the
                // field is empty.
                et_input.setSelection(TextUtils.isEmpty(et_input.getText()) ? 0 : et_input.length());
            }
        });
    }

    /**
     * True while the text is shown plainly. It starts true and changes on the eye click and in the
     * password form of show.
     */
    private boolean eyeOpen = true;

    public void setmInputDialogListener(InputDialogListener l){
        mInputDialogListener = l;
    }

    /**
     * Hides the eye toggle and copies the source field. The length limit is applied after the
     * dialog is shown, and only when the source has one; otherwise et_input keeps filters from an
     * earlier show. A source with LengthFilter(11) limits the dialog field to 11.
     */
    public void show(EditText editText, String button_text){
        if(!TextUtils.isEmpty(button_text)) btn_input.setText(button_text);
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.GONE);
        show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType());
        int maxLength = getMaxLength(editText);
        if(maxLength > 0){
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }
    /**
     * Password form: shows the eye toggle and sets masking from isPsw. With isPsw true the text is
     * masked, eye_sel is shown and eyeOpen becomes false, without calling the listener.
     */
    public void show(EditText editText, String button_text, boolean isPsw){
        if(!TextUtils.isEmpty(button_text)) btn_input.setText(button_text);
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.VISIBLE);

        int maxlegth = getMaxLength(editText);
        if(maxlegth > 0){
            show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType(), maxlegth);
        }else{
            show(editText.getText().toString(),editText.getHint().toString(),editText.getInputType());
        }
        if(isPsw){
            et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(),"evvenia_base_image_eye_sel"));
            eyeOpen = false;
        }else{
            et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(),"evvenia_base_image_eye_nor"));
            eyeOpen = true;
        }
        et_input.setSelection(TextUtils.isEmpty(et_input.getText()) ? 0 : et_input.length());
    }

    /**
     * The length filter replaces all earlier filters on et_input, including one added by
     * setKeyListener. Because it is set after the text, text already longer than maxlegth is not
     * cut.
     */
    public void show(String text, String hint,int type, int maxlegth){
        show(text,hint,type);
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlegth)});
    }

    /**
     * setInputType failures are printed and ignored, so the dialog still shows. A null or empty
     * hint keeps the previous hint. The cursor moves to the end and the clear icon follows the
     * text before Dialog.show is called.
     */
    public void show(String text, String hint,int type) {
        try{
            et_input.setInputType(type);
        }catch (Throwable t){
            t.printStackTrace();
        }
        et_input.setText(text);
        if(!TextUtils.isEmpty(hint)){
            et_input.setHint(hint);
        }
        et_input.setSelection(et_input.getText().length());
        setClearIconVisible(et_input.getText().length() > 0);
        this.show();
    }


    /**
     * 设置清除图标的显示与隐藏
     */

    protected void setClearIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden clear icon takes no space.
        if(visible){
            evvenia_base_id_ipdialog_input_del.setVisibility(View.VISIBLE);
        }else{
            evvenia_base_id_ipdialog_input_del.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the limit by reflection from the mMax field of each filter whose class is exactly
     * InputFilter.LengthFilter. With several such filters the last one wins. With none, or on a
     * reflection error, it returns 0, which callers treat as no limit. Filters [AllCaps,
     * LengthFilter(20)] give 20.
     */
    private int getMaxLength(EditText editText){
        int getMaxLength = 0;
        try{
            InputFilter[] inputFilters = editText.getFilters();
            for (InputFilter filter : inputFilters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            getMaxLength = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getMaxLength;
    }


    /**
     * Puts a filter that limits input to getString's characters ahead of the existing filters.
     * Each call adds another copy, and nothing happens while et_input is null.
     */
    public void setKeyListener(){
        if(et_input != null){
            try{
                List<InputFilter> filters = new ArrayList<>();
                filters.add(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            String inserText = getString();
                            // Rejects the whole inserted chunk if any character is outside the
                            // set: pasting "ab c" inserts nothing because of the space. Deletions
                            // have end equal to start and pass.
                            if(end > start){
                                for(int i = start; i < end;i++){
                                    char a = source.charAt(i);
                                    if(!inserText.contains(String.valueOf(a))){
                                        return "";
                                    }
                                }
                            }
                        }catch (Throwable t){

                        }
                        // null keeps the insertion unchanged; this is also the result when the
                        // check throws.
                        return null;
                    }
                });
                if(et_input.getFilters().length > 0){
                    for(InputFilter f : et_input.getFilters()){
                        filters.add(f);
                    }
                }
                et_input.setFilters(filters.toArray(new InputFilter[]{}));
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    /**
     * Same 77-character set as CleanEditText.getString: letters of both cases, underscore, digits
     * and 14 punctuation marks.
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
}
