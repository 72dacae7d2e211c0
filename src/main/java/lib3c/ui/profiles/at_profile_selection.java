/*
 * Lets the user pick a profile from a dialog, or activates one directly when the launching intent
 * names it. onCreate looks for a profile id passed as a long extra or, failing that, as a numeric
 * string. A valid id goes straight to ProfileActivator and the screen closes without any UI.
 * Otherwise ProfileLoadTask reads the profiles off the main thread and builds a label for each.
 * Its onPostExecute then shows them as a cancelable list dialog whose clicks and cancel go to
 * DialogClickListener and ProfileCancelListener.
 */
package lib3c.ui.profiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.core.BackgroundTask2;
import app.core.ButtonDialogActivity;
import app.core.DialogClickListener;
import app.core.DialogFactory;
import app.core.MessageUtil;
import app.core.ProfileActivator;
import app.core.ProfileCancelListener;
import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.ProfilePrefs;
import app.core.Prefs;
import app.core.StringUtils2;
import app.core.ThemedAlertBuilder;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

public class at_profile_selection extends ButtonDialogActivity {
    /**
     * True when launched with the profile shortcut action.
     */
    public boolean shortcutMode = false;
    /**
     * True when started for a result, since getCallingActivity is non-null only then.
     */
    public boolean forResult = false;

    /** A task of this screen; the dialog's cancel listener finishes its outer screen. */
    public abstract class ProfileTask extends BackgroundTask2 {
        public final at_profile_selection outer = at_profile_selection.this;

        public ProfileTask() {
            super(10);
        }
    }

    /** Loads the profiles and their labels, then lists them in a dialog. */
    public class ProfileLoadTask extends ProfileTask {
        public final at_profile_selection activity = at_profile_selection.this;
        /**
         * Filled in doInBackground; profiles and labels share indexes, so list position i in the
         * dialog is profiles[i].
         */
        public ProfileEntry[] profiles = null;
        public String[] labels = null;

        @Override
        public Object doInBackground(Object[] params) {
            Context context = ((Activity) params[0]).getApplicationContext();

            // get profiles
            ProfileDatabase db = new ProfileDatabase(context);
            // The database is closed right after reading, before any labels are built.
            ArrayList<ProfileEntry> globalProfiles = db.getProfiles();
            db.close();

            // get current profile
            Prefs.load(context);
            long currentProfileId = ProfilePrefs.getCurrentProfileId();

            // generate labels
            profiles = globalProfiles.toArray(new ProfileEntry[0]);
            labels = new String[profiles.length];
            for (int i = 0; i < profiles.length; i++) {
                labels[i] = profiles[i].name;
                // An entry is tagged active when its lastUsed equals the stored current profile
                // id.
                if (profiles[i].lastUsed == currentProfileId) {
                    labels[i] += " (" + getString(R.string.text_profile_active) + ")";
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (isFinishing())
                return; // safeguard in case of quick back press

            // With no profiles, a message is shown and the screen closes instead of opening an
            // empty dialog.
            if (profiles == null || profiles.length == 0) {
                MessageUtil.showMessage(
                        getApplicationContext(),
                        R.string.text_no_profiles,
                        false
                );
                finish();
                return;
            }

            ThemedAlertBuilder builder = DialogFactory.create(at_profile_selection.this);
            builder.withTitle(R.string.title_profile_selection);
            builder.withCancelable(true);
            builder.withOnCancelListener(new ProfileCancelListener(this));
            builder
                    .setItems(labels, new DialogClickListener(this, 0))
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener(this, 1))
                    .show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib3c_activity_empty);

        Intent intent = getIntent();
        if (intent != null) {
            shortcutMode = "ccc71.at.profile.shortcut".equals(intent.getAction());
            forResult = getCallingActivity() != null;
            // The id may come as a long or as a string; -1 marks it absent, and a string that
            // fails to parse also falls back to -1.
            long profileId = intent.getLongExtra("ccc71.at.profile.id", -1);
            if (profileId == -1) {
                String id = intent.getStringExtra("ccc71.at.profile.id");
                if (id != null)
                    profileId = StringUtils2.parseLong(id, -1L);
            }
            // A named profile is applied at once and the screen finishes without showing anything.
            if (profileId != -1) {
                ProfileActivator.resetProfile(getApplicationContext(), profileId);
                finish();
                return;
            }
        }

        // Passing this activity lets doInBackground take the application context from params[0].
        new ProfileLoadTask().execute(new Activity[]{this});

    }
}
