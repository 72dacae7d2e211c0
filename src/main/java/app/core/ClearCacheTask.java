/*
 * Clears the cache for the host activity of the given settings fragment on a background thread,
 * then shows a success toast on the settings screen when the task completes.
 */
package app.core;

import ccc71.cpu.huawei.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public class ClearCacheTask extends BackgroundTask2 {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settings;

    public ClearCacheTask(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
        super(10);
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // getActivity returns null if the fragment has been detached by the time this runs.
        ViewUtils.getInstance().clearCache(fragment.getActivity());
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        MessageUtil.showToast(settings, R.string.text_op_success, false);
    }
}
