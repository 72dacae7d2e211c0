package lib3c.ui.progress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ProgressBar;

import app.core.ProgressDialogListener;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;

/**
 * The progress screen. The open ones are kept in instances; a task's confirmation prompts are shown
 * over the first one. It binds to the progress service (the UI one when ccc71.progress.ui is set),
 * registers as the client of the first item (0) and shows the updates the service sends (3) in a
 * dialog, until the service closes it (1). Its buttons hand the item back to the notification (2)
 * or cancel the task (1).
 */
public class lib3c_ui_progress extends Activity implements ServiceConnection, Handler.Callback {
    public static final ArrayList<lib3c_ui_progress> instances = new ArrayList<>();
    public AlertDialog dialog;
    public ProgressBar bar;
    public OnResultListener callback;
    public Messenger service;
    public final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), this));

    /** Told what the user chose in the dialog: 1 cancel the task, 2 leave it in the background. */
    public interface OnResultListener {
        void onResult(int result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        instances.add(this);
        callback = this::send;
        Class<?> serviceClass = getIntent().getBooleanExtra("ccc71.progress.ui", false) ? lib3c_ui_progress_service.class : lib3c_progress_service.class;
        bindService(new Intent(this, serviceClass), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        instances.remove(this);
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A host that binds nothing (such as Robolectric by default) hands no binder.
        if (binder == null) return;
        service = new Messenger(binder);
        send(0);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    public void send(int what) {
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            Log.w("3c.ui.progress", "Failed to reach the progress service", e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 3) {
            show(msg.getData());
        } else if (msg.what == 1) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            finish();
        }
        return true;
    }

    /**
     * Shows one update. The tasks pass the maximum first (updateProgress(70, 5) is 5 of 70), so the
     * ".max" values hold the progress reached and ".progress" the maximum; the secondary bar is
     * shown when it has one, as in the notification.
     */
    public void show(Bundle data) {
        if (dialog == null) {
            bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(getIntent().getBooleanExtra("ccc71.progress.indeterminate", false));
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(bar)
                    .setMessage("")
                    .setCancelable(false)
                    .setPositiveButton(R.string.text_background, new ProgressDialogListener(this, 0));
            if (getIntent().getBooleanExtra("ccc71.progress.cancellable", false))
                builder.setNegativeButton(android.R.string.cancel, new ProgressDialogListener(this, 1));
            dialog = builder.show();
        }
        dialog.setTitle(data.getString(Intent.EXTRA_TITLE));
        dialog.setMessage(data.getString("ccc71.progress.msg"));
        String bar = data.getInt("ccc71.progress.2.progress") > 1 ? "2" : "1";
        this.bar.setMax(data.getInt("ccc71.progress." + bar + ".progress"));
        this.bar.setProgress(data.getInt("ccc71.progress." + bar + ".max"));
    }
}
