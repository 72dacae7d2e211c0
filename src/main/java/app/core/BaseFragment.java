package app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * Fragment base of the tab screens: a SearchFragment whose help page is named by getHelpUrl.
 */
public class BaseFragment extends SearchFragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void inflateLayout(LayoutInflater inflater, ViewGroup container, int layout) {
        setView2(inflater, container, layout);
    }

    /**
     * Subclasses name their own help page; by default it is the one the activity gives.
     */
    public String getHelpUrl() {
        return super.getLabel();
    }

    @Override
    public String getLabel() {
        return getHelpUrl();
    }
}
