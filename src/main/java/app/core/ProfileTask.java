package app.core;

/**
 * The profile screen's task, started once the screen's dialog is confirmed.
 */
public class ProfileTask extends BackgroundTask2<Void, Void, Void> {
    public final ProfileFragment fragment;

    public ProfileTask(ProfileFragment fragment) {
        super(10);
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(Void... params) {
        return null;
    }
}
