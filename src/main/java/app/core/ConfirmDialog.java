/*
 * Shows a confirmation or notice dialog and reports the answer to a ResultListener. For any kind
 * other than PERMANENT, the static shownKinds list stops a second dialog of the same kind while
 * one is pending. A preference keyed "YesNo_Ask_" plus the kind's ordinal (or -0xff for
 * ROOT_REQUEST) replays a stored answer instead of showing anything, and setDontAskAgain writes
 * that key. The full constructor builds the view, shows the dialog and can hold the positive
 * button behind a countdown or close the dialog when the countdown ends. setPositiveText and
 * setNegativeText read the built dialog, so they only work after a constructor that reached
 * show().
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

import lib3c.ui.ConfirmAction;
import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_text_view;

public class ConfirmDialog {
	/**
	 * Ordinals of non-permanent kinds that have started; static, so shared by every instance. The
	 * stored-answer path and the auto-close path remove the kind again.
	 */
	public static ArrayList<Integer> shownKinds = new ArrayList<Integer>();
	
	/**
	 * Text the countdown adds its remaining seconds to; setPositiveText replaces it, so the
	 * countdown then ends on the new label.
	 */
	public String yesLabel;
	public ResultListener callback;
	public AlertDialog dialog;
	
	public static interface ResultListener { 
		public void onResult(boolean confirmed);
	}

	/** A permission request's answer, delivered like any other confirmation. */
	public interface PermissionCallback extends ResultListener {
	}

	public static final Object lock = new Object();

	/**
	 * Keys ROOT_REQUEST as -0xff, matching the constructor's lookup. The value stored is the
	 * negation of _ask, and the constructor negates it again when replaying, so
	 * setDontAskAgain(kind, true) stores false and later calls report true.
	 */
	public static void setDontAskAgain(ConfirmAction _kind, boolean _ask) {
		SharedPreferences.Editor preferences = Prefs.getEditor();
		((DatabasePreferencesEditor) preferences).putBoolean("YesNo_Ask_" + (_kind == ConfirmAction.ROOT_REQUEST ? -0xff : _kind.ordinal()), !_ask);
		Prefs.commit(preferences);
	}
	
	/**
	 * The shorter constructors delegate to the full one; without a kind they use PERMANENT, which
	 * has no checkbox and no shown-once tracking, and unless given, yesno is true while delay and
	 * auto-close are false.
	 */
	public ConfirmDialog(Activity activity, int message, ResultListener callback) {
		this(activity, ConfirmAction.PERMANENT, activity.getString(message), callback, true, false, false);
	}

	public ConfirmDialog(Activity activity, ConfirmAction kind, int message, ResultListener callback) {
		this(activity, kind, activity.getString(message), callback, true, false, false);
	}

	public ConfirmDialog(Activity activity, String message, ResultListener callback) {
		this(activity, ConfirmAction.PERMANENT, message, callback, true, false, false);
	}

	public ConfirmDialog(Activity activity, ConfirmAction kind, int message, ResultListener callback, boolean yesno) {
		this(activity, kind, activity.getString(message), callback, yesno, false, false);
	}

	public ConfirmDialog(Activity activity, int message, ResultListener callback, boolean yesno, boolean _delay) {
		this(activity, ConfirmAction.PERMANENT, activity.getString(message), callback, yesno, _delay, false);
	}

	public ConfirmDialog(Activity activity, String message, ResultListener callback, boolean yesno, boolean _delay) {
		this(activity, ConfirmAction.PERMANENT, message, callback, yesno, _delay, false);
	}

	public ConfirmDialog(Activity activity, final ConfirmAction kind, String message, ResultListener callback,boolean yesno, boolean _delay, final boolean _autoClose) {
		// If the kind is already listed, the constructor returns at once without a dialog or a
		// callback, and dialog stays null.
		if (kind != ConfirmAction.PERMANENT) {
			Log.w("3c.ui", "Dialog " + kind + " shown: " + shownKinds.contains(kind.ordinal()));
			if (shownKinds.contains(kind.ordinal()))
				return;
			shownKinds.add(kind.ordinal());
		}
		// Auto-close works through the countdown, so it turns delay on.
		final boolean delay = _delay | _autoClose;
		
		this.callback = callback;
		
		// a stored answer skips the dialog
		int dialog_ask_kind = kind == ConfirmAction.ROOT_REQUEST ? -0xff : kind.ordinal();
		// Only the key's presence decides whether the dialog is skipped; its value is the answer
		// passed on. The kind is removed from shownKinds because no dialog will open.
		if (Prefs.getPrefs().contains("YesNo_Ask_" + dialog_ask_kind)) {
			Log.w("3c.ui", "Dialog " + kind + " auto-dismissed");
			shownKinds.remove(Integer.valueOf(kind.ordinal()));
			// no dialog box, just exit
			if (this.callback != null) {
				// do what was previously defined
				int code = (kind != ConfirmAction.ROOT_REQUEST ? kind.ordinal() : -0xff);
				this.callback.onResult(!Prefs.getPrefs().getBoolean("YesNo_Ask_" + code , true));
			}
			return;
		}
		
		// Scales dp to pixels: at density 2.0 the 12 dp outer padding becomes 24 px.
		final float dsp = activity.getResources().getDisplayMetrics().density;
		
		// create checkbox if needed
		CheckBox checkBox = null;
		if (kind != ConfirmAction.PERMANENT) {
			checkBox = new lib3c_check_box(activity);
			if (yesno)
				checkBox.setText(R.string.text_yes_no_do_not_ask_again);
			else
				checkBox.setText(R.string.text_yes_no_do_not_say_again);
		}

		// set the dialog box common parameters
		ThemedAlertBuilder builder = DialogFactory.createBuilder(activity);
		if (checkBox != null) {
			// message and checkbox share a custom view
			LinearLayout layout = new LinearLayout(activity);
			layout .setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (12 * dsp);
			layout.setPadding(pad, pad, pad, pad);
			
			ScrollView scroll = new ScrollView(activity);
			lib3c_text_view tmessage = new lib3c_text_view(activity);
			// Text with both '<' and '>' is parsed as HTML, and newlines become paragraph tags
			// because HTML ignores raw newlines; the message-only branch below parses HTML without
			// that conversion.
			if (message.contains("<") && message.contains(">"))
				tmessage.setText(Html.fromHtml(message.replace("\n", "<p>")));
			else
				tmessage.setText(message);
			tmessage.setAutoLinkMask(Linkify.WEB_URLS);
			Linkify.addLinks(tmessage, Linkify.WEB_URLS);
			tmessage.setFocusable(true);
			tmessage.setClickable(true);
			
			// medium text size
			tmessage.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
			// smaller padding around the text
			pad = (int) (5 * dsp);
			tmessage.setPadding(pad, pad, pad, pad);
			
			scroll.addView(tmessage);
			// Weight 1 gives the scrolling message the spare height, leaving the checkbox below
			// it.
			layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			layout.addView(checkBox);
			// Do not set message 
			builder.withView(layout);
		} else {
			if (message.contains("<") && message.contains(">"))
				builder.withMessageText(Html.fromHtml(message));
			else
				builder.withMessageText(message);
		}
		
		// Finish building the dialog
		builder.withPositiveButton(yesno ? android.R.string.yes : android.R.string.ok, new DialogClickListener3(this, kind, checkBox));
		if (yesno)
			builder.withNegativeButton(android.R.string.no, new DialogClickListener3(this, checkBox, kind));
		// ROOT_REQUEST dialogs are built non-cancelable, so their answer has to come from a
		// button.
		builder.withCancelable(kind != ConfirmAction.ROOT_REQUEST);
		// show() has to come before getButton and the parent walk below, because the buttons and
		// the view hierarchy exist only after the dialog is shown.
		this.dialog = builder.show();
		this.dialog.setOnDismissListener(new DialogDismissListener(this, kind));
		
		if (yesno && checkBox != null) {
			checkBox.setOnCheckedChangeListener(new DialogButtonEnabler(this, 0));
			checkBox.setOnCheckedChangeListener(new DialogButtonEnabler(this, 1));
		}
		
		// try to fix the checkbox layout within the dialog box
		if (checkBox != null) {
			try {
				// Walks up three parents from the checkbox: the custom layout, its container, then
				// that container's parent. That last view gets full width, zero height and weight
				// 1, so it fills the remaining height. Any failure is only logged and the dialog
				// stays open.
				View checkLayout = (View) checkBox.getParent();
				if (checkLayout != null)
					checkLayout = (View)checkLayout.getParent();
				if (checkLayout != null)
					checkLayout = (View)checkLayout.getParent();
				if (checkLayout != null) {
					ViewGroup.LayoutParams parms = checkLayout.getLayoutParams();
					parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
					parms.height = 0;
					if (parms instanceof LinearLayout.LayoutParams) {
						((LinearLayout.LayoutParams)parms).weight = 1;	
						Log.d("3c.ui", "Setting weight on message view" + checkLayout);
					} else
						Log.w("3c.ui", "Impossible to set weight on message view" + parms);
					checkLayout.requestLayout();
				} else {
					Log.w("3c.ui", "Impossible to set weight on message view - not found");
				}
			} catch (Exception e) {
				Log.e("3c.ui", "Failed to adjust checkbox within dialog box, checkbox may disappear", e);
			}
		}

		// The countdown uses a Handler bound to the constructing thread's looper, so the
		// constructor must run on a thread that has one.
		if (delay) {
			// get the positive button
			final Button yesButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			yesLabel = activity.getString(yesno ? android.R.string.yes : android.R.string.ok);
			Log.d("3c.ui", "Delay YES with button " + yesButton);
	
			// disable the button and count down before enabling it
			if (yesButton != null) {
				yesButton.setEnabled(false);
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					// Trace: the first run, after 50 ms, shows the label with (3), and later runs
					// one second apart show (2) and (1). The fourth run, about three seconds in,
					// finds ticks at 0. It then either enables the button with its plain label or,
					// with auto-close, reports true and dismisses.
					int ticks = 3;
					
					@SuppressLint("SetTextI18n")
					@Override
					public void run() {
						if (ticks-- == 0) {
							if (_autoClose) {
								Log.w("3c.ui", "Dialog " + kind + " dismissed");
								shownKinds.remove(Integer.valueOf(kind.ordinal()));
								if (ConfirmDialog.this.callback != null) {
									ConfirmDialog.this.callback.onResult(true);
									ConfirmDialog.this.callback = null;
									dialog.dismiss();
								}
							} else {
								Log.d("3c.ui", "Enabling button " + yesButton);
								yesButton.setEnabled(true);
								yesButton.setText(yesLabel);
							}
						} else {
							yesButton.setText(yesLabel + " (" + (ticks + 1) + ")");
							handler.postDelayed(this, 1000);
						}
					}
				}, 50);
			}
		}
	}

	public ConfirmDialog setNegativeText(int label) {
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(label);
		return this;
	}

	public ConfirmDialog setPositiveText(int label) {
		final Button yesButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Also stored in yesLabel, so a running countdown shows the new label with its seconds and
		// restores it on enabling.
		yesLabel = dialog.getContext().getString(label);
		yesButton.setText(yesLabel);
		return this;
	}
}
