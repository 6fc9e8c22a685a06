/*
 * Delays a fragment's data loading until the user can see it, combining two signals. onViewCreated
 * covers a fragment that is already visible when its view is made, and setUserVisibleHint covers
 * one that becomes visible later, such as a page swiped into view. Both go through load, where
 * isLoaded lets lazyLoad run once unless isAlways is set.
 */
package com.lm.library.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment base: inflates getLayoutResId() into parentView, then calls finishCreateView; lazyLoad
 * runs the first time the fragment is visible once its view exists, or every time when isAlways.
 */
public abstract class RxBaseLazyFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected View parentView;
    protected boolean isAlways;
    /**
     * Never reset, even when the view is destroyed, so a recreated view does not trigger lazyLoad
     * again unless isAlways is true.
     */
    private boolean isLoaded;

    public abstract int getLayoutResId();

    public abstract void finishCreateView(Bundle state);

    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // finishCreateView runs before load so that lazyLoad can use the views it set up.
        finishCreateView(savedInstanceState);
        if (getUserVisibleHint()) {
            load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints can arrive before onCreateView; the parentView check skips those, and
        // onViewCreated catches up through getUserVisibleHint.
        if (isVisibleToUser && parentView != null) {
            load();
        }
    }

    private void load() {
        if (!isLoaded || isAlways) {
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * Takes effect at the next visibility change; it does not trigger a load by itself.
     */
    public void isRefreshAlways(boolean always) {
        isAlways = always;
    }

    public FragmentActivity getSupportActivity() {
        return getActivity();
    }

    public String getRsString(int resId) {
        return getResources().getString(resId);
    }
}
