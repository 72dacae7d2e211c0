/*
 * Activity styled as a title-less dialog, light or dark according to Prefs, that hosts a fragment
 * in a full-size LinearLayout with id content_view. showFragment creates the class through the
 * fragment factory, passes args and adds the fragment to that layout. This means onCreate must
 * already have run. onPause and onResume forward to the hosted BaseFragment's onHidden2 and
 * onShown2.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ccc71.cpu.huawei.R;

@SuppressLint({"Registered", "InlinedApi"})
public class DialogActivity extends BaseActivity {
    public Fragment fragment;

    public void showFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        // Each call adds another fragment, and the field keeps only the last one, which is the one
        // that receives the pause and resume calls.
        fragment = getSupportFragmentManager().getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_view, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window and to views
        // created afterwards.
        setTheme(Prefs.isLightTheme() ? R.style.AT_Theme_Dialog_Light_NoTitle : R.style.AT_Theme_Dialog_Dark_NoTitle);
        super.onCreate(savedInstanceState);

        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setId(R.id.content_view);
        setContentView(rootLayout);
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onHidden2();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onShown2();
        }
    }
}
