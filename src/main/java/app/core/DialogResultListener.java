/*
 * Handles a confirm-dialog answer for a BaseActivity in one of two modes: mode 0 removes the
 * navigation drawer only when confirmed, and any other mode recreates the activity whatever the
 * answer.
 */
package app.core;

public final class DialogResultListener implements ConfirmDialog.ResultListener {
    public final int mode;
    public final BaseActivity owner;

    @Override
    public final void onResult(boolean confirm) {
        switch (this.mode) {
            case 0: {
                if (confirm) {
                    DrawerHelper.removeDrawer(owner);
                    owner.drawerToggle = null;
                }
                break;
            }
            default: {
                owner.recreate();
                break;
            }
        }
    }

    public DialogResultListener(BaseActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
