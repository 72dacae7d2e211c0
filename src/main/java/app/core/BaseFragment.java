package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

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

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Buttons get the icon of the theme in use, left of their text.
        for (int[][] buttons : new int[][][]{getButtonResources(), getRestartButtonIds()}) {
            if (buttons == null) continue;
            for (int[] button : buttons) {
                View v = view.findViewById(button[0]);
                if (v instanceof TextView)
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(ViewUtils.isLightTheme() ? button[2] : button[1], 0, 0, 0);
            }
        }
        startLoading();
    }

    @Override
    public void onHidden2() {
        super.onHidden2();
        saveSensorsOnExit();
    }

    /**
     * Starts reading what the screen shows, once its view exists.
     */
    public void startLoading() {
    }

    /**
     * Writes what was changed on the screen when the user leaves it.
     */
    public void saveSensorsOnExit() {
    }

    /**
     * The screen's buttons as {id, dark theme icon, light theme icon}; none by default.
     */
    public int[][] getButtonResources() {
        return null;
    }

    /**
     * The buttons that restart a service, as getButtonResources gives them.
     */
    public int[][] getRestartButtonIds() {
        return null;
    }
}
