/*
 * Holds one of two click actions, chosen by which constructor built it. Kind 0 returns a pack
 * download row to its idle state: it puts back the themed download icon, hands the icon's clicks
 * back to the outer download listener, zeroes and hides the progress bar and cancels any task. Any
 * other kind opens a rename dialog for a file, prefilled with the current name. The four Object
 * fields hold different types for each kind, and onClick casts them back to the types that kind's
 * constructor stored.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.cpu.huawei.R;

import lib3c.notifications.activities.lib3c_download_packs;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.ui.widgets.lib3c_progress_bar;

public final class ActionClickListener implements android.view.View.OnClickListener
{
    /**
     * Set to 0 by the pack constructor and to 1 by the file constructor; onClick treats any value
     * other than 0 as the rename action.
     */
    public final int kind;
    /**
     * This and the next three fields change meaning with kind, so a kind that does not match the
     * stored objects fails with ClassCastException in onClick.
     */
    public final Object owner;
    public final Object context;
    public final Object target;
    public final Object dialog;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                final lib3c_download_packs.PackClickListener instanceThis =
                        (lib3c_download_packs.PackClickListener) owner;
                final AppCompatImageView actionIcon =
                        (AppCompatImageView) context;
                final lib3c_progress_bar progressBar =
                        (lib3c_progress_bar) target;
                final app.core.BackgroundTask2 task =
                        (app.core.BackgroundTask2) dialog;
                // The icon variant follows the outer screen's theme flag.
                if (instanceThis.outer.isDarkTheme)
                    actionIcon.setImageResource(R.drawable.ic_cloud_download_black);
                else
                    actionIcon.setImageResource(R.drawable.ic_cloud_download_white);
                // After this, taps on the icon go to the outer download listener.
                actionIcon.setOnClickListener(instanceThis.outer.downloadClickListener);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                // The task can be null when no download was started, so only a non-null task is
                // cancelled.
                if (task != null) {
                    task.cancel(false);
                }
                return;
            }
            default: {
                final app.core.FileManager call =
                        (app.core.FileManager) owner;
                final Activity activity =
                        (Activity) context;
                final app.core.FileItem2 fileItem =
                        (app.core.FileItem2) target;
                final AlertDialog dismiss =
                        (AlertDialog) dialog;
                final lib3c_edit_text editText = new lib3c_edit_text(activity);
                // Prefills the field with the item's current name.
                editText.setText(fileItem.getName());
                // plain visible text, without suggestions
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                final app.core.ThemedAlertBuilder alert = DialogFactory.themedBuilder(activity);
                // A directory gets the folder title and anything else the file title.
                alert.withTitle(fileItem.isDirectory() ? R.string.title_rename_folder : R.string.title_rename_file);
                alert.withNegativeButton(android.R.string.cancel, null);
                alert.withCancelable(true);
                alert.withView(editText);
                // The OK listener gets the manager, the item, the edit field and the parent
                // dialog.
                final RenameClickListener renameClickListener = new RenameClickListener(call, fileItem, editText, dismiss);
                alert.withPositiveButton(android.R.string.ok, renameClickListener);
                // The negative button has no listener; cancelling the cancelable dialog goes to
                // DismissClickListener with the parent dialog instead.
                alert.withOnCancelListener(new DismissClickListener(call, dismiss));
                alert.showDialog(true);
                // The keyboard is requested after the dialog is shown, using the manager's
                // activity.
                ViewUtils.showKeyboard(call.activity, editText);
                return;
            }
        }
    }

    /**
     * Builds the rename action (kind 1).
     */
    public ActionClickListener(FileManager task, Activity activity, FileItem2 file, AlertDialog parentDialog) {
        this.kind = 1;
        this.owner = task;
        this.context = activity;
        this.target = file;
        this.dialog = parentDialog;
    }

    /**
     * Builds the pack download reset action (kind 0).
     */
    public ActionClickListener(lib3c_download_packs.PackClickListener packListener, AppCompatImageView icon, lib3c_progress_bar progressBar, BackgroundTask2 task) {
        this.kind = 0;
        this.owner = packListener;
        this.context = icon;
        this.target = progressBar;
        this.dialog = task;
    }

}
