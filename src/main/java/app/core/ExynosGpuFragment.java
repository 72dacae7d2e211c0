/*
 * Fragment that shows the Exynos GPU layout and polls while visible. onShown2 starts a Timer that
 * runs an ActivityUpdateTask after 250 ms and then every second, and onHidden2 cancels it, so
 * repeated shows never stack timers. The GPU control model lives from view creation until destroy,
 * and the activity is held only weakly between attach and detach.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class ExynosGpuFragment extends BaseFragment2 {
	public WeakReference<Activity> activity;
	public Exynos3DGpuControl gpuModel;
	public Timer timer;

	@Override
	public void onHidden2() {
		// Cancelling and clearing the field lets the next show create a fresh Timer, since a
		// cancelled java.util.Timer cannot take new tasks.
		if (this.timer != null) {
			Log.d("3c.control", "Stopping GPU (exynos) timer");
			this.timer.cancel();
			this.timer = null;
		}
		super.onHidden2();
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		Log.d("3c.control", getClass().getSimpleName() + ".onAttach");
		super.onAttach(activity);
		this.activity = new WeakReference<>(activity);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		inflateLayout(layoutInflater, viewGroup, R.layout.at_gpu_exynos);
		this.gpuModel = new Exynos3DGpuControl();
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.gpuModel = null;
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onShown2() {
		super.onShown2();
		if (this.timer == null) {
			StringBuilder a = TextBuilder.of("Starting GPU (exynos) timer ");
			WeakReference<Activity> weakReference = this.activity;
			// The log shows "!" when no activity is attached.
			a.append(weakReference != null ? weakReference.get() : "!");
			a.append(" (");
			a.append(this);
			a.append(")");
			Log.d("3c.control", a.toString());
			Timer timer = new Timer();
			this.timer = timer;
			timer.schedule(new ActivityUpdateTask(this), 250, 1000);
		}
	}
}
