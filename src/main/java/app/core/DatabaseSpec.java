/*
 * One class whose integer kind picks which role it plays across several interfaces. As a database
 * schema it names, versions, creates and upgrades one of several SQLite files. As a provider it
 * builds holders, single-thread executors or a config store, and it also answers fixed reward and
 * browse-icon queries. Four Candidate filters narrow a list but hand back the input when nothing
 * passes, so they can be chained without ever emptying it. The switches read the same kind but
 * cover different values: upgrades and a version above 1 exist only for kind 10, get()
 * distinguishes 4 to 7, and names and schemas cover 10 to 16.
 */
package app.core;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ccc71.cpu.huawei.R;

import com.google.android.gms.ads.internal.util.zzbl;
import com.google.android.gms.ads.internal.util.zzbu;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib3c.lib3c_2;
import lib3c.ui.browse.ilib3c_ui_browse_listener;

public class DatabaseSpec implements zzbl, zzbu, RewardItem, InstanceProvider, DatabaseSchema, ilib3c_ui_browse_listener {
	// Selects which database or provided object this instance stands for
	public final int kind;

	@Override
	public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
		// Only kind 10 has upgrade steps; every other kind returns at once, which fits their
		// version never rising above 1.
		switch (this.kind) {
			case 10:
				// Databases older than version 14 are migrated by reading the old
				// explorer_net_folders rows into memory, recreating explorer_nets, copying every
				// folder into it and finally dropping the old table.
				if (i < 14) {
					NetFolderDatabase netFolderDatabase = new NetFolderDatabase(lib3c_2.getContext(), sQLiteDatabase);
					netFolderDatabase.loadNetFolders("explorer_net_folders");
					// The drop and the create are each guarded on their own, so a missing or
					// already existing table does not stop the migration.
					try {
						sQLiteDatabase.execSQL("drop table explorer_nets");
					} catch (Exception unused) {
					}
					try {
						sQLiteDatabase.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
					} catch (Exception unused2) {
					}
					// When the old table yielded no folders, a second load with a null argument is
					// tried before copying.
					if (netFolderDatabase.netFolders.size() == 0) {
						netFolderDatabase.loadNetFolders(null);
					}
					Collection<NetFolder> values = netFolderDatabase.netFolders.values();
					// The loop walks an array snapshot because its body may reload or put into
					// netFolders while iterating.
					for (NetFolder netFolder : (NetFolder[]) values.toArray(new NetFolder[0])) {
						String str = netFolder.name;
						ContentValues contentValues = new ContentValues();
						contentValues.put("name", str);
						// The type is stored as its enum name, and secure is stored as 1 or 0.
						contentValues.put("type", ccc71.at.widgets.EnumNames.nameOf(netFolder.type));
						contentValues.put("path", netFolder.path);
						contentValues.put("domain", netFolder.domain);
						contentValues.put("password", netFolder.password);
						contentValues.put("user", netFolder.user);
						contentValues.put("server", netFolder.server);
						contentValues.put("port", netFolder.port);
						contentValues.put("secure", Integer.valueOf(netFolder.secure ? 1 : 0));
						try {
							netFolderDatabase.getDatabase().insert("explorer_nets", null, contentValues);
						} catch (Exception e) {
							Log.e("3c.db", "Failed to store net folder", e);
							continue;
						}
						// After a successful insert the in-memory map is brought up to date,
						// reloading it if it is empty or otherwise putting the folder back under
						// its name.
						if (netFolderDatabase.netFolders.size() == 0) {
							netFolderDatabase.loadNetFolders(null);
						} else {
							netFolderDatabase.netFolders.put(str, netFolder);
						}
					}
					sQLiteDatabase.execSQL("drop table explorer_net_folders");
				} else if (i < 15) {
					sQLiteDatabase.execSQL("ALTER TABLE explorer_nets ADD COLUMN secure INT DEFAULT 1;");
					sQLiteDatabase.execSQL("ALTER TABLE explorer_nets ADD COLUMN port TEXT DEFAULT '';");
					sQLiteDatabase.execSQL("UPDATE explorer_nets SET secure = 0 WHERE type = 'FTP';");
					sQLiteDatabase.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
				}
				// This runs for every version below 16, including right after the branches above,
				// so any FTPS row left over ends up as FTP with secure 1.
				if (i < 16) {
					sQLiteDatabase.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
					return;
				}
				return;
			default:
				return;
		}
	}

	public DatabaseSpec(int kind) {
		this.kind = kind;
	}

	// Keeps only the candidates of the highest level, or all if none remain
	public List<Candidate> filterHighestLevel(List<Candidate> list) {
		ArrayList arrayList = new ArrayList();
		// Level starts at 0, so negative levels are never kept. For levels 1, 3, 2, 3 the list is
		// cleared at the first 3, the 2 is skipped, and two level-3 candidates remain; if all
		// levels are negative the input is returned.
		int i = 0;
		for (Candidate candidate : list) {
			int i2 = candidate.level;
			if (i2 > i) {
				arrayList.clear();
				i = candidate.level;
			} else if (i2 != i) {
				com.huawei.appgallery.serviceverifykit.d.d.b.b.c("OptimizationCenter", "condition Low level");
				continue;
			}
			arrayList.add(candidate);
		}
		if (arrayList.isEmpty()) {
			return list;
		}
		return arrayList;
	}

	/**
	 * Keeps candidates whose state is 0; like the other filters, it returns the input list itself
	 * when none match.
	 */
	public List<Candidate> filterZeroState(List<Candidate> list) {
		ArrayList arrayList = new ArrayList();
		for (Candidate candidate : list) {
			if (candidate.state == 0) {
				arrayList.add(candidate);
			}
		}
		if (arrayList.isEmpty()) {
			return list;
		}
		return arrayList;
	}

	/**
	 * Keeps candidates whose flag is exactly 1, else returns the input.
	 */
	public List<Candidate> filterFlagged(List<Candidate> list) {
		ArrayList arrayList = new ArrayList();
		for (Candidate candidate : list) {
			if (candidate.flag == 1) {
				arrayList.add(candidate);
			}
		}
		if (arrayList.isEmpty()) {
			return list;
		}
		return arrayList;
	}

	/**
	 * Keeps candidates with an index of 0 or more, else returns the input.
	 */
	public List<Candidate> filterIndexed(List<Candidate> list) {
		ArrayList arrayList = new ArrayList();
		for (Candidate candidate : list) {
			if (candidate.index > -1) {
				arrayList.add(candidate);
			}
		}
		if (arrayList.isEmpty()) {
			return list;
		}
		return arrayList;
	}

	@Override
	public int getIcon(FileItem2 fileItem2) {
		// A null item gets the up-folder drawable; any other item supplies its own icon with both
		// flags false.
		if (fileItem2 == null) {
			return R.drawable.up_folder;
		}
		return fileItem2.getIconId(false, false);
	}

	@Override
	public Object get() {
		// Each call builds a new object. Kinds 6 and 7 each get a one-thread executor whose
		// threads come from a different factory, and any kind outside 4 to 7 gets a new
		// ConfigStore.
		switch (this.kind) {
			case 4:
				return new EmptyHolder();
			case 5:
				return new InstanceHolder();
			case 6:
				ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(WorkerThreadFactory.DEFAULT);
				Objects.requireNonNull(newSingleThreadExecutor, "Cannot return null from a non-@Nullable @Provides method");
				return newSingleThreadExecutor;
			case 7:
				ExecutorService newSingleThreadExecutor2 = Executors.newSingleThreadExecutor(UpdateThreadFactory.DEFAULT);
				Objects.requireNonNull(newSingleThreadExecutor2, "Cannot return null from a non-@Nullable @Provides method");
				return newSingleThreadExecutor2;
			default:
				return new ConfigStore();
		}
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onOpen(SQLiteDatabase sQLiteDatabase) {
	}

	/**
	 * The reward amount is fixed at 1.
	 */
	@Override
	public int getAmount() {
		return 1;
	}

	@Override
	public String getType() {
		return "";
	}

	@Override
	public int getVersion() {
		// Only kind 10 reports a version above 1, which is what lets its onUpgrade steps run.
		switch (this.kind) {
			case 10:
				return 16;
			default:
				return 1;
		}
	}

	@Override
	public String getName() {
		// Any kind not listed, including 13, maps to the widgets database file.
		switch (this.kind) {
			case 10:
				return "lib3c_files.db";
			case 11:
				return "feature_icons.db";
			case 12:
				return "lib3c_profiles.db";
			case 14:
				return "lib3c_prefs.db";
			case 15:
				return "lib3c_searches.db";
			case 16:
				return "lib3c_visuals.db";
			default:
				return "lib3c_widgets.db";
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sQLiteDatabase) {
		// A fresh file gets its current tables directly here, so the steps in onUpgrade only ever
		// run on existing databases.
		switch (this.kind) {
			case 10:
				sQLiteDatabase.execSQL("create table explorer_favs (name text primary key, path text);");
				sQLiteDatabase.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
				sQLiteDatabase.execSQL("create table sd_links (path text primary key, destination text);");
				return;
			case 11:
				sQLiteDatabase.execSQL("create table notification_data (id integer primary key autoincrement, feature text, dual integer, hide integer, legend integer, scale integer, persistent integer, custom integer, min integer, max integer, use_graph_color integer, use_graph_color2 integer, icon_color integer, back_color integer, graph_color integer, graph_color2 integer, width integer, strokes integer, trigger1 integer, trigger2 integer, sound1 text, sound2 text);");
				return;
			case 12:
				sQLiteDatabase.execSQL("create table profile (id integer primary key autoincrement, type long, profile text);");
				return;
			case 14:
				sQLiteDatabase.execSQL("create table shared_prefs (key text primary key, value text);");
				return;
			case 15:
				sQLiteDatabase.execSQL("create table search_history (_id integer primary key autoincrement, group_id text, search_string text);");
				return;
			case 16:
				sQLiteDatabase.execSQL("create table bitmaps (name text primary key not null, icon blob not null);");
				sQLiteDatabase.execSQL("create table names (package text primary key not null, name text not null);");
				return;
			default:
				sQLiteDatabase.execSQL("create table deleted_widgets (id integer primary key);");
				return;
		}
	}
}
