package app.core;

/**
 * Removes the profile that the profiles tab asked about, once confirmed, then lists the rest.
 */
public class ProfileTask extends BackgroundTask2<Void, Void, Void> {
    public final ProfileFragment fragment;

    public ProfileTask(ProfileFragment fragment) {
        super(10);
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(Void... params) {
        ProfileDatabase db = new ProfileDatabase(fragment.getAppContext());
        db.deleteProfile(fragment.selected);
        db.close();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        fragment.reload();
    }
}
