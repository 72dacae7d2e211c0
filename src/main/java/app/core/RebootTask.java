/*
 * Reboots the device in the background as a progress task and reports back to the owner that holds
 * the reboot mode and callback. The owner is read both in the background step and afterwards, so
 * its mode and callback must be set before the task runs.
 */
package app.core;

import lib3c.lib3c;

public class RebootTask extends ProgressTask
{
    public final RebootTask2 owner;

    public RebootTask(RebootTask2 owner, Object param, int icon, int progressMethod, boolean backable, boolean autoDismiss)
    {
        super(param, icon, progressMethod, backable, autoDismiss);
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result)
    {
        // The callback gets false once the progress UI has been closed by the base class.
        super.onPostExecute((Void) result);
        if (owner.callback != null)
            owner.callback.onStateChanged(false);
    }

    @Override
    public void runInBackground()
    {
        // The reboot mode is passed to the library before the shell command runs, so any
        // preparation happens first.
        lib3c.prepareReboot(owner.rebootMode);
        // A null mode gives the plain command "reboot " with a trailing space, and a mode such as
        // "recovery" gives "reboot recovery"; runWithTimeout gets a limit of 15000.
        new ShellCommand(TextBuilder.start("reboot ").append((owner.rebootMode == null) ? "" : owner.rebootMode).toString(), true).runWithTimeout(15000);
    }
}
