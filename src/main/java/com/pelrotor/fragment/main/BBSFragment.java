/*
 * Hosts a React Native root view inside a support Fragment. It starts the BBS component with the
 * route string as its only prop and unmounts it when the view is torn down.
 */
package com.pelrotor.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ralretix.android.R;

import com.facebook.react.ReactRootView;
import com.pelrotor.rn.RNTestFactroty;

/**
 * React Native 页面：按 setParams 给的路由（JSON 文字）显示 JS 端的页面，
 * 用 RNTestFactroty 共用的 ReactInstanceManager。宿主 RnActivity / MainActivity 负责生命周期转发。
 */
public class BBSFragment extends Fragment {

    /**
     * The component name the JS side must register so that startReactApplication can find it.
     */
    private static final String MODULE_NAME = "BBS";
    private String route;
    private ReactRootView reactRootView;

    /**
     * Must be called before onCreateView, which reads route only once; a later call does not reach
     * a page that has already started.
     */
    public void setParams(String route) {
        this.route = route;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bbs, container, false);
        reactRootView = (ReactRootView) view.findViewById(R.id.bbs_react_root);
        Bundle props = new Bundle();
        props.putString("route", route);
        reactRootView.startReactApplication(RNTestFactroty.getReactInstanceManager(getActivity()), MODULE_NAME, props);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (reactRootView != null) {
            // Unmounts before super and then clears the field, so a second onDestroyView skips the
            // unmount.
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        super.onDestroyView();
    }
}
