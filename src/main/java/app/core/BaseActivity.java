/*
 * Shared base for the app's activities: it applies theme, language and text scale at creation,
 * wraps every content view in the navigation drawer through DrawerHelper, and ties ads, drawer and
 * theme state to the lifecycle. The adsShown flag is shared by refresh, onPause, onResume,
 * onDestroy and onConfigurationChanged; ads are removed when the activity pauses, is destroyed or
 * is reconfigured, and AdsHelper sets them up again. drawerToggle is created only in
 * setContentView, so onPostCreate, onConfigurationChanged and onOptionsItemSelected touch the
 * drawer only after a subclass has set its content. Context-menu selections and permission results
 * are routed back to the drawer item and the callback stored earlier.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.cpu.huawei.R;

import java.lang.reflect.Method;

import lib3c.ads.AdsEnabler;
import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class BaseActivity extends AppCompatActivity implements FragmentTitleSource, ActivityHost {
    /**
     * Created in setContentView and null until then; every drawer step checks for null first.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Drawer item whose view opened the last context menu; the hide action in
     * onContextItemSelected acts on this item.
     */
    public NavItem contextItem;
    /**
     * Read once from Prefs in onCreate.
     */
    public float textScale;
    /**
     * True once refresh has run or onResume's AdsHelper.resumeAds reports ads; decides whether ads
     * are removed on pause, destroy and configuration change.
     */
    public boolean adsShown = false;
    /**
     * Set through handleEvent and handed to PermissionHelper when permission results arrive.
     */
    public BooleanCallbackBase menuCallback;

    public static final int initialFlag = 0;

    @Override
    public void handleEvent(BooleanCallbackBase menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped here, before any resources are resolved, so the wrapper
        // applies to every later lookup; the language is then applied to this activity.
        super.attachBaseContext(ViewUtils.wrapContext(newBase));
        ViewUtils.applyLanguage(this);
    }


    @Override
    public void dismiss() {
    }

    @Override
    public void refresh() {
        // The flag is set before the ads are initialised so later lifecycle steps will remove them
        // again.
        adsShown = true;
        AdsHelper.initAds(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A purchase result is consumed here: a thank-you dialog is shown and the superclass never
        // sees this result.
        if (InAppPurchases.handleActivityResult(this, requestCode, data)) {
            new ConfirmDialog(this, R.string.thank_you, new DialogResultListener(this, 1), false, false);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("3c.ui", "lib3c_activity.onActivityResult " + requestCode + " / " + resultCode + " / " + data);
        // Only request code 10001 with non-null data goes on to persist the URI grant, whatever
        // the result code is.
        if (requestCode == 10001 && data != null) {
            PermissionHelper.persistUriGrant(this, resultCode, data);
        }
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        Log.v("3c.ui", "Activity have ads:" + adsShown);
        // Ads are removed before the configuration change, and refresh shows them again 50 ms after
        // the layout refresh.
        if (adsShown) {
            AdsEnabler.removeAds(this);
            AdsEnabler.reset();
        }
        super.onConfigurationChanged(newConfig);
        // Drawer work runs only when setContentView has created a toggle; the left drawer is
        // rebuilt and the drawer layout laid out again for the new configuration.
        if (drawerToggle != null) {
            //Pass any configuration change to the drawer toggles
            drawerToggle.onConfigurationChanged(newConfig);
            lib3c_drawer_layout mDrawerLayout = findViewById(R.id.drawer_layout);
            DrawerHelper.refreshLeftDrawer(this, findViewById(R.id.left_drawer));
            mDrawerLayout.requestLayout();
        }
        ViewUtils.refreshState(this);
        if (adsShown) {
            // The delay lets the refreshed layout settle before refresh sets the ads up again and
            // sets adsShown back to true.
            new Handler().postDelayed(this::refresh, 50);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem id) {
        // Hiding needs the item saved by onCreateContextMenu; with no saved item the selection is
        // still reported as handled.
        if (id.getItemId() == R.id.menu_hide_item) {
            if (contextItem != null) {
                DrawerHelper.hideItem(this, contextItem.key);
                DrawerHelper.refreshDrawer(this, null, findViewById(R.id.left_drawer));
            }
            return true;
        }
        if (id.getItemId() == R.id.menu_show_all_items) {
            int keysSize = DrawerHelper.navItems;
            // Clearing the hidden-items preference before reloading makes every item visible
            // again.
            Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
            // Reset items by reloading them
            DrawerHelper.resetItems(this);
            // Refresh drawer
            DrawerHelper.refreshDrawer(this, null, findViewById(R.id.left_drawer));
            return true;
        }
        // The removal is only asked for here; the answer goes to DialogResultListener with code 0.
        if (id.getItemId() == R.id.menu_hide_all_item) {
            // Prompt the user to confirm the action
            new ConfirmDialog(this, R.string.text_confirm_remove_nav_bar, new DialogResultListener(this, 0));
            return true;
        }
        return super.onContextItemSelected(id);
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        // Activities of the configured popup class get a dialog theme without a title bar, dark or
        // light per Prefs; all others get the app theme. Both paths run before super.onCreate so
        // the theme applies to the window.
        Class<?> popupActivity = ViewUtils.getSettings().getMainActivityPopupClass();
        if (popupActivity != null && popupActivity.isInstance(this)) {
            if (Prefs.isDarkTheme()) {
                setTheme(R.style.AT_Theme_Dialog_Dark_NoTitle);
            } else {
                setTheme(R.style.AT_Theme_Dialog_Light_NoTitle);
            }
        } else {
            Log.v("3c.ui", "Calling setTheme on activity " + this);
            setTheme(ViewUtils.getTheme());
        }

        //Ensure initialised
        String rootTag = lib3c_root.tag;
        Intent intent = getIntent();
        if (intent != null) {
            // The widget id from the launching intent replaces the stored one; when the extra is
            // absent the current value is kept.
            ViewUtils.currentWidgetId = intent.getIntExtra("ccc71.at.current_widget_id", ViewUtils.currentWidgetId);
        }
        super.onCreate(savedInstanceState);
        ViewUtils.applyTheme(this);

        textScale = Prefs.getTextScale();
        DialogFactory.setup(this);

        float dpScale = this.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Object obj = v.getTag();
        // For drawer item views the item is only remembered and the superclass is not called; any
        // other view gets the default handling.
        if (obj instanceof NavItem) {
            contextItem = (NavItem) obj;
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu with more than four items is left as it is so repeated calls do not inflate it
        // twice; otherwise the resource is picked by the theme setting.
        if (menu.size() > 4) {
            return true;
        } else {
            if (Prefs.isDarkTheme()) {
                getMenuInflater().inflate(R.menu.at_menu_light, menu);
            } else {
                getMenuInflater().inflate(R.menu.at_menu, menu);
            }
            return true;
        }
    }

    @Override
    public void onDestroy() {
        if (adsShown) {
            // Ads are removed before teardown, and the activity is reported destroyed before
            // super.onDestroy runs.
            AdsEnabler.removeAds(this);
        }
        boolean proUnlocked = InAppPurchases.proUnlocked;
        lib3c_activity_control.activityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key down and key up are both consumed in this case so neither half reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() == null) {
            // without an action bar the menu key event is consumed
            Log.w("3c.ui", "Menu key pressed (DOWN) while no action bar is present, event dismissed!");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportActionBar() == null) {
            // without an action bar the menu key event is consumed
            Log.w("3c.ui", "Menu key pressed (UP) while no action bar is present, event dismissed!");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @SuppressLint("InlinedApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The drawer toggle gets the first chance at every item; only when it does not handle one
        // do the home and help branches run.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        Context context = getApplicationContext();
        if (itemID == android.R.id.home) {
            Log.w("3c.ui", "Showing main popup now!");
            try {
                Class<?> popupActivityClass = ViewUtils.getSettings().getMainActivityPopupClass();
                if (popupActivityClass != null) {
                    Intent intent = new Intent(context, popupActivityClass);
                    // NO_HISTORY keeps the popup off the back stack and SINGLE_TOP reuses one
                    // already on top; the extras pass the widget id (-1 when absent) and set the
                    // popup and autoclose flags.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ccc71.at.current_widget_id", getIntent().getIntExtra("ccc71.at.current_widget_id", -1));
                    intent.putExtra("ccc71.at.popup", true);
                    intent.putExtra("ccc71.at.autoclose", true);
                    startActivity(intent);
                }
            } catch (Exception ignored) {
            }
            // Any failure to start the popup is swallowed and the item still counts as handled.
            return true;
        } else if (itemID == R.id.menu_help) {
            // The help item opens the page given by getLabel.
            ViewUtils.openUrl(context, getLabel());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Log.v("3c.ui", getClass().getName() + ".onPause()");
        super.onPause();
        if (adsShown) {
            AdsEnabler.removeAds(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    /*
     * Forces icons to be shown in the overflow menu.
     */
    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        // Only a menu whose class is named MenuBuilder is touched; setOptionalIconsVisible is not
        // public, so it is reached through reflection and any failure is just logged.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                Log.d("3c.ui", "Trying to set icons visible in menu");
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception e) {
                Log.e("3c.ui", "Failed to set icons visible in menu", e);
            }
        }
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result, whatever its request code, is handed to the stored
        // menuCallback.
        PermissionHelper.onPermissionResult(grantResults, menuCallback);
    }

    @Override
    public void onResume() {
        Log.v("3c.ui", getClass().getName() + ".onResume()");
        super.onResume();
        ViewUtils.onResume(this);
        // A finishing activity skips the action bar, drawer and ad refresh.
        if (isFinishing()) {
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar colour is reapplied on each resume so a changed preference shows
            // without recreating the activity.
            actionBar.setBackgroundDrawable(new ColorDrawable(Prefs.getActionBarColor()));
        }
        int keysSize = DrawerHelper.navItems;
        // refresh navigation drawer
        DrawerHelper.refreshDrawer(this, null, findViewById(R.id.left_drawer));
        // resumeAds gets the current flag and its return value becomes the new adsShown.
        adsShown = AdsHelper.resumeAds(this, adsShown);
    }

    @Override
    public void onStart() {
        Log.v("3c.ui", getClass().getName() + ".onStart()");
        // The activity tracker hears of a start before super.onStart and of a stop after
        // super.onStop.
        lib3c_activity_control.activityStarted(this);
        super.onStart();
        ViewUtils.refreshState(this);
    }

    @Override
    public void onStop() {
        Log.v("3c.ui", getClass().getName() + ".onStop()");
        super.onStop();
        lib3c_activity_control.activityStopped(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // All three overloads end in the three-argument one, so every layout is wrapped in the
        // drawer and styled the same way.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null, false), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params != null) {
            // The view is wrapped in the drawer layout before it is set, and the toggle is built
            // only once the wrapped view is in place.
            super.setContentView(DrawerHelper.wrapView(this, view), params);
        } else {
            super.setContentView(DrawerHelper.wrapView(this, view));
        }
        drawerToggle = DrawerHelper.createDrawerToggle(this);
        // A ViewGroup is styled as given; for a plain view the main layout, or the no-ads variant,
        // is styled instead. Either way that layout gets the toolbar shadow background.
        if (view instanceof ViewGroup) {
            ViewUtils.applyViewStyle(this, (ViewGroup) view);
            ViewGroup layout = findViewById(R.id.layoutMain);
            if (layout == null) {
                layout = findViewById(R.id.layoutMainNoAds);
            }
            if (layout != null) {
                layout.setBackgroundResource(ViewUtils.getThemeAttr(this, R.attr.toolbarShadow));
            }
        } else {
            ViewGroup layout = findViewById(R.id.layoutMain);
            if (layout == null) {
                layout = findViewById(R.id.layoutMainNoAds);
            }
            if (layout != null) {
                layout.setBackgroundResource(ViewUtils.getThemeAttr(this, R.attr.toolbarShadow));
            }
            ViewUtils.applyViewStyle(this, layout);
        }
        Prefs.checkTheme();
    }

    @Override
    public String getLabel() {
        // Page opened by the help menu item.
        return "https://app.example/android/?q=node/456";
    }
}
