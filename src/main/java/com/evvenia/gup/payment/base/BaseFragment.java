/*
 * Base for payment fragments. onCreateView first creates mPayWebView, then asks the subclass for a
 * layout and binds it. setLayout may return a View, used as it is, or an Integer layout id,
 * inflated without attaching to the container; any other type fails the cast.
 */
package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenia.gup.payment.ui.web.PayWebView;

import androidx.fragment.app.Fragment;

/**
 * 支付页面的 Fragment：先建好 PayWebView，再由子类给出页面并绑定
 */
public abstract class BaseFragment extends Fragment {
    protected PayWebView mPayWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before onBindView runs, so subclasses can already use it while binding.
        mPayWebView = new PayWebView(getContext());
        Object layout = setLayout();
        View root = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        onBindView(savedInstanceState, root);
        return root;
    }

    public abstract Object setLayout();

    public abstract void onBindView(Bundle savedInstanceState, View rootView);
}
