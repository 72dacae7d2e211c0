package app.core;

/**
 * A profile screen: confirming its dialog (DispatchListener kind 12) runs its ProfileTask.
 */
public class ProfileFragment extends BaseFragment {
    public static int state;
}
