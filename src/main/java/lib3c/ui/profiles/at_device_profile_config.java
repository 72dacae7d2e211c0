/*
 * Edits one device profile in a tabbed screen and hands it back to the caller as an activity
 * result. onCreate rebuilds the Profile from the intent's serialized string, along with its on/off
 * flag, the tab to show and its type bits. It then adds a CPU tab and, for an 'on' profile with a
 * detected GPU, a GPU tab, both only when control is allowed. When the lowest type bit is set on
 * an 'on' profile, a background check adds an init.d tab later if the script directory exists. OK
 * returns the same three extras onCreate reads, so caller and screen round-trip through the same
 * keys.
 */
package lib3c.ui.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.core.BackgroundTask2;
import app.core.ConfigBase;
import app.core.FileItem2;
import app.core.GpuControl;
import app.core.GpuProfileFragment;
import app.core.PathFiles;
import app.core.Profile;
import app.core.ProfileInitdFragment;
import app.core.TabPagerAdapter;
import app.core.TabbedActivity;

import ccc71.cpu.huawei.R;

import lib3c.lib3c_state;

public class at_device_profile_config extends TabbedActivity implements View.OnClickListener {

    /**
     * Profile being edited; its toString() output is the serialized form sent back on OK.
     */
    public Profile config;
    /**
     * True for an 'on' profile; it chooses the title and gates the GPU and init.d tabs.
     */
    public boolean profileOn;
    /**
     * Type bit field from the caller; it stays 0 when there is no intent, so the init.d check does
     * not run then.
     */
    public long profileType;

    /**
     * Tab index shown when the caller asks for none.
     */
    public static final int DEFAULT_POSITION;
    static {
        DEFAULT_POSITION = 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_ok) {
            // These are the same extra keys onCreate reads, so a caller can pass the result
            // straight back in to edit again.
            Intent result = new Intent();
            result.putExtra("ccc71.at.profile.config", config.toString());
            result.putExtra("ccc71.at.profile.config.type", profileOn);
            result.putExtra("ccc71.at.profile.type", profileType);
            setResult(RESULT_OK, result);
            finish();
        }
        else if (id == R.id.button_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int profileShowOnly = DEFAULT_POSITION; //default showing the first tab
        Intent intent = getIntent();
        // Without an intent, an empty profile starts as 'on' and profileType keeps its default of
        // 0.
        if (intent == null) { // Trying to create a new profile
            config = new Profile(null);
            profileOn = true;
        }
        else {
            // Existing profile in config, see which one to show
            config = new Profile(intent.getStringExtra("ccc71.at.profile.config"));
            profileOn = intent.getBooleanExtra("ccc71.at.profile.config.type", true);
            //showing the tab passed in profileShowOnly
            profileShowOnly = intent.getIntExtra("ccc71.at.profile.config.show", DEFAULT_POSITION);
            profileType = getIntent().getLongExtra("ccc71.at.profile.type", 0);
            // Logged as eight hex digits, e.g. type 1 prints 0x00000001.
            Log.d("3c.profiles", "Loaded profile type " + String.format("0x%08x", profileType));
        }
        setContentView(R.layout.at_device_profile_config);

        int page = 0;
        if (profileOn){
            setTitle(R.string.activity_device_profile_son);
        } else {
            setTitle(R.string.activity_device_profile_soff);
        }
        boolean gputhere = false;

        if (lib3c_state.controlAllowed) {
            addTab("cpu", getString(R.string.text_cpu), CpuCoresFragment.class, null);
            if (profileOn) {
                GpuControl control = new GpuControl(getApplicationContext());
                if (control.detectGpus()) {
                    addTab("gpu", getString(R.string.text_gpu), GpuProfileFragment.class, null);
                    gputhere = true;
                }
            }
        }
        // The init.d tab is added asynchronously after setupAdapter has run, so it lands after the
        // CPU and GPU tabs, and the adapter and tab strip must be refreshed by hand.
        if ((profileType & 1L) != 0 && profileOn) {
            new BackgroundTask2(10) {
                public boolean success = false;

                @Override
                public Object doInBackground(Object[] params) {
                    // get status of init.d
                    FileItem2 newFile2 = PathFiles.fromPath(ConfigBase.getScriptDir());
                    success = newFile2.exists();
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    if (isFinishing())
                        return; // safeguard in case of quick back press

                    // if we have init.d scripts, add init.d tab
                    if (success) {
                        addTab("initd", getString(R.string.text_initd_script), ProfileInitdFragment.class, null);
                        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (tabStrip != null) {
                            tabStrip.refreshTabs();
                        }
                    }

                }
            }.execute(new Activity[]{this});
        }
        setupAdapter();

        // Now shows the right tab that was selected by passing the profileShowOnly from the calling activity
        if (gputhere && profileShowOnly != 0) {
            page = profileShowOnly + 1;
        }
        else {
            page = profileShowOnly;
        }

        pager.setCurrentItem(page);

        if (tabStrip != null){
            tabStrip.initTabs();
        }
        // Both buttons are wired only if the layout provides them; onClick tells them apart by id.
        View view = findViewById(R.id.button_ok);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = findViewById(R.id.button_cancel);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public String getHelpUrl() {
        return "https://docs.example/android/?q=node/2510";
    }

    @Override
    public String describe() {
        return null;
    }
}
