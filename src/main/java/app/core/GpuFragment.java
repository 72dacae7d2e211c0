/*
 * Hosts one pager tab per detected GPU backend, each showing that backend's settings fragment, and
 * manages whether GPU settings are restored at boot. onCreateView rebuilds the tab list from
 * gpuHelper.getGpus(), reusing entries that have the same name, then attaches a TabPagerAdapter
 * and a tab strip. readBootState derives a state code from the boot profile. applyBootState stores
 * a new state in preferences and in the profile, can install a root boot script, then starts the
 * boot service. onShown2 points each created tab fragment back at this fragment.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import lib3c.lib3c_root;
import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

public class GpuFragment extends OnBootFragment implements PagerFragment.Host
{
	public GpuControl gpuHelper;
	/**
	 * Kept across view recreation; onCreateView updates the entry whose tag matches instead of
	 * adding a duplicate.
	 */
	public final ArrayList<TabInfo> tabs = new ArrayList<>();
	public lib3c_view_pager viewPager;
	public lib3c_pager_tab_strip tabStrip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.gpuHelper = new GpuControl(this.getAppContext());
	}

	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Log.d("3c.app.cpu", this.getClass().getSimpleName() + ".onCreateView " );
		this.setView2(inflater, container, R.layout.at_gpu);
		GpuControlInterface[] availableGpus;
		int length = (availableGpus = this.gpuHelper.getGpus()).length;
		for (int i = 0; i < length; ++i)
		{
			GpuControlInterface gpu;
			if ((gpu = availableGpus[i]) != null) {
				final String name = gpu.getName();
				final Class settingsClass = gpu.getSettingsClass();
				TabInfo value = null;
				// Tabs are matched by tag against the backend name; a match gets the current
				// settings class and title and has its args reset to null.
				for (int j = 0, count = this.tabs.size(); j < count; j++) {
					final TabInfo entry = this.tabs.get(j);
					if (entry.tag != null && entry.tag.equals(name)) {
						value = entry;
						value.args = null;
						value.fragmentClass = settingsClass;
						value.title = name;
						break;
					}
				}
				boolean exists = true;
				if (value == null) {
					exists = false;
					value = new TabInfo(name, name, settingsClass, null);
				}
				if (!exists) {
					this.tabs.add(value);
				}
				// viewPager is still null on the first creation; on a later one it holds the
				// previous pager, whose adapter is also given the tab.
				if (this.viewPager != null) {
					final TabPagerAdapter adapter = (TabPagerAdapter) this.viewPager.getAdapter();
					if (adapter != null) {
						adapter.addTab(value);
					}
				}
				// The strip is shown as soon as a second tab exists.
				if (this.tabs.size() == 2 && this.tabStrip != null) {
					this.tabStrip.setVisibility(View.VISIBLE);
				}
			}
		}
		this.viewPager = (lib3c_view_pager) this.rootView.findViewById(R.id.realtabcontent_gpu);
		// A fresh adapter is built over the whole list, so tabs kept from an earlier view appear
		// too.
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, this.tabs);
		this.viewPager.setAdapter(tabPagerAdapter);
		this.viewPager.setOffscreenPageLimit(1);
		this.tabStrip = (lib3c_pager_tab_strip) this.rootView.findViewById(R.id.pager_title_strip_gpu);
		if (this.tabStrip != null) {
			// With a single tab the strip is hidden.
			if (this.tabs.size() <= 1) {
				this.tabStrip.setVisibility(View.GONE);
			}
			this.tabStrip.setViewPager(this.viewPager);
		}
		// With no GPU backend there is no page: the tab says that nothing is available.
		this.rootView.findViewById(R.id.gpu_not_available).setVisibility(this.tabs.isEmpty() ? View.VISIBLE : View.GONE);
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		Log.d("3c.app.cpu", this.getClass().getSimpleName() + ".onDestroy " );
		this.gpuHelper = null;
		super.onDestroy();
	}

	@Override
	public void onShown2() {
		super.onShown2();
		for (int i = 0, count = this.tabs.size(); i < count; ++i) {
			// Only tabs whose fragment has been created get the host back-reference; the others
			// are skipped.
			final SearchFragment f = this.tabs.get(i).fragment;
			if (f != null) {
				((PagerFragment) f).host = this;
			}
		}
	}

	@Override
	public int readBootState() {
		final Context ctx = this.getAppContext();
		int ret = 0;
		final ProfileDatabase db = new ProfileDatabase(ctx);
		final ProfileEntry profile = db.getBootProfile();
		// Returns 0 unless the boot profile has a non-empty GPU config list with a non-null first
		// entry. The result is then 1, or 2 when flag 0x20 is set.
		if (profile != null && profile.screenOnSettings.gpu_configs != null && profile.screenOnSettings.gpu_configs.length != 0 && profile.screenOnSettings.gpu_configs[0] != null) {
			ret = 1;
			if ((profile.flags & 0x20L) == 0x20L) {
				ret = 2;
			}
			// The sign flips when compareArrays(..., false) returns true for the current GPU names
			// against the stored ones. For example, flag 0x20 set and a true comparison give -2.
			if (StringUtils2.compareArrays(this.gpuHelper.getGpuNames(), profile.screenOnSettings.gpu_configs, false)) {
				ret = -ret;
			}
		}
		db.close();
		return ret;
	}

	@Override
	public int applyBootState(final int value) {
		final Context ctx = this.getAppContext();
		final SharedPreferences.Editor edit = Prefs.getEditor();
		final String key = ctx.getResources().getString(R.string.PREFSKEY_GPU_BOOT);
		// The state is stored as text, for example 2 becomes "2".
		final String strValue = String.valueOf(value);
		((DatabasePreferencesEditor) edit).storeValue(key, strValue);
		Prefs.apply(edit);
		final GpuControl gc = new GpuControl(ctx);
		final ProfileDatabase db = new ProfileDatabase(ctx);
		ProfileEntry entry = db.getBootProfile();
		if (entry == null) {
			// No boot profile yet, so a new one is created with flags 1.
			entry = new ProfileEntry(null);
			entry.flags = 1L;
		}
		// Any non-zero state records the current GPU names, while 0 clears them.
		if (value != 0) {
			entry.screenOnSettings.gpu_configs = gc.getGpuNames();
		}
		else {
			entry.screenOnSettings.gpu_configs = null;
		}
		int res = value;
		if (value == 2) {
			gc.getGpus();
			final StringBuilder scripts = new StringBuilder();
			String shell = lib3c_root.shell;
			scripts.append("#!/system/bin/sh\n");
			GpuControlInterface[] gpus;
			for (int length = (gpus = gc.gpus).length, i = 0; i < length; ++i) {
				final GpuControlInterface gpu;
				if ((gpu = gpus[i]) != null) {
					// Null backends are skipped; each other backend appends its buildScript output
					// on its own line after the shebang.
					scripts.append(gpu.buildScript()).append("\n");
				}
			}
			final String script = scripts.toString();
			// write the script to a temporary file, then install it with root
			synchronized (ConfigBase.lock) {
				if (script != null) {
					try {
						final File file = new File(gc.context.getApplicationInfo().dataDir + "/at_script.tmp");
						final BufferedWriter writer = new BufferedWriter(new FileWriter(file), 256);
						writer.write(script);
						writer.close();
						// The script path is remounted around the copy when
						// ConfigBase.rootAvailable is false, and remounted back afterwards.
						if (!ConfigBase.rootAvailable) {
							lib3c_root.remount(gc.scriptPath, true);
						}
						lib3c_root.copy(false, file.getAbsolutePath(), gc.scriptPath);
						lib3c_root.chmod(false, true, "755", gc.scriptPath);
						lib3c_root.delete(false, file.getAbsolutePath());
						if (!ConfigBase.rootAvailable) {
							lib3c_root.remount(gc.scriptPath, false);
						}
					} catch (IOException e) {}
				}
			}
			// State 2 holds only if the script now exists and root is available. Otherwise res
			// falls to 0, the init.d path below runs and the flag is cleared, though gpu_configs
			// keeps the GPU names.
			if (PathFiles.fromPath(gc.scriptPath).exists() && lib3c_root.rootAvailable) {
				entry.flags |= 0x20L;
			} else {
				res = 0;
			}
		}
		if (res != 2) {
			final InitDScriptTask task = new InitDScriptTask(gc);
			task.execute(new Void[0]);
			// This mask clears bit 0x20 alone and keeps every other flag.
			entry.flags &= 0xFFFFFFFFFFFFFFDFL;
		}
		db.updateProfile(entry);
		db.close();
		// The boot service is started after the profile is saved, so it sees the updated entry.
		lib3c_boot_service.start(ctx);
		return res;
	}

	@Override
	public String getHelpUrl() {
		return "https://support.example/android/?q=node/2713";
	}

}
