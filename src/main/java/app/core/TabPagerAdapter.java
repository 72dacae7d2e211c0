package app.core;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PagerAdapter serves the fragments when paging
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
   
   public final WeakReference<BaseActivity2> activity;
   public WeakReference<SearchFragment> parentFragment;
   /**
    * tabs holds every configured tab. visibleTabs and visiblePositions are parallel lists of the
    * non-hidden ones, where visiblePositions.get(i) is the index in tabs of visibleTabs.get(i).
    */
   public final ArrayList<TabInfo> tabs = new ArrayList<>();
   public final ArrayList<TabInfo> visibleTabs = new ArrayList<>();
   public final ArrayList<Integer> visiblePositions = new ArrayList<>();
   public SearchFragment primaryFragment = null;
   /**
    * Set by setPrimaryItem. It stays -1 until the first page becomes primary, so instantiateItem
    * cannot match it before then.
    */
   public int primaryPosition = -1;

   /**
    * Constructor for an activity
    *
    * @param activity the activity
    * @param tabs the configured tab infos
    */
   public TabPagerAdapter(TabbedActivity activity, ArrayList<TabInfo> tabs) {
      // initialize the adapter, resuming only the current fragment
      super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      
      // Keep the adapter context
      this.activity = new WeakReference<BaseActivity2>(activity);
      
      // Add tabs
      this.tabs.addAll(tabs);
      
      // Update the fragments
      updateTabs();
   }
   
   /**
    * Constructor for a parent fragment
    *
    * @param parent parent fragment including child pager
    * @param tabs the configured tab infos
    */
   public TabPagerAdapter(SearchFragment parent, ArrayList<TabInfo> tabs) {
      // initialize the adapter, resuming only the current fragment
      super(parent.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
      
      // Keep the adapter context
      parentFragment = new WeakReference<>(parent);
      activity = new WeakReference<>((BaseActivity2) parent.getActivity());
      
      // Add tabs
      this.tabs.addAll(tabs);
      
      // Update the fragments
      updateTabs();
   }

   /**
    * Appends the tab to tabs and, unless hidden, to the visible lists, as updateTabs would, so
    * getItemId gives its page an id of its own.
    */
   public void addTab(TabInfo tab) {
      if (!tab.hidden) {
         visiblePositions.add(tabs.size());
         visibleTabs.add(tab);
      }
      tabs.add(tab);

      BaseActivity2 activity = this.activity.get();
      Fragment parent = parentFragment != null ? parentFragment.get() : null;
      FragmentManager fm;

      if (parent != null)
         fm = parent.getChildFragmentManager();
      else
         fm = activity.getSupportFragmentManager();

      // A fragment is created only when the tab has none. commitAllowingStateLoss does not throw
      // when called after the state was saved, but this attach can then be lost on restore.
      if (activity != null && tab.fragment == null) {
         FragmentTransaction fragmentTransaction = fm.beginTransaction();
         tab.fragment = (SearchFragment) fm.getFragmentFactory().instantiate(tab.fragmentClass.getClassLoader(), tab.fragmentClass.getName());
         if (tab.args != null)
            tab.fragment.setArguments(tab.args);
         Log.v("3c.ui", "Adding new fragment " + tab.fragment);
         fragmentTransaction.attach(tab.fragment);
         fragmentTransaction.commitAllowingStateLoss();
      }
   }
   
   /**
    * Rebuilds the visible lists from tabs. A fragment the manager already holds under the tab's
    * tag is reused, so a restored pager keeps its instances. Hidden tabs still get a fragment.
    */
   public void updateTabs() {
      BaseActivity2 activity = this.activity.get();
      Fragment parent = parentFragment != null ? parentFragment.get() : null;
      FragmentManager fm;

      visibleTabs.clear();
      visiblePositions.clear();
      if (parent != null)
         fm = parent.getChildFragmentManager();
      else
         fm = activity.getSupportFragmentManager();
      // pos also counts hidden tabs, so stored positions index into tabs. Tabs A, B (hidden) and C
      // give visibleTabs [A, C] and visiblePositions [0, 2].
      int pos = 0;

      // Initialize the fragments
      for (TabInfo tab : tabs) {
         if (tab.fragment == null) {
            // Look up an existing instance, else create a new one
            tab.fragment = (SearchFragment) fm.findFragmentByTag(tab.tag);
            if (tab.fragment == null) {
               tab.fragment = (SearchFragment) fm.getFragmentFactory().instantiate(tab.fragmentClass.getClassLoader(), tab.fragmentClass.getName());
               if (tab.args != null)
                  tab.fragment.setArguments(tab.args);
               Log.v("3c.ui", "Added new " + tab.tag + " fragment " + tab.fragment + " (" + tab.fragment.getId() + ")");
            } else {
               // Reuse the existing one
               Log.v("3c.ui", "Found existing " + tab.tag + " fragment " + tab.fragment + " (" + this + ")");
            }
         }
         // Add to visible fragments
         if (!tab.hidden) {
            visiblePositions.add(pos);
            visibleTabs.add(tab);
         }
         pos++;
      }
   }
   
   /**
    * Maps a visible position to its index in tabs, e.g. 1 to 2 in the example above. Out-of-range
    * positions are returned unchanged.
    */
   public int toTabIndex(int position) {
      if (position >= 0 && position < visiblePositions.size())
         return visiblePositions.get(position);
      return position;
   }
   
   /**
    * Reverse of toTabIndex by linear search, e.g. 2 to 1. A tab index that is hidden or unknown is
    * returned unchanged.
    */
   public int toVisiblePosition(int position) {
      int len = visiblePositions.size();
      for (int i=0; i<len; i++) {
         if (visiblePositions.get(i) == position)
            return i;
      }
      return position;
   }

   // Overriding the super methods as needed...
   @Override
   public int getCount() {
      // Returns total number of pages
      return visibleTabs.size();
   }

   /**
    * Every page reports as gone, so after notifyDataSetChanged the pager rebuilds all pages and
    * they follow the new visibleTabs.
    */
   @Override
   public int getItemPosition(@NonNull Object object) {
      // Force all pages to be reloaded
      return POSITION_NONE;
   }

   @Override
   @NonNull
   public Fragment getItem(int position) {
      // Returns the fragment to be displayed at the specified position.
      TabInfo tab = visibleTabs.get(position);
      if (tab != null && tab.fragment != null)
         return tab.fragment;

      Log.e("3c.ui", "getItem() = No fragment!!!");
      // The placeholder is not stored in the tab, but the pager always gets a non-null fragment.
      return new SearchFragment();
   }

   /**
    * FragmentPagerAdapter names each fragment after this id. Using the index in tabs keeps the
    * name stable when hidden tabs shift the visible positions.
    */
   @Override
   public long getItemId(int position) {
      // Returns the absolute tab index for the visible position.
      return toTabIndex(position);
   }
   
   @Override
   public CharSequence getPageTitle(int position) {
      // Return the title of the tabs
      TabInfo tab = visibleTabs.get(position);
      if (tab != null && tab.title != null)
         return tab.title;
      return "";
   }
   
   @Override
   @NonNull
   public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // Keep the tab in sync with the instantiated fragment
      Object fragment = super.instantiateItem(container, position);
      TabInfo tab = visibleTabs.get(position);

      // super may return a fragment the manager already held for this id rather than tab.fragment.
      // The tab is updated to follow the fragment actually shown.
      if (tab.fragment != fragment) {
         Log.v("3c.ui", "New fragment instantiated at position " + toTabIndex(position) + " : " + fragment + " != " + tab.fragment);
         tab.fragment = (SearchFragment) fragment;
      }

      // Completes a show that setPrimaryItem deferred because this page had no view yet.
      if (primaryPosition == position) {
         if (tab.fragment.pendingShow)
            tab.fragment.onShown2();
      }

      return fragment;
   }
   
   /**
    * This is called again on every layout pass. The identity check makes show and hide run once
    * per change of primary page.
    */
   @Override
   public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      super.setPrimaryItem(container, position, object);
      SearchFragment fragment = (SearchFragment) object;
      
      if (primaryFragment != fragment) {
         // Show the new one if its parent is visible
         SearchFragment parent = (SearchFragment) fragment.getParentFragment();
         // A nested pager shows pages only while its parent is visible. The parent is cast to
         // SearchFragment, so when present it must be one.
         if (parent == null || parent.visible) {
            if (fragment.rootView != null) {
               if (!fragment.visible)
                  fragment.onShown2();
            } else {
               // No view yet, so instantiateItem shows it once this is the primary position.
               fragment.pendingShow = true;
            }
         }

         // Hide the old one
         if (primaryFragment != null) {
            // The old page is hidden after the new one is shown, and only if it is still marked
            // visible.
            if (primaryFragment.visible)
               primaryFragment.onHidden2();
         }
         
         // Store the new current one
         primaryFragment = fragment;
         primaryPosition = position;
      }
   }
}
