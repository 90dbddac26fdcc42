// Stand-in for the maker's base library (com.dzm.liblibrary): the base fragment, which inflates
// its BindLayout and then calls initView and initClick.
package com.dzm.liblibrary.ui.fmt;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dzm.liblibrary.anotate.BindLayout;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** The host context, set in onAttach. */
    protected Context mContext;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BindLayout bindLayout = getClass().getAnnotation(BindLayout.class);
        rootView = bindLayout == null ? null : inflater.inflate(bindLayout.value(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView();
        initClick();
    }

    /** Finds a view in this fragment's layout (null before the view exists). */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected abstract void initView();

    protected void initClick() {
    }

    @Override
    public void onClick(View v) {
    }
}
