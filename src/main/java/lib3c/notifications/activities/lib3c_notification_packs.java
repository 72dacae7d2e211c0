package lib3c.notifications.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.ConfigEntry;
import app.core.NotificationPackClickListener;
import app.core.NotificationPrefs;
import app.core.Prefs;
import app.core.SortComparator;
import app.core.at_app_settings;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Collections;

import lib3c.notifications.lib3c_notification_service;

/**
 * The notification icon packs screen: the installed packs, each with a button that opens its own
 * settings and one that picks the shortcut its notification opens, and a button to the list of
 * packs to download.
 */
public class lib3c_notification_packs extends BaseActivity {
    /** One icon pack of the list. */
    public static class PackEntry {
        public String name;
        public String packageName;
    }

    /** The installed packs, in the order of their rows. */
    public final ArrayList<PackEntry> packs = new ArrayList<>();
    /** Set when a pack's own settings screen is opened from here. */
    public boolean configOpened;

    /** True when the pack line's package is the app itself, which is not offered as a pack. */
    public static boolean isSamePackage(String ownPackage, String packPackage) {
        return ownPackage.equals(packPackage);
    }

    /**
     * The installed packs, sorted: the packages that have the settings screen of a pack.
     */
    public static ArrayList<PackEntry> getPacks(Context context) {
        ArrayList<PackEntry> packs = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            if (info.activities == null || isSamePackage(context.getPackageName(), info.packageName)) continue;
            for (ActivityInfo activity : info.activities) {
                if (activity.name.equals("ccc71.pmw.icons.pmw_preferences") || activity.name.equals("ccc71.bmw.icons.bmw_preferences")) {
                    PackEntry pack = new PackEntry();
                    pack.name = String.valueOf(info.applicationInfo.loadLabel(pm));
                    pack.packageName = info.packageName;
                    packs.add(pack);
                    break;
                }
            }
        }
        Collections.sort(packs, SortComparator.SORT_4);
        return packs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_notification_packs);
        packs.addAll(getPacks(this));

        LinearLayout list = findViewById(R.id.package_list);
        NotificationPackClickListener configure = new NotificationPackClickListener(this, 1);
        NotificationPackClickListener shortcuts = new NotificationPackClickListener(this, 0);
        for (int i = 0; i < packs.size(); i++) {
            LinearLayout row = new LinearLayout(this);
            Button button = new Button(this);
            button.setText(packs.get(i).name);
            button.setTag(i);
            button.setOnClickListener(configure);
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The pack's notification entry, whose id is the shortcut it opens: its row index is
            // the request code of the shortcut picked for it.
            ConfigEntry entry = new ConfigEntry();
            entry.name = packs.get(i).packageName;
            entry.id = NotificationPrefs.getPackShortcut(this, entry.name);
            Button shortcut = new Button(this);
            shortcut.setText(at_app_settings.getShortcutLabel(this, entry.id));
            shortcut.setTag(new Object[]{i, entry});
            shortcut.setOnClickListener(shortcuts);
            row.addView(shortcut);
            list.addView(row, i);
        }
        TextView empty = findViewById(R.id.text_no_packs);
        empty.setVisibility(packs.isEmpty() ? TextView.VISIBLE : TextView.GONE);

        findViewById(R.id.button_download).setOnClickListener(v -> {
            // The download screen comes back here when left
            startActivity(new Intent(this, lib3c_download_packs.class).putExtra("come_back", true));
            finish();
        });
    }

    /**
     * The shortcut picked for a pack becomes the id of its notification entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode < packs.size() && resultCode == RESULT_OK && data != null) {
            int id = data.getIntExtra("ccc71.shortcut.ID", -1);
            Button shortcut = (Button) ((LinearLayout) ((LinearLayout) findViewById(R.id.package_list)).getChildAt(requestCode)).getChildAt(1);
            ((ConfigEntry) ((Object[]) shortcut.getTag())[1]).id = id;
            shortcut.setText(at_app_settings.getShortcutLabel(this, id));
            Prefs.putInt(NotificationPrefs.PACK_SHORTCUT + packs.get(requestCode).packageName, id);
            lib3c_notification_service.refreshServiceState(this);
        }
    }
}
