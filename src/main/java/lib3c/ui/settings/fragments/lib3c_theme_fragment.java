// provisional: owned by issue 14
package lib3c.ui.settings.fragments;

import androidx.fragment.app.Fragment;

public class lib3c_theme_fragment extends Fragment {
}
