/*
 * Base fragment that stores the host activity's display metrics in onCreate and binds annotated
 * views and events through xUtils. Binding normally happens by inflating in onCreateView. If a
 * subclass replaces onCreateView, it happens instead on the existing view in onViewCreated.
 */
package com.garrobex.xutils3lib.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public class BaseFragment extends Fragment {

    public DisplayMetrics dm;
    /**
     * Set in onCreateView so that onViewCreated skips a second injection.
     */
    private boolean injected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = new DisplayMetrics();
        // getActivity() is dereferenced here, so this works only while the fragment is attached.
        BaseFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 在 onCreateView 中注入View和事件
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            // 在 onViewCreated 处理其他注解的View事件
            x.view().inject(this, this.getView());
        }
    }

}
