/*
 * Base for fragments whose subclasses name a layout and set up its views: the layout is inflated
 * through setView2 and then initViews runs on it. On a configuration change the same layout is
 * reapplied with updateView2 and initViews runs again, so it must cope with repeated calls.
 */
package app.core;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Abstract fragment class for layout
 */
public abstract class LayoutFragment extends BaseFragment {

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setView2(inflater, container, getLayoutId());
        initViews();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateView2(getLayoutId());
        initViews();
    }
}
