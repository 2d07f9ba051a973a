/*
 * Callers show this dialog through onFramentShow, which records the host activity before adding
 * the fragment; onCreate tears the fragment down at once if mActivity is still null. Subclasses
 * inflate their layout with getRootView and look up children with obtainView. The lifecycle
 * callbacks set up the dialog window for full-screen display: they hide system navigation, extend
 * into display cutouts, keep the window unfocusable until it is shown and swallow the back key.
 * The locale state captured in onAttach is shared with dismiss and onRemove, which write it back
 * into the resources.
 */
package com.quadania.mobileappsdk.sdk.view;

import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import java.util.Locale;

/**
 * Base for the SDK dialogs. It applies the SDK language on attach and restores the earlier locales
 * on dismiss and onRemove. It shows frameless and cannot be closed by back or outside taps.
 */
public class GABaseDialogFragment extends DialogFragment {

    private static final String TAG = "GABaseDialogFragment";
    /**
     * Host activity. It must be set before onCreate, as onFramentShow does, or the fragment
     * removes itself; onCreate then replaces it with getActivity().
     */
    public Activity mActivity;

    private Context mContext;
    /**
     * Resources configuration read at attach. dismiss and onRemove put the saved locales back into
     * it and reapply it.
     */
    private Configuration mConfiguration;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try{
            // The locale list is read before updateConfiguration, so it holds the locales in
            // effect before the SDK language is applied.
            mConfiguration = getResources().getConfiguration();
            locales = getResources().getConfiguration().getLocales();
            Log.i("loacal", "onAttach: " + mConfiguration.getLocales().toLanguageTags());
            // Only the configuration of the context LanguageUtils returns is used. It is pushed
            // into this fragment's resources so later string lookups follow the SDK language.
            Context cx = LanguageUtils.updateLanguage(context);
            getResources().updateConfiguration(
                    cx.getResources().getConfiguration(),
                    getResources().getDisplayMetrics());
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Locales saved in onAttach for restoring on dismiss or onRemove.
     */
    LocaleList locales;
    Locale locale;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no host activity set, the fragment dismisses itself, runs its teardown callbacks
        // directly and returns before setStyle.
        if (mActivity == null) {
            dismissAllowingStateLoss();
            onDestroyView();
            onDestroy();
            onDetach();
            return;
        }
        Log.d(TAG, "onCreate: "+mActivity + "; getActivity = " + getActivity());
        try {

            mActivity = getActivity();
            // setStyle must run in onCreate, before the dialog is built, for the frameless style
            // and theme to apply.
            setStyle(DialogFragment.STYLE_NO_FRAME,
                    ResourceUtil.getStyleId(mActivity, "evvenia_base_style_fragment_dialog"));
        } catch (Throwable e) {
            // A failed style lookup removes the fragment instead of showing it.
            onRemove();
            e.printStackTrace();
        }
    }
    private View rootView;

    /**
     * Inflates without attaching to the container and keeps the view for obtainView.
     */
    public View getRootView(ViewGroup container, int layoutId) {
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Returns null until getRootView has been called.
     */
    public View obtainView(int viewId) {
        if (rootView == null)
            return null;
        return rootView.findViewById(viewId);
    }

    /**
     * Captured in onActivityCreated and used later by the show listener set in onViewCreated.
     */
    private Window mDialogWindow;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        try{
            mDialogWindow = getDialog().getWindow();
            PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            // System bar visibility handling is only installed when the fragment is shown as a
            // dialog.
            if (getShowsDialog()) {
                PopupUtils.systemVisbleChange(mDialogWindow.getDecorView());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // From Android P, lets the dialog window draw into display cutouts on the short edges;
            // failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if(getDialog()!= null && getDialog().getWindow() !=null){
                    WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getDialog().getWindow().setAttributes(lp);
                }
            }
        }catch (Throwable t){
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the dialog appears; the show listener below clears it once the window is up.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 在dialog上设置沉浸式模式
                mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
                // 在 dialog 可获取焦点后将 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 的标记清除，这样返回键才能生效
            }
        });
        // Neither back nor outside taps can cancel. The key listener below also consumes back, so
        // it never reaches the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Window window = null;
        // Reapplies PopupUtils.hide to the host window. This is skipped when the fragment is no
        // longer attached.
        if (getActivity() != null) {
            window = getActivity().getWindow();
        }
        if (window != null) {
            PopupUtils.hide(window);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
        try{
            Window window = getDialog().getWindow();
            // Applied on every start, so the dialog window draws behind translucent status and
            // navigation bars.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }catch (Throwable t){
            t.printStackTrace();
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if(getDialog() != null && getDialog().getWindow() != null){
            // Sets the window animation resource to 0 at stop, so no window animation is used for
            // this dialog from then on.
            getDialog().getWindow().setWindowAnimations(0);
            Log.d(TAG, "onStop: setWindowAnimations");
        }
    }

    /**
     * Reads the host activity from IZTLibBase before adding, which onCreate relies on. The isAdded
     * check stops a second add of the same instance. commitAllowingStateLoss lets the add go
     * through even after the host has saved its state.
     */
    public void onFramentShow(FragmentManager fragmentManager, String tag) {
        mActivity = IZTLibBase.getInstance().getActivity();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!isAdded()) {
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public void onRemove() {
        try {
            // A destroyed fragment manager is only logged; removal still goes on.
            if (getActivity() != null && getActivity().getFragmentManager().isDestroyed()) {
                Log.e(TAG, "FragmentManager isDestroyed or isStateSaved");
            }
            // Restores the locales captured in onAttach, as dismiss() does.
            if (mConfiguration != null && isAdded()) {
                // The isAdded check guards getResources, which needs an attached fragment.
                mConfiguration.setLocales(locales);
                getResources().updateConfiguration(mConfiguration, getResources().getDisplayMetrics());
            }
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: ; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            // Runs onDestroyView on the IZTLibBase activity's UI thread, which reapplies
            // PopupUtils.hide to the host window if one is still reachable.
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDestroyView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the container found by that id name the bg2 background. A missing view or a drawable
     * id of 0 leaves it unchanged, and any error is ignored.
     */
    public void initBottomBg(View view) {
        try {
            View  linearAntiaddictionRoot = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_antiaddiction_root_lin"));
            if (linearAntiaddictionRoot != null) {
                int resId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg2");
                if (resId != 0) {
                    linearAntiaddictionRoot.setBackgroundResource(resId);
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * Same lookup as initBottomBg, for the small-background container and drawable.
     */
    public void initBottomSmallBg(View view) {
        try {
            View  linearAntiaddictionRoot = view.findViewById(ResourceUtil.getId(getActivity(), "evvenia_base_id_main_lay_small_bg"));
            if (linearAntiaddictionRoot != null) {
                int resId = ResourceUtil.getDrawableId(getActivity(), "evvenia_base_main_ui_bg");
                if (resId != 0) {
                    linearAntiaddictionRoot.setBackgroundResource(resId);
                }
            }
        } catch (Throwable t) {

        }
    }
    @Override
    public void dismiss() {
        // super.dismiss runs before the locale restore. Unlike onRemove, the restore does not
        // check isAdded, so an error from a detached fragment ends in the empty catch.
        super.dismiss();
        try{
            if(mConfiguration != null){
                mConfiguration.setLocales(locales);
                Log.i("loacal", "dismiss: " + mConfiguration.getLocales().toLanguageTags());
                getResources().updateConfiguration(
                        mConfiguration,
                        getResources().getDisplayMetrics());
            }
        }catch (Throwable t){

        }
        dismissAllowingStateLoss();
    }
}
