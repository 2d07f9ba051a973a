/*
 * Base dialog fragment for the popups. Subclasses inflate their layout through getRootView, which
 * keeps the root so obtainView can find child views, and they set animaType before the window is
 * configured. In onActivityCreated the dialog window is extended into the display cutout, the
 * system bars are hidden, and a window animation is chosen; onStart makes the bars translucent and
 * onStop turns animations off. The window stays unfocusable until it is shown, and athenaShow adds
 * the fragment at most once per tag.
 */
package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialogFragment extends DialogFragment
{

    private static  final  String TAG = "BaseDialogFragment";

    /**
     * Picks the window animation style: 1, 2, 3 and 4 each map to a named style resource. Any
     * other value, including the default 0, leaves the theme's animation in place.
     */
    public int animaType;
    private View rootView;
    private Window mDialogWindow;

    public View getRootView(ViewGroup container, int layoutId)
    {
        rootView = LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
        return rootView;
    }

    /**
     * Returns null until getRootView has run, and searches only the view inflated most recently.
     */
    public View obtainView(int id)
    {
        if (rootView == null)
        {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        try
        {
            // getDialog() is null when the fragment is not shown as a dialog. The resulting
            // exception is caught, which skips all window setup below.
            mDialogWindow = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = mDialogWindow.getAttributes();

            // 布局延伸到刘海区域
            if (Build.VERSION.SDK_INT >= 28) {
                // The cutout mode exists only from API 28, hence the version check.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            mDialogWindow.setAttributes(layoutParams);
            PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            if (getShowsDialog())
                PopupUtils.systemVisbleChange(mDialogWindow.getDecorView());


            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            if (animaType == 2)
                params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogDownUpAnimation", "style");
            else if (animaType == 1)
                params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimation", "style");
            else if(animaType == 3)
                params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationRight", "style");
            else if(animaType == 4)
                params.windowAnimations = PopupUtils.getId(getActivity(), "AthenaFragmentDialogAnimationTop", "style");


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//显示前暂时不可获取焦点
        getDialog().setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//显示后恢复可获取焦点
                // mDialogWindow was set in onActivityCreated, which runs before the dialog is
                // shown.
                PopupUtils.hideBottomUIMenu(mDialogWindow.getDecorView());
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Re-applies PopupUtils.hide to the host activity's window once the dialog view is gone,
        // but only if the fragment is still attached to an activity.
        Window window = getActivity() != null ? getActivity().getWindow() : null;
        if (window != null)
            PopupUtils.hide(window);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.d(TAG, "onStart: ");
        try
        {
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // 关闭窗口动画
            getDialog().getWindow().setWindowAnimations(0);
            Log.d(TAG, "onStop: setWindowAnimations");
        }
    }

    /**
     * Adds the fragment only when it is not already added and no fragment holds the tag, so
     * repeated calls do not stack duplicates. commitAllowingStateLoss lets the add run even after
     * the activity has saved its state.
     */
    public void athenaShow(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }
}
