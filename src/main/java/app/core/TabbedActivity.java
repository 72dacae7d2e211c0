/*
 * Base activity that shows fragments as pages of a ViewPager, with an optional tab strip at the
 * top or bottom chosen by a preference. Subclasses set the content view, which finds the pager and
 * strip, then register tabs with addTab and call setupAdapter. addTab reads the pager, so the
 * content view must come first. The tabs list holds every tab, while the TabPagerAdapter converts
 * between pager positions and tab indexes with toTabIndex and toVisiblePosition. Tags in a
 * hidden-tab preference are edited from a long-click context menu on the strip, and the current
 * page's SearchFragment is told when it is shown on resume and hidden on pause.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import ccc71.cpu.huawei.R;

import java.util.ArrayList;
import java.util.Objects;

import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public abstract class TabbedActivity extends ShortcutNavActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener, TextSource {
    public static final int DEFAULT_TAB = 0;
    /**
     * Tags read from the preference under getTabsPrefKey; any tab whose tag is listed gets its
     * hidden flag set.
     */
    public String[] hiddenTabs;
    public lib3c_pager_tab_strip tabStrip = null;
    /**
     * Every tab in the order added, hidden ones included; indexes into this list are tab indexes,
     * not pager positions.
     */
    public ArrayList<TabInfo> tabs = new ArrayList<>();
    public lib3c_view_pager pager = null;
    /**
     * Tab index of the long-clicked tab while its context menu is open, otherwise -1;
     * onCreateContextMenu uses it to tell tab menus from other menus.
     */
    public int selectedTab = -1;

    @Override
    public void onCreate(Bundle bundle) {
        // Loaded before super.onCreate so hiddenTabs is non-null from the start; with no tabs
        // added yet, refreshTabVisibility returns at once.
        this.hiddenTabs = PrefUtils.splitPrefList(getTabsPrefKey());
        refreshTabVisibility();
        super.onCreate(bundle);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Resets the static SearchFragment filter text and per-screen filters when this activity
        // ends.
        SearchFragment.filterText = null;
        SearchFragment.filterByScreen.clear();
        lib3c_view_pager currentPager = this.pager;
        if (currentPager != null) {
            currentPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        if (this.pager != null) {
            resumeCurrentFragment();
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        if (this.pager != null) {
            int currentItem = this.pager.getCurrentItem();
            // The pager position is converted with toTabIndex before it indexes tabs; the bounds
            // check below also covers -1 and stale positions.
            TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
            if (tabPagerAdapter != null) {
                currentItem = tabPagerAdapter.toTabIndex(currentItem);
            }
            if (currentItem >= 0 && currentItem < this.tabs.size()) {
                SearchFragment searchFragment = this.tabs.get(currentItem).fragment;
                if (searchFragment != null) {
                    searchFragment.onHidden2();
                }
            }
        }
    }

    public final void resumeCurrentFragment() {
        if (this.pager == null) {
            return;
        }
        int currentItem = this.pager.getCurrentItem();
        TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
        if (tabPagerAdapter != null) {
            currentItem = tabPagerAdapter.toTabIndex(currentItem);
        }
        if (currentItem >= 0 && currentItem < this.tabs.size()) {
            SearchFragment searchFragment = this.tabs.get(currentItem).fragment;
            if (searchFragment != null) {
                // A fragment whose view isn't created yet can't be shown, so pendingShow is set on
                // it instead of calling onShown2.
                if (searchFragment.rootView != null) {
                    searchFragment.onShown2();
                    return;
                }
                Log.w("app.ui", "resume - call_onshow set to fragment " + searchFragment);
                searchFragment.pendingShow = true;
            }
        }
    }

    /**
     * Switches to the first tab whose tag equals str; an unknown tag leaves the page unchanged.
     * The pager must already exist.
     */
    public void selectTab(String str) {
        int i = DEFAULT_TAB;
        int size = this.tabs.size();
        while (true) {
            if (i >= size) {
                break;
            } else if (this.tabs.get(i).tag == null || !this.tabs.get(i).tag.equals(str)) {
                i++;
            } else {
                TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
                if (tabPagerAdapter != null) {
                    i = tabPagerAdapter.toVisiblePosition(i);
                }
                this.pager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void applyConfiguration(Configuration configuration) {
        Log.v("app.ui", "Changing configuration to " + configuration);
        super.applyConfiguration(configuration);
        lib3c_pager_tab_strip strip = this.tabStrip;
        if (strip != null) {
            strip.updateLayout();
        }
    }

    /**
     * The pager must exist, since its adapter is read without a null check. Before setupAdapter
     * the tab is only stored in tabs; after it, the adapter is also told and refreshed.
     */
    public void addTab(String tag, final String title, final Class<?> fragmentClass, final Bundle bundle) {
        final TabInfo tabInfo = new TabInfo(tag, title, fragmentClass, bundle);
        this.tabs.add(tabInfo);
        String[] hidden = this.hiddenTabs;
        // A tag already listed in hiddenTabs makes the new tab start hidden.
        for (String hiddenTag : hidden) {
            if (hiddenTag.equals(tag)) {
                tabInfo.hidden = true;
                break;
            }
        }
        TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
        if (tabPagerAdapter != null) {
            tabPagerAdapter.addTab(tabInfo);
            int count = tabPagerAdapter.getCount();
            Log.v("app.ui", "Adding new tab to existing adapter, total " + count);
            tabPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setupAdapter() {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, this.tabs);
        this.pager.setAdapter(tabPagerAdapter);
        // Keeps one page on each side of the current one alive.
        this.pager.setOffscreenPageLimit(1);
        lib3c_pager_tab_strip strip = this.tabStrip;
        // With a strip, page changes and long-clicks go through the strip; without one, the
        // listener goes on the pager directly, which is the registration onDestroy removes.
        if (strip != null) {
            strip.setViewPager(this.pager);
            this.tabStrip.setOnPageChangeListener(this);
            this.tabStrip.setOnLongClickListener(this);
        } else {
            this.pager.addOnPageChangeListener(this);
        }
        if (this.tabs.size() <= 1 && this.tabStrip != null) {
            // 8 is View.GONE: with one tab or none, the strip is not shown.
            this.tabStrip.setVisibility(8);
        }
        // new Handler() binds to the calling thread's Looper; 500 ms later, once the pager has
        // laid out its pages, the current tab is shown.
        new Handler().postDelayed(this::resumeCurrentFragment, 500L);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageSelected(int i) {
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int i) {
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        // Puts one fixed entry in the bundle; the superclass method is not called here.
        bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    }

    @Override // android.app.Activity
    public void setContentView(int i) {
        super.setContentView(i);
        // Both setContentView overloads look up the pager and strip right after the layout is set,
        // so findViewById sees the new views.
        initPager();
    }

    @Override // android.app.Activity
    public void setContentView(View view) {
        super.setContentView(view);
        initPager();
    }

    public final void initPager() {
        boolean firstInit = false;
        // firstInit records that no pager was known before this call.
        if (this.pager == null) {
            firstInit = true;
        }
        this.pager = (lib3c_view_pager) super.findViewById(R.id.realtabcontent);
        // Tab style preference, "0" by default: 0 uses the top strip, 1 the bottom strip with
        // setBottomStrip, and 2 skips the lookup so tabStrip keeps its earlier value.
        int parseInt = Integer.parseInt(Prefs.getPrefs().getString(getApplicationContext().getString(R.string.PREFSKEY_TAB_STYLE), "0"));
        if (parseInt != 2) {
            this.tabStrip = (lib3c_pager_tab_strip) super.findViewById(parseInt == 0 ? R.id.pager_title_strip : R.id.pager_title_strip_bottom);
            lib3c_pager_tab_strip strip = this.tabStrip;
            if (strip != null) {
                if (parseInt == 1) {
                    strip.setBottomStrip(true);
                }
                this.tabStrip.setBackgroundColor(Prefs.getBackgroundColor());
            }
        }
        // Only the first layout that provides a pager triggers a show; later setContentView calls
        // just find the views again.
        if (firstInit && this.pager != null) {
            resumeCurrentFragment();
        }
    }

    /**
     * Sets every tab's hidden flag to whether its tag is in hiddenTabs, clearing flags as well as
     * setting them. Example: hiddenTabs ["gpu"] with tabs cpu and gpu marks gpu hidden and cpu
     * visible.
     */
    public final void refreshTabVisibility() {
        if (this.tabs.size() != 0) {
            int size = this.tabs.size();
            Log.v("app.ui", "Refreshing " + size + " visible and hidden tabs flag from " + this.hiddenTabs.length + " hidden tabs");
            for (int i = DEFAULT_TAB; i < size; i++) {
                TabInfo tabInfo = this.tabs.get(i);
                String[] hidden = this.hiddenTabs;
                int length = hidden.length;
                boolean found = false;
                int j = DEFAULT_TAB;
                while (true) {
                    if (j >= length) {
                        break;
                    } else if (hidden[j].equals(tabInfo.tag)) {
                        tabInfo.hidden = true;
                        found = true;
                        break;
                    } else {
                        j++;
                    }
                }
                if (!found) {
                    tabInfo.hidden = false;
                }
            }
        }
    }

    @Override // android.app.Activity
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // selectedTab is set only by a long-click on a tab, so other views get the inherited menu.
        if (this.selectedTab != -1) {
            getMenuInflater().inflate(R.menu.at_menu_tabs, contextMenu);
            String[] hidden = this.hiddenTabs;
            // "Show all" is removed when nothing is hidden. Otherwise "hide" is removed when all
            // but one tab are already hidden or there is only one tab. Example: 4 tabs with 3
            // hidden leaves only "show all".
            if (hidden.length == 0) {
                contextMenu.removeItem(R.id.menu_show_all_tabs);
            } else if (hidden.length == this.tabs.size() - 1 || this.tabs.size() == 1) {
                contextMenu.removeItem(R.id.menu_hide_tab);
            }
        } else {
            super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        }
    }

    @Override // android.app.Activity
    public boolean onContextItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_hide_tab) {
            // Hiding requires the manage-tabs in-app feature; when the check fails nothing
            // changes, yet the item is still reported as handled.
            if (ShortcutChecker.checkFeature(this, InAppPurchases.getInAppsHandler().getManageTabsID())) {
                String prefKey = getTabsPrefKey();
                String tag = this.tabs.get(this.selectedTab).tag;
                String storedTabs = Prefs.getPrefs().getString(prefKey, "", false);
                // Appends the tag to the stored '|'-joined list: "cpu" plus tag "gpu" stores
                // "cpu|gpu", and an empty list stores just "gpu".
                String newValue = storedTabs.length() != 0 ? Appender.join(storedTabs, "|", tag) : String.valueOf(tag);
                PreferencesStore prefs = Prefs.getPrefs();
                Objects.requireNonNull(prefs);
                DatabasePreferencesEditor databasePreferencesEditor = new DatabasePreferencesEditor(prefs);
                databasePreferencesEditor.storeValue(prefKey, newValue);
                Prefs.commit(databasePreferencesEditor);
                // hiddenTabs is read back from the saved preference instead of edited in memory,
                // so it matches what the next onCreate loads.
                this.hiddenTabs = PrefUtils.splitPrefList(prefKey);
                refreshTabVisibility();
                TabPagerAdapter tabPagerAdapter2 = (TabPagerAdapter) this.pager.getAdapter();
                if (tabPagerAdapter2 != null) {
                    this.tabs.get(this.selectedTab).hidden = true;
                    tabPagerAdapter2.updateTabs();
                    tabPagerAdapter2.notifyDataSetChanged();
                    int currentItem = this.pager.getCurrentItem();
                    // If the hidden tab sat left of the current page, the later pages shift down
                    // by one, so stepping back keeps the same page on screen.
                    if (tabPagerAdapter2.toVisiblePosition(this.selectedTab) < currentItem && currentItem > 0) {
                        this.pager.setCurrentItem(currentItem - 1);
                    }
                }
                lib3c_pager_tab_strip strip = this.tabStrip;
                if (strip != null) {
                    strip.refreshTabs();
                }
            }
            return true;
        } else if (menuItem.getItemId() != R.id.menu_show_all_tabs) {
            return super.onContextItemSelected(menuItem);
        } else {
            String allPrefKey = getTabsPrefKey();
            PreferencesStore allPrefs = Prefs.getPrefs();
            Objects.requireNonNull(allPrefs);
            DatabasePreferencesEditor databasePreferencesEditor2 = new DatabasePreferencesEditor(allPrefs);
            // An empty value clears every hidden tag; the flags are then recomputed and the
            // adapter rebuilt and notified.
            databasePreferencesEditor2.storeValue(allPrefKey, "");
            Prefs.commit(databasePreferencesEditor2);
            this.hiddenTabs = new String[0];
            refreshTabVisibility();
            TabPagerAdapter tabPagerAdapter3 = (TabPagerAdapter) this.pager.getAdapter();
            if (tabPagerAdapter3 != null) {
                int size = this.tabs.size();
                for (int i = DEFAULT_TAB; i < size; i++) {
                    if (!this.tabs.get(i).hidden) {
                        this.tabs.get(i).hidden = false;
                        tabPagerAdapter3.updateTabs();
                    }
                }
                tabPagerAdapter3.notifyDataSetChanged();
            }
            lib3c_pager_tab_strip strip2 = this.tabStrip;
            if (strip2 != null) {
                strip2.refreshTabs();
            }
            return true;
        }
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        lib3c_pager_tab_strip strip = this.tabStrip;
        if (strip != null) {
            // The strip child index is a pager position; it is converted with toTabIndex so
            // selectedTab can index tabs.
            this.selectedTab = strip.indexOfChild(view);
            TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
            if (tabPagerAdapter != null && tabPagerAdapter.getCount() > 0) {
                int toTabIndex = tabPagerAdapter.toTabIndex(this.selectedTab);
                this.selectedTab = toTabIndex;
                Log.v("app.ui", "Received long-click on " + view + " - selected tab " + this.selectedTab);
                // The view is registered only while this menu is shown, so later long-clicks on it
                // open no menu by themselves.
                registerForContextMenu(view);
                view.showContextMenu();
                unregisterForContextMenu(view);
                return true;
            }
        }
        // Returns false when there is no strip or no pages, so the long-click is not consumed.
        return false;
    }

    @Override // android.app.Activity
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Reset so a later context menu on another view is not taken for a tab menu.
        this.selectedTab = -1;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SearchFragment searchFragment;
        // Help opens the URL that the current fragment returns from getLabel; the fixed URL is
        // used only if getLabel throws. With no current fragment, the item goes to the superclass.
        if (menuItem.getItemId() == R.id.menu_help && this.pager != null) {
            int currentItem = this.pager.getCurrentItem();
            TabPagerAdapter tabPagerAdapter = (TabPagerAdapter) this.pager.getAdapter();
            if (tabPagerAdapter != null) {
                currentItem = tabPagerAdapter.toTabIndex(currentItem);
            }
            if (currentItem == -1 || currentItem >= this.tabs.size()) {
                searchFragment = null;
            } else {
                searchFragment = this.tabs.get(currentItem).fragment;
            }
            if (searchFragment != null) {
                Log.v("app.ui", "Using current fragment #" + currentItem + " to show help page");
                String helpUrl = "https://vendor.example/android/?q=node/456";
                try {
                    helpUrl = searchFragment.getLabel();
                } catch (Exception ignored) {
                }
                ViewUtils.openUrl(getApplicationContext(), helpUrl);
                return true;
            }
            Log.w("app.ui", "Could not find current fragment for help page");
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
