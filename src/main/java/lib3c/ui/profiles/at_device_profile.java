/*
 * Edits one device profile entry that holds separate screen-on and screen-off settings. onCreate
 * parses a working ProfileEntry and a second, untouched copy from the same intent string, and
 * takes the id and flags from extras. bindViews rebuilds the whole layout from the working copy
 * and shows each summary section only when its description text is non-empty. Tapping a section
 * opens at_device_profile_config for that half and page; onActivityResult replaces that half and
 * rebinds. The context menu clears a half, resets it from the untouched copy, or edits it. OK
 * saves on a background task and returns the serialized entry, and cancel returns with no data.
 */
package lib3c.ui.profiles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.core.BackgroundTask2;
import app.core.BaseActivity;
import app.core.ProfileApplier;
import app.core.ProfileDatabase;
import app.core.ProfileEntry;
import app.core.Profile;
import app.core.QuoteStripFilter;

import ccc71.cpu.huawei.R;

import lib3c.service.boot.lib3c_boot_service;
import lib3c.ui.widgets.lib3c_switch;

/**
 * The activity is its own click, text and switch listener, and each handler tells its sources
 * apart by view id.
 */
public class at_device_profile extends BaseActivity
        implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {
                    /**
                     * This is the page index the context menu's edit item passes to
                     * startProfileConfig; the CPU sections pass the same value, 0.
                     */
                    public static final int DEFAULT_STATE = 0;

                    /**
                     * profile is the working copy that every edit goes to; originalProfile is read
                     * only by the reset menu item.
                     */
                    public ProfileEntry profile;
                    public ProfileEntry originalProfile;

                    /**
                     * editingOn selects which half the context menu acts on; the menu_on and
                     * menu_off clicks set it just before the menu is shown.
                     */
                    public boolean editingOn;

                    @Override
                    public void onCreate(Bundle savedInstanceState) {
                        super.onCreate(savedInstanceState);

                        // load profile parameters from intent
                        String built = getIntent().getStringExtra("ccc71.at.profile");
                        // Both copies are parsed from the same string, so a reset can restore the
                        // half as it was when the activity opened.
                        profile = new ProfileEntry(built);
                        originalProfile = new ProfileEntry(built);
                        // The id extra is kept in lastUsed, and is -1 when the extra is missing;
                        // flags default to 0.
                        originalProfile.lastUsed = profile.lastUsed = getIntent().getLongExtra("ccc71.at.profile.id", -1);
                        originalProfile.flags = profile.flags = getIntent().getLongExtra("ccc71.at.profile.type", 0);

                        // set layout
                        bindViews();
                    }

                    /**
                     * setContentView is called on each run, so every text, visibility and listener
                     * is rebuilt from profile; it runs after each change that replaces a half.
                     */
                    public final void bindViews() {
                        setContentView(R.layout.at_device_profile);

                        // showActOn records whether any of the three screen-on sections has text
                        // to show.
                        boolean showActOn = false;

                        TextView tvCpu = findViewById(R.id.tv_on_cpu);
                        tvCpu.setOnClickListener(this);
                        // Each of the three sections follows the same pattern: an empty
                        // description hides both header and text, and otherwise the text is shown
                        // and both header and text open the editor.
                        String txt = profile.screenOnSettings.describe(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOn = true;
                            tvCpu.setText(txt);
                            View v = findViewById(R.id.header_on_cpu);
                            v.setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_on_cpu).setVisibility(View.GONE);
                            tvCpu.setVisibility(View.GONE);
                        }

                        TextView tvIo = findViewById(R.id.tv_on_io);
                        tvIo.setOnClickListener(this);
                        txt = profile.screenOnSettings.describeExtras(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOn = true;
                            tvIo.setText(txt);
                            View v = findViewById(R.id.header_on_io);
                            v.setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_on_io).setVisibility(View.GONE);
                            tvIo.setVisibility(View.GONE);
                        }

                        TextView tvToggles = findViewById(R.id.tv_on_comp);
                        tvToggles.setOnClickListener(this);
                        txt = profile.screenOnSettings.describeToggles(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOn = true;
                            tvToggles.setText(txt);
                            findViewById(R.id.header_on_comp).setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_on_comp).setVisibility(View.GONE);
                            tvToggles.setVisibility(View.GONE);
                        }

                        // When all three screen-on descriptions are empty, the CPU text view is
                        // reused as a placeholder message.
                        if (!showActOn) {
                            tvCpu = findViewById(R.id.tv_on_cpu);
                            // flag 2: inherit the default profile
                            if ((profile.flags & 2L) != 0)
                                tvCpu.setText(R.string.profile_inherited_default);
                            else
                                tvCpu.setText(R.string.profile_no_default);
                            tvCpu.setVisibility(View.VISIBLE);
                        }

                        // The screen-off sections repeat the same pattern, with a different
                        // placeholder when flag 2 is not set.
                        boolean showActOff = false;

                        tvCpu = findViewById(R.id.tv_off_cpu);
                        tvCpu.setOnClickListener(this);
                        txt = profile.screenOffSettings.describe(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOff = true;
                            tvCpu.setText(txt);
                            View v = findViewById(R.id.header_off_cpu);
                            v.setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_off_cpu).setVisibility(View.GONE);
                            tvCpu.setVisibility(View.GONE);
                        }

                        tvIo = findViewById(R.id.tv_off_io);
                        tvIo.setOnClickListener(this);
                        txt = profile.screenOffSettings.describeExtras(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOff = true;
                            tvIo.setText(txt);
                            findViewById(R.id.header_off_io).setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_off_io).setVisibility(View.GONE);
                            tvIo.setVisibility(View.GONE);
                        }

                        tvToggles = findViewById(R.id.tv_off_comp);
                        tvToggles.setOnClickListener(this);
                        txt = profile.screenOffSettings.describeToggles(at_device_profile.this);
                        if (txt.length() != 0) {
                            showActOff = true;
                            tvToggles.setText(txt);
                            findViewById(R.id.header_off_comp).setOnClickListener(this);
                        } else {
                            findViewById(R.id.header_off_comp).setVisibility(View.GONE);
                            tvToggles.setVisibility(View.GONE);
                        }

                        if (!showActOff) {
                            tvCpu = findViewById(R.id.tv_off_cpu);
                            if ((profile.flags & 2L) != 0)
                                tvCpu.setText(R.string.profile_inherited_default);
                            else
                                tvCpu.setText(R.string.profile_no_screen_off);
                            tvCpu.setVisibility(View.VISIBLE);
                        }

                        // edit text field to edit profile name
                        EditText et = findViewById(R.id.et_name);
                        // Name edits reach profile.name through afterTextChanged and are saved
                        // only when OK is pressed.
                        et.setText(profile.name);
                        et.addTextChangedListener(this);
                        et.setFilters(new InputFilter[] { QuoteStripFilter.instance });

                        // confirm changes
                        findViewById(R.id.button_ok).setOnClickListener(this);
                        // erase changes
                        findViewById(R.id.button_cancel).setOnClickListener(this);
                        // These two views open the context menu for the screen-on and screen-off
                        // halves.
                        findViewById(R.id.menu_on).setOnClickListener(this);
                        findViewById(R.id.menu_off).setOnClickListener(this);

                        lib3c_switch toggle = findViewById(R.id.switch_inherit);
                        // Flag 1 hides the inherit switch; otherwise the switch shows flag 2. The
                        // listener is attached only after the initial state is set.
                        if ((1L & profile.flags) != 0) {
                            toggle.setVisibility(View.GONE);
                        }
                        else {
                            if ((profile.flags & 2L) != 0)
                                toggle.setChecked(true);
                            else
                                toggle.setChecked(false);
                        }
                        toggle.setOnCheckedChangeListener(this);

                        toggle = findViewById(R.id.switch_if_plugged);
                        // The if-plugged switch shows flag 4 and writes it back through
                        // onCheckedChanged.
                        if ((4L & profile.flags) != 0)
                            toggle.setChecked(true);
                        else
                            toggle.setChecked(false);
                        toggle.setOnCheckedChangeListener(this);

                        // hide the keyboard for this activity
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    }

                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        MenuInflater inflater = getMenuInflater();
                        // The same menu serves both halves, and editingOn decides which half its
                        // items change.
                        inflater.inflate(R.menu.at_profile_config_context, menu);
                    }

                    @Override
                    public boolean onContextItemSelected(MenuItem item) {
                        int itemId = item.getItemId();
                        // Clear replaces the half with an empty Profile.
                        if (itemId == R.id.menu_clear) {
                            if (editingOn)
                                profile.screenOnSettings = new Profile(null);
                            else
                                profile.screenOffSettings = new Profile(null);
                            bindViews();
                            return true;
                        }
                        // Reset rebuilds the half from the untouched copy's string form, so the
                        // working copy and originalProfile stay separate objects.
                        if (itemId == R.id.menu_reset) {
                            if (editingOn)
                                profile.screenOnSettings = new Profile(originalProfile.screenOnSettings.toString());
                            else
                                profile.screenOffSettings = new Profile(originalProfile.screenOffSettings.toString());
                            bindViews();
                            return true;
                        }
                        if (itemId == R.id.menu_edit) {
                            // Edit opens the full editor for the half on page DEFAULT_STATE.
                            startProfileConfig(editingOn, DEFAULT_STATE);
                            return true;
                        }

                        return super.onContextItemSelected(item);
                    }

                    @SuppressWarnings("SingleStatementInBlock")
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                        super.onActivityResult(requestCode, resultCode, intent);
                        // Only results for request 31 from startProfileConfig that are not
                        // cancelled and carry data are applied. A missing type extra counts as
                        // screen-on, and only a screen-on result takes flags back, keeping the
                        // current flags when the extra is absent.
                        if (requestCode == 31 && resultCode != RESULT_CANCELED && intent != null) {
                            String newstring = intent.getStringExtra("ccc71.at.profile.config");
                            if (intent.getBooleanExtra("ccc71.at.profile.config.type", true)) {
                                profile.flags = intent.getLongExtra("ccc71.at.profile.type", profile.flags);
                                profile.screenOnSettings = new Profile(newstring);
                            } else {
                                profile.screenOffSettings = new Profile(newstring);
                            }
                            bindViews();
                        }
                    }

                    /**
                     * Sends the chosen half in string form, which half it is, the page to open and
                     * the entry's flags; the result returns to onActivityResult under request code
                     * 31.
                     */
                    public final void startProfileConfig(boolean screenOn, int show) {
                        Intent intent = new Intent(this, at_device_profile_config.class);
                        Profile config;
                        if (screenOn)
                            config = profile.screenOnSettings;
                        else
                            config = profile.screenOffSettings;
                        intent.putExtra("ccc71.at.profile.config", config.toString());
                        intent.putExtra("ccc71.at.profile.config.type", screenOn);
                        intent.putExtra("ccc71.at.profile.config.show", show);
                        intent.putExtra("ccc71.at.profile.type", profile.flags);
                        startActivityForResult(intent, 31);
                    }

                    @SuppressWarnings({"SingleStatementInBlock", "ChainOfInstanceofChecks"})
                    @Override
                    public void onClick(View view){
                        int id = view.getId();

                        // OK runs the save on a background task and finishes the activity only
                        // after it completes.
                        if (id == R.id.button_ok) {
                            new BackgroundTask2<Context, Void, Void>(10) {
                                @SuppressWarnings("ConstantConditions")
                                @Override
                                public Void doInBackground(Context... params) {
                                    // When flag 1 is set, the profile is applied at once before it
                                    // is stored.
                                    if ((profile.flags & 1L) != 0) {
                                        ProfileApplier.applyProfile(params[0], profile);
                                    }
                                    // add to DB
                                    ProfileDatabase db = new ProfileDatabase(params[0]);
                                    // The working copy is written to the database together with
                                    // its name, flags and both halves.
                                    db.updateProfile(profile);
                                    db.close();
                                    // Start boot service
                                    lib3c_boot_service.start(params[0]);
                                    return null;
                                }

                                @Override
                                public void onPostExecute(Void result) {
                                    // The result carries the serialized entry, its id and its
                                    // flags under the same keys this activity reads in onCreate.
                                    Intent intent = new Intent();
                                    intent.putExtra("ccc71.at.profile", profile.toString());
                                    intent.putExtra("ccc71.at.profile.id", profile.lastUsed);
                                    intent.putExtra("ccc71.at.profile.type", profile.flags);
                                    setResult(RESULT_OK, intent);
                                    at_device_profile.this.finish();
                                }
                            }.execute(getApplicationContext());
                        } else if (id == R.id.menu_on) {
                            editingOn = true;
                            // Registering, showing and unregistering in sequence binds the context
                            // menu to this view only for the one menu it shows.
                            registerForContextMenu(view);
                            view.showContextMenu();
                            unregisterForContextMenu(view);
                        } else if (id == R.id.menu_off) {
                            editingOn = false;
                            registerForContextMenu(view);
                            view.showContextMenu();
                            unregisterForContextMenu(view);
                        } else if (id == R.id.button_cancel) {
                            // Don't do anything about this profile, erase any edit
                            setResult(RESULT_CANCELED);
                            at_device_profile.this.finish();
                        } else if (id == R.id.header_off_comp || id == R.id.tv_off_comp) {
                            // Each header or text view opens the editor for its half, with page 2
                            // for the comp sections, 1 for the io sections and 0 for the cpu
                            // sections.
                            startProfileConfig(false, 2);
                        } else if (id == R.id.header_off_io || id == R.id.tv_off_io) {
                            startProfileConfig(false, 1);
                        } else if (id == R.id.header_off_cpu || id == R.id.tv_off_cpu) {
                            startProfileConfig(false, 0);
                        } else if (id == R.id.header_on_comp || id == R.id.tv_on_comp) {
                            startProfileConfig(true, 2);
                        } else if (id == R.id.header_on_io || id == R.id.tv_on_io) {
                            startProfileConfig(true, 1);
                        } else if (id == R.id.header_on_cpu || id == R.id.tv_on_cpu) {
                            startProfileConfig(true, 0);
                        }
                    }

                    @Override
                    public String getLabel() {
                        // Returns a constant string to BaseActivity; it does not depend on the
                        // profile.
                        return "https://docs.example/android/?q=node/2510";
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Updated after every keystroke; the change stays in memory until OK saves
                        // it.
                        profile.name = s.toString();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // nothing
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // nothing
                    }

                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean state) {
                        // The switches set or clear flag 4 and flag 2 on the working copy only;
                        // nothing is stored until OK.
                        int id = button.getId();
                        if (id == R.id.switch_if_plugged) {
                            if (state)
                                profile.flags |= 4L;
                            else
                                profile.flags &= ~ 4L;
                        } else if (id == R.id.switch_inherit) {
                            if (state)
                                profile.flags |= 2L;
                            else
                                profile.flags &= ~ 2L;
                        }
                    }
}
