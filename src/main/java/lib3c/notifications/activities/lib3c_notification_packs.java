package lib3c.notifications.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.BaseActivity;
import app.core.NotificationPackClickListener;
import app.core.SortComparator;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The notification icon packs screen: the installed packs, each with a button that opens its own
 * settings, and a button to the list of packs to download.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_notification_packs);

        // Installed packs are the packages that have the settings screen of a pack
        PackageManager pm = getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            if (info.activities == null || isSamePackage(getPackageName(), info.packageName)) continue;
            for (ActivityInfo activity : info.activities) {
                if (activity.name.endsWith(".icons.pmw_preferences") || activity.name.endsWith(".icons.bmw_preferences")) {
                    PackEntry pack = new PackEntry();
                    pack.name = String.valueOf(info.applicationInfo.loadLabel(pm));
                    pack.packageName = info.packageName;
                    packs.add(pack);
                    break;
                }
            }
        }
        Collections.sort(packs, SortComparator.SORT_4);

        LinearLayout list = findViewById(R.id.package_list);
        NotificationPackClickListener configure = new NotificationPackClickListener(this, 1);
        for (int i = 0; i < packs.size(); i++) {
            Button button = new Button(this);
            button.setText(packs.get(i).name);
            button.setTag(i);
            button.setOnClickListener(configure);
            list.addView(button, i);
        }
        TextView empty = findViewById(R.id.text_no_packs);
        empty.setVisibility(packs.isEmpty() ? TextView.VISIBLE : TextView.GONE);

        findViewById(R.id.button_download).setOnClickListener(v -> {
            // The download screen comes back here when left
            startActivity(new Intent(this, lib3c_download_packs.class).putExtra("come_back", true));
            finish();
        });
    }
}
