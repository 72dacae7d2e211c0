/*
 * Base activity that wraps every content view in a navigation drawer and manages the drawer's
 * toggle and long-press context menu. setContentView wraps the view through DrawerHelper and
 * creates drawerToggle, onPostCreate syncs it, and onConfigurationUpdate and onResume refresh the
 * drawer. A long press on a drawer entry stores its NavItem in pendingShortcut for the hide
 * action, and closing the menu clears it. Options handling lets the toggle claim the touch first,
 * then opens the main popup or a help page.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class ShortcutNavActivity extends BaseActivity2 {
    public static final int NO_FLAGS =
            0;

    /**
     * Null before setContentView runs and again after the drawer is removed, which is why every
     * read of it checks for null first.
     */
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Holds a value only while a context menu opened on a drawer entry is active; it is cleared on
     * close, on hide, on show all and on unhandled items.
     */
    public NavItem pendingShortcut;

    @Override
    public void onConfigurationUpdate(Configuration newConfig) {
        // Without a toggle there is no drawer to update, so the whole refresh is skipped.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);

    		lib3c_drawer_layout mDrawerLayout = (lib3c_drawer_layout) findViewById(R.id.drawer_layout);

		    // The left drawer is rebuilt for the new configuration before the layout is asked to
		    // measure again.
		    DrawerHelper.refreshLeftDrawer(this, (ListView) findViewById(R.id.left_drawer));
    			
    		// and apply the change
    		mDrawerLayout.requestLayout();
    	}
    }
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_hide_item:
                if (pendingShortcut != null) {
	            	// Hiding happens only when ShortcutChecker.isPresent accepts the manage-tabs
	            	// id from the in-app handler; otherwise the choice is ignored, and
	            	// pendingShortcut stays set until the menu closes.
	            	if (ShortcutChecker.isPresent(this, InAppPurchases.getInAppsHandler().getManageTabsID())) {
            			DrawerHelper.hideItem(this, pendingShortcut.key);
	                	Log.w("3c.ui", "Context menu item HIDE selected shortcut " + pendingShortcut.key);
            			// After the drawer items change, a new toggle is created to replace the
            			// old one.
            			drawerToggle = DrawerHelper.createDrawerToggle(this);
            			pendingShortcut = null;
	            	}
                }
                else {
                	Log.e("3c.ui", "Context menu item HIDE selected without shortcut");
                }
                // Returns true even when nothing was hidden, so the event always stops here.
                return true;
            case R.id.menu_show_all_items:
            	Log.w("3c.ui", "Context menu item SHOW ALL selected");
    			// Storing null as the hidden-item list and then resetting the drawer brings every
    			// item back.
    			Prefs.putString("PREFS.NAV.BAR.HIDDEN.ITEMS", null);
    			DrawerHelper.resetItems(this);
    			pendingShortcut = null;
    			drawerToggle = DrawerHelper.createDrawerToggle(this);
                return true;
            case R.id.menu_hide_all_item:
                // Only a confirmation removes the drawer; this branch itself changes nothing.
                new ConfirmDialog(
                        this,
                        R.string.text_confirm_remove_nav_bar,
                        confirmed -> {
                            if (confirmed) {
                                DrawerHelper.removeDrawer(this);
                                drawerToggle = null;
                            }
                        });
                return true;
            default:
                // Any other item drops the pending shortcut before the parent class handles it.
                pendingShortcut = null;
                return super.onContextItemSelected(item);
        }
    }

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Closing the menu without a choice must not leave a stale shortcut for a later hide
		// action.
		pendingShortcut = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window and action bar are built with it.
		setTheme(ViewUtils.getTheme());

		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	        // The mask includes DISPLAY_USE_LOGO but the options leave it out, so the logo is
	        // turned off while home and up are turned on.
	        actionBar.setDisplayOptions(
	                ActionBar.DISPLAY_SHOW_HOME |
	                ActionBar.DISPLAY_HOME_AS_UP,
	                ActionBar.DISPLAY_USE_LOGO |
	                ActionBar.DISPLAY_SHOW_HOME |
	                ActionBar.DISPLAY_HOME_AS_UP);
	    }
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Object data = v.getTag();
        // Only views tagged with a NavItem are treated as drawer entries; any other view falls
        // through to the default handling.
        if (data instanceof NavItem) {
        	Log.w("3c.ui", "Context menu opened for shortcut");
            pendingShortcut = (NavItem) data;
        }
        else {
	        super.onCreateContextMenu(menu, v, menuInfo);
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // The light theme gets its own menu resource, and both branches return true so the menu is
        // always shown.
        if (Prefs.isLightTheme()) {
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.at_menu_light, menu);
        }
        else {
            MenuInflater mi = getMenuInflater();
            mi.inflate(R.menu.at_menu, menu);
        }
        return true;
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
            
        switch(item.getItemId()) {
        case android.R.id.home: {
	        Log.w("3c.ui", "Showing main popup now!");
	        try {
	            // Any failure to resolve or start the popup class is logged, and the home touch is
	            // still reported as handled.
	            Class<?> popup_class = ViewUtils.getSettings().getMainActivityPopupClass();
	        	if (popup_class != null) {
	    	        Intent popup = new Intent(getApplicationContext(), popup_class);
                    // The popup stays out of the back stack and reuses an existing top instance;
                    // the current widget id is passed on, with -1 when the launching intent has
                    // none.
                    popup.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    	        popup.putExtra("ccc71.at.current_widget_id", getIntent().getIntExtra("ccc71.at.current_widget_id", -1));
	    			popup.putExtra("ccc71.at.popup", true);
	    			popup.putExtra("ccc71.at.autoclose", true);
	    	        startActivity(popup);
	        	}
	        	else {
	        		Log.v("3c.ui", "Cannot find main class");
	        	}
	        }
	        catch (Exception e) {
	        	Log.e("3c.ui", "Failed to find main class", e);
	        }
            return true;
        }
        case R.id.menu_help:
            Log.v("3c.ui", "Using current fragment activity  to show help page"); 
            // Fallback page used when getHelpUrl throws; a null returned by getHelpUrl is passed
            // on unchanged.
            String help_page = "https://help.example/android/?q=node/456";
            try {
            	help_page = getHelpUrl();
            }
            catch (Exception e) {
            	// ignored
            }
            ViewUtils.openUrl(getApplicationContext(), help_page);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) drawerToggle.syncState();
	}

    @Override
	public void onResume() {
        super.onResume();
        View drawer = findViewById(R.id.left_drawer);
        // Runs after super.onResume on every resume, so the drawer is refreshed each time the
        // activity comes back to the foreground.
        DrawerHelper.refreshDrawer(
                this, null,
                (ExpandableListView) drawer);
	}
    
	@Override
	public void setContentView(int layoutResID) {
		@SuppressLint("InflateParams")
		View content = getLayoutInflater().inflate(layoutResID, null, false);
        setContentView(content);
	}

	@Override
	public void setContentView(View contentView) {
		// All content goes through DrawerHelper.wrapView, so the findViewById lookups below search
		// the wrapped hierarchy.
		super.setContentView(DrawerHelper.wrapView(this, contentView));

        // Set up the ActionBarDrawerToggle
        drawerToggle = DrawerHelper.createDrawerToggle(this);

        ViewGroup main = (ViewGroup) findViewById(R.id.layoutMain);
        // Layouts without ads use layoutMainNoAds; if neither id exists, the shadow background is
        // not applied.
        if (main == null) {
        	main = (ViewGroup) findViewById(R.id.layoutMainNoAds);
        }
        if (main != null) {
            main.setBackgroundResource(ViewUtils.resolveAttr(this, R.attr.toolbarShadow));
        }
	}
}
