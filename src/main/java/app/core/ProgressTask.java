/*
 * Runs a background job while reporting progress through lib3c_progress_service, optionally with a
 * progress activity. onPreExecute puts a ProgressItem at the head of the shared static item list,
 * starts the service, and opens lib3c_ui_progress when an activity is known. The item's hashCode
 * becomes notificationId. doInBackground holds a partial wake lock around runInBackground. Worker
 * calls to updateProgress, updateMessage and requestConfirmation pass through publishProgress to
 * onProgressUpdate, which copies the values into the item. onPostExecute and onCancelled stop the
 * item.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;

public abstract class ProgressTask extends BackgroundTask2 implements Marker {
	public Context context;
	public boolean background;
	public boolean cancellable;
	public boolean indeterminate;
	public lib3c_progress_service service;
	public String message;
	public int progress;
	/**
	 * refreshNotification copies step and subStep into the item's primaryType and secondaryType.
	 * Only step has a setter here.
	 */
	public int subStep = 1;
	public int step = 1;
	public int total;
	public int secondaryProgress;
	public int secondaryTotal;
	public String title;
	public int icon;
	/**
	 * Zero means no item is registered. onPreExecute sets it to the item's hashCode; the stop
	 * paths reset it to 0, or to -1 in onCancelled.
	 */
	public int notificationId = 0;
	public boolean finished;
	public Object result;
	public Activity activity;

	public ProgressTask(Object context, String title, int icon) {
		this(context, title, icon, false, true);
	}

	/**
	 * The argument is cast to Context for the string lookup, so this overload accepts only Context
	 * instances such as an Activity. A Fragment would fail the cast.
	 */
	public ProgressTask(Object context, int idTitle, int icon, boolean indeterminate, boolean cancellable) {
		this(context, ((Context) context).getString(idTitle), icon, indeterminate, cancellable);
	}

	public ProgressTask(Object context, String title, int icon, boolean indeterminate, boolean cancellable) {
		super(10);
		this.indeterminate = indeterminate;
		this.cancellable = cancellable;
		// The caller kind decides whether a progress screen opens. An Activity, or a Fragment
		// attached to one, sets activity, which onPreExecute uses to mark the item active. A plain
		// Context leaves activity null.
		if (context instanceof Activity) {
			activity = (Activity) context;
			this.context = activity;
		} else if (context instanceof Fragment) {
			Fragment fragment = (Fragment) context;
			activity = fragment.getActivity();
			if (activity != null)
				this.context = activity.getApplicationContext();
			else
				this.context = fragment.getContext();
		} else {
			activity = null;
			this.context = (Context) context;
		}

		// background is always true here, so the confirmation branch in onProgressUpdate depends
		// only on whether a progress screen exists.
		background = true;
		service = new lib3c_ui_progress_service();

		Log.v("3c.ui.progress", "Running async task from UI: " + background + " (" + this.context.getApplicationInfo().processName + ")");
		this.title = title;
		// Icon 0 is replaced by an empty drawable, so the item always has a resource to show.
		if (icon == 0)
			this.icon = R.drawable.empty;
		else
			this.icon = icon;
	}

	@Override
	public Object doInBackground(Object[] params) {
		// get a wake lock
		PowerManager.WakeLock wake_lock = null;
		// The lock is taken only when WAKE_LOCK is granted. Otherwise the job runs without one and
		// nothing is released afterwards.
		if (context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wake_lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:tasks");
			wake_lock.acquire();
		}
		Log.v("3c.ui.progress", "Acquired wakelock " + wake_lock);

		// run low priority not to disturb system
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// Any Throwable from the job is logged and swallowed, so the wake lock below is still
		// released and the task finishes with a null result.
		try {
			runInBackground();
		} catch (final Throwable e) {
			ErrorLog.logException(e, true);
		}

		// release the wake lock once task has completed
		if (wake_lock != null) {
			wake_lock.release();
			Log.v("3c.ui.progress", "Released wakelock " + wake_lock);
		}
		return null;
	}

	@Override
	public void onCancelled() {
		Log.d("3c.ui.progress", "ccc71_task_progress.onCancelled()");

		if (notificationId != 0) {
			service.stopProgress(context, notificationId);
			notificationId = -1;
		}
	}

	@Override
	public void onPreExecute() {
		// pre-emptively show service and notification
		lib3c_progress_service progressService = service;
		boolean showUi = activity != null;
		Log.i("3c.lib", "lib3c_progress_service - start notification " + title);
		ArrayList<lib3c_progress_service.ProgressItem> items = lib3c_progress_service.items;
		int id;
		// The item list is static and shared with the service, so every read and edit happens
		// under its lock. New items go to index 0.
		synchronized (items) {
			lib3c_progress_service.ProgressItem item = new lib3c_progress_service.ProgressItem();
			items.add(0, item);
			Log.i("3c.lib", "lib3c_progress_service - added activity id " + item.hashCode() + " to " + items + " - (" + items.size() + ")");
			item.listener = this;
			item.message = message;
			item.title = title;
			item.icon = icon;
			item.cancellable = cancellable;
			item.indeterminate = indeterminate;
			item.progress = 0;
			item.active = showUi;
			item.time = new Date();
			StringUtils2.startServiceCompat(context, new Intent(context.getApplicationContext(), progressService.getServiceClass()));
			Log.i("3c.lib", "lib3c_progress_service - started id " + item.hashCode() + " " + title + " show UI " + showUi);
			if (item.active) {
				// NEW_TASK is needed because context may be an application context. The extras
				// give the progress screen its initial title, message, icon and flags.
				Intent intent = new Intent(context.getApplicationContext(), lib3c_ui_progress.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("ccc71.progress.cancellable", cancellable);
				intent.putExtra("ccc71.progress.icon", icon);
				intent.putExtra(Intent.EXTRA_TITLE, title);
				intent.putExtra("ccc71.progress.msg", message);
				intent.putExtra("ccc71.progress.ui", progressService instanceof lib3c_ui_progress_service);
				intent.putExtra("ccc71.progress.indeterminate", indeterminate);
				context.startActivity(intent);
			}
			// The identity hash is the key refreshNotification matches items by and the id passed
			// to stopProgress.
			id = item.hashCode();
		}
		notificationId = id;
	}

	/**
	 * The code to run in background
	 */
	public abstract void runInBackground();


	/**
	 * The code to run on the UI thread when receiving updates
	 */
	public void onConfirm(Activity activity, Object data) {
		setResult(null);
	}

	@Override
	public void onPostExecute(Object result) {
		// Hands off to the Void overload that subclasses override. The cast holds because
		// doInBackground always returns null.
		onPostExecute((Void) result);
	}

	/**
	 * The code to run on the UI thread after completing
	 */
	public void onPostExecute(Void unused) {
		if (notificationId != 0) {
			service.stopProgress(context, notificationId);
			notificationId = 0;
		}
	}

	public void updateProgress(int progress, int max, String message) {
		// Kind 1 sets the primary progress and total, and the message when it is non-null.
		publishProgress(1, progress, max, message);
	}

	public void updateMessage(int progress, int max, String message) {
		// Kind 2 sets the secondary progress and total.
		publishProgress(2, progress, max, null);
	}

	/**
	 * Asks the first progress screen to confirm, with type 3 and the item in question as data;
	 * the worker then waits for finished.
	 */
	public void requestConfirmation(int type, Object data) {
		publishProgress(type, data);
	}

	public void setStep(int new_step) {
		this.step = new_step;
	}

	@Override
	public final void onProgressUpdate(Object... data) {
		// The first element picks the update kind. A non-Integer first element is ignored, and
		// kinds other than 1 to 3 change no state.
		if (!(data[0] instanceof Integer)) return;
		switch (((Integer) data[0])) {
			case 0:
				Object[] values = (Object[]) data[1];
				break;
			case 1:
				// The casts rely on the layout built by updateProgress: kind, progress, max, then
				// message.
				this.progress = (Integer) data[1];
				this.total = (Integer) data[2];
				if (data[3] != null) {
					message = (String) data[3];
				}
				refreshNotification();
				break;
			case 2:
				this.secondaryProgress = (Integer) data[1];
				this.secondaryTotal = (Integer) data[2];
				if (data[3] != null) {
					message = (String) data[3];
				}
				refreshNotification();
				break;
			case 3:
				// The first open progress screen handles the confirmation. With none open,
				// setResult(null) marks the task finished with no answer.
				if (background && lib3c_ui_progress.instances.size() != 0)
					onConfirm(lib3c_ui_progress.instances.get(0), data[1]);
				else {
					Log.w("3c.ui.progress", "Confirmation message should not be asked from background services: " + background + " / " + lib3c_ui_progress.instances.size());
					setResult(null);
				}
				// If the task was cancelled while confirming, its service entry is stopped here.
				if (this.isCancelled()) {
					if (notificationId != 0) {
						service.stopProgress(context, notificationId);
						notificationId = 0;
					}
				}
				break;
		}
	}

	public void setResult(Object result) {
		this.result = result;
		finished = true;
	}

	public final void refreshNotification() {
		// Does nothing before onPreExecute has registered an item, or after a stop has reset the
		// id to 0.
		if (notificationId == 0) return;
		lib3c_progress_service progressService = service;
		ArrayList<lib3c_progress_service.ProgressItem> items = lib3c_progress_service.items;
		synchronized (items) {
			int size = items.size();
			if (size == 0) return;
			for (int i = 0; i < size; i++) {
				lib3c_progress_service.ProgressItem item = items.get(i);
				if (item.hashCode() != notificationId) continue;
				item.primaryMax = total;
				item.primaryProgress = progress;
				item.primaryType = step;
				item.secondaryMax = secondaryTotal;
				item.secondaryProgress = secondaryProgress;
				item.secondaryType = subStep;
				// Only active items push their values to the progress screen through sendUpdate;
				// the service check below applies to every matching item.
				if (item.active) {
					item.message = message;
					item.icon = icon;
					if (title != null) {
						item.title = title;
					}
					lib3c_progress_service.sendUpdate(item);
				}
				// Secondary values take precedence once secondaryProgress exceeds 1. With no
				// progress recorded at all, percent stays 100.
				int percent = 100;
				if (secondaryProgress > 1) {
					percent = secondaryTotal * 100 / secondaryProgress;
				} else if (progress != 0) {
					percent = total * 100 / progress;
				}
				// nothing changed, no need to refresh the service
				if (item.progress == percent) {
					// A null title or message already stored on the item counts as unchanged.
					String itemTitle = item.title;
					if (itemTitle == null || itemTitle.equals(title)) {
						String itemMessage = item.message;
						if ((itemMessage == null || itemMessage.equals(message)) && item.icon == icon) {
							return;
						}
					}
				}
				item.message = message;
				item.icon = icon;
				item.progress = percent;
				if (title != null) {
					item.title = title;
				}
				// A change starts the service again with the same intent as onPreExecute. The
				// break ends the scan at the first item with this id.
				StringUtils2.startServiceCompat(context, new Intent(context.getApplicationContext(), progressService.getServiceClass()));
				break;
			}
		}
	}
}
