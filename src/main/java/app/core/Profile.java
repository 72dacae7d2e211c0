/*
 * Holds one device-settings profile as nullable fields, where null means the setting is not part
 * of the profile. It converts the profile to and from a flat '_'-separated text record. The string
 * constructor reads fields by position and toString writes them back in the same positional order,
 * so the two must change together. merge and the two-profile constructor layer profiles by copying
 * only the non-null fields of the later one. describe, describeToggles and describeExtras turn the
 * set fields into short comma-separated summaries using localized labels from a Context, and
 * isEmpty checks whether the fields it lists are all unset.
 */
package app.core;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import ccc71.cpu.huawei.R;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Every field is public and mutable, and callers read and write them directly. Null throughout
 * means "not set", which is what lets merge overlay one profile on another without losing values.
 */
public class Profile {
    public String cpu_governor = null;
    public Integer cpu_min_frequency = null;
    public Integer cpu_max_frequency = null;
    /**
     * Per-core codes indexed by core number: describe reads 0 as free, 1 as offline and any other
     * value as online, and skips a null entry.
     */
    public Integer[] cpu_online = null;
    /**
     * Per-core governor names, one per core position, read from a '+'-list.
     */
    public String[] cpu_governors = null;
    public Integer[] cpu_min_frequencies = null;
    public Integer[] cpu_max_frequencies = null;
    /**
     * Decoded GPU configuration strings; in the record each entry is stored Base64-encoded and the
     * entries are joined with '+'.
     */
    public String[] gpu_configs = null;
    /**
     * One row per '+' group in the record and one column per '-' separated value; every row is
     * filled using the first row's width.
     */
    public int[][] cpuVoltages = null;
    public String thermals = null;
    /**
     * Integers read from a '+'-list; entries that parseInt rejects are stored as 0.
     */
    public int[] mp_config = null;
    public String tcp_congestion = null;
    public String[] gammas = null;
    public Integer[] entropy = null;
    public Integer[] sd_read_cache_size = null;
    public String[] sd_io_scheduler = null;
    public String memory_autokill_limits = null;
    public Integer fsync_state = null;
    public Integer fast_charge_state = null;
    public Integer intelli_state = null;
    public Integer s2w_state = null;
    public Integer s2s_state = null;
    public Integer dt2w_state = null;
    public Integer blx_state = null;
    /**
     * Bounds of the range describeToggles maps onto 0 to 100 percent: a level of 15 shows as 0%
     * and 255 as 100%.
     */
    public static final int BRIGHTNESS_MIN = 15;
    public static final int BRIGHTNESS_MAX = 255;
    /**
     * The sign carries the mode and the magnitude carries the level, so -135 and 135 describe the
     * same level with and without auto.
     */
    public Integer brightness = null;
    /**
     * Integer.MAX_VALUE is described as off; any other value is divided by 1000 before formatting.
     */
    public Integer screen_timeout = null;
    public Boolean stay_awake = null;
    public Boolean network_check = null;
    public Integer network_delay = null;
    public Boolean airplane = null;
    public Boolean wifi = null;
    public Boolean wifi_ap = null;
    public Boolean bt = null;
    public Boolean bt_ap = null;
    public Boolean bt_disco = null;
    public Boolean adb = null;
    public Boolean nfc = null;
    /**
     * Only its presence is described; describeToggles prints the label without the value.
     */
    public Integer ringer = null;
    public Boolean vibrate = null;
    public Boolean adb_wifi = null;
    public Boolean usb_ap = null;
    public Boolean bg_data = null;
    public Boolean mobile_data = null;
    public Boolean auto_sync = null;
    public Boolean loc_gps = null;

    /**
     * List read with ArrayFormatter.splitPlusList from field 42 and written back with joinStrings.
     */
    public String[] sound = null;

    // Parses a '_'-separated definition; fields past index 35 are optional for older definitions
    public Profile(String argString) {
        // A null argument leaves every field null, giving an empty profile. A record with 35 or
        // fewer fields is only logged with its count and likewise leaves the profile empty.
        if (argString != null) {
            String[] args = StringSplitter.split(argString, '_');
            if (args.length > 35) {
                // An empty field means "not set" and leaves the member null; the same test guards
                // every index below.
                if (args[0].length() != 0) {
                    cpu_governor = args[0];
                }
                if (args[1].length() != 0) {
                    // Index 1 holds the maximum and index 2 the minimum frequency, the same order
                    // toString writes them in.
                    cpu_max_frequency = FormatUtils.parseInt(args[1]);
                }
                if (args[2].length() != 0) {
                    cpu_min_frequency = FormatUtils.parseInt(args[2]);
                }
                if (args[3].length() != 0) {
                    cpu_online = FormatUtils.parseIntList(args[3]);
                }
                if (args[4].length() != 0) {
                    cpu_governors = ArrayFormatter.splitPlusList(args[4]);
                    if (cpu_governors != null)
                        for (int i = 0, cnt = cpu_governors.length; i < cnt; i++) {
                            // Empty names inside the list become null, so a per-core gap reads as
                            // unset rather than as an empty governor name.
                            if (cpu_governors[i] != null && cpu_governors[i].length() == 0)
                                cpu_governors[i] = null;
                        }
                }
                if (args[5].length() != 0) {
                    cpu_max_frequencies = FormatUtils.parseIntList(args[5]);
                }
                if (args[6].length() != 0) {
                    cpu_min_frequencies = FormatUtils.parseIntList(args[6]);
                }
                if (args[7].length() != 0) {
                    // A single part that is empty or the literal text "null" means no GPU configs
                    // and sets gpu_configs to null. Otherwise each part is Base64-decoded with the
                    // default flags (0). A part that fails to decode becomes an empty string
                    // instead of aborting the whole profile.
                    String[] parts = StringSplitter.split(args[7], '+');
                    int count = parts.length;
                    if (count != 1 || (parts[0] != null && parts[0].length() != 0 && !parts[0].equals("null"))) {
                        for (int i = 0; i < count; i++) {
                            try {
                                parts[i] = new String(Base64.decode(parts[i], 0));
                            } catch (Exception ex) {
                                parts[i] = "";
                            }
                        }
                    } else {
                        parts = null;
                    }
                    gpu_configs = parts;
                }
                if (args[8].length() != 0) {
                    String[] parts1 = StringSplitter.split(args[8], '+');
                    int cnt1 = parts1.length;
                    // The matrix is allocated when the first row is read, using that row's count
                    // as the width. For "1000-1050+900-950", cnt1 is 2 and the first row gives
                    // cnt2 of 2, yielding {{1000,1050},{900,950}}. An entry for which parseInt
                    // yields null stays 0.
                    int[][] voltages = null;
                    for (int i1 = 0; i1 < cnt1; i1++) {
                        String[] parts2 = StringSplitter.split(parts1[i1], '-');
                        int cnt2 = parts2.length;
                        if (voltages == null)
                            voltages = new int[cnt1][cnt2];
                        for (int i2 = 0; i2 < cnt2; i2++) {
                            Integer part = FormatUtils.parseInt(parts2[i2]);
                            if (part != null)
                                voltages[i1][i2] = part;
                        }
                    }
                    cpuVoltages = voltages;
                }
                if (args[9].length() != 0) {
                    thermals = args[9];
                }
                if (args[10].length() != 0) {
                    // Each '+' part becomes one int: "1+0+3" yields {1,0,3}, and a part for which
                    // parseInt yields null is left as 0.
                    int[] config = null;
                    String[] parts = StringSplitter.split(args[10], '+');
                    int cnt = parts.length;
                    config = new int[cnt];
                    for (int i = 0; i < cnt; i++) {
                        Integer part = FormatUtils.parseInt(parts[i]);
                        if (part != null)
                            config[i] = part;
                    }
                    mp_config = config;
                }
                if (args[11].length() != 0) {
                    tcp_congestion = args[11];
                }
                if (args[12].length() != 0) {
                    // Unlike cpu_governors, the splitPlusList result is stored as returned, with
                    // no empty-to-null pass.
                    gammas = ArrayFormatter.splitPlusList(args[12]);
                }
                if (args[13].length() != 0) {
                    entropy = FormatUtils.parseIntList(args[13]);
                }
                if (args[14].length() != 0) {
                    sd_read_cache_size = FormatUtils.parseIntList(args[14]);
                }
                if (args[15].length() != 0) {
                    sd_io_scheduler = ArrayFormatter.splitPlusList(args[15]);
                }
                if (args[16].length() != 0) {
                    memory_autokill_limits = args[16];
                }
                if (args[17].length() != 0) {
                    fsync_state = FormatUtils.parseInt(args[17]);
                }
                if (args[18].length() != 0) {
                    fast_charge_state = FormatUtils.parseInt(args[18]);
                }
                if (args[19].length() != 0) {
                    s2w_state = FormatUtils.parseInt(args[19]);
                }
                if (args[20].length() != 0) {
                    brightness = FormatUtils.parseInt(args[20]);
                }
                if (args[21].length() != 0) {
                    wifi = FormatUtils.parseBool(args[21]);
                }
                if (args[22].length() != 0) {
                    wifi_ap = FormatUtils.parseBool(args[22]);
                }
                if (args[23].length() != 0) {
                    bt = FormatUtils.parseBool(args[23]);
                }
                if (args[24].length() != 0) {
                    bt_ap = FormatUtils.parseBool(args[24]);
                }
                if (args[25].length() != 0) {
                    bt_disco = FormatUtils.parseBool(args[25]);
                }
                if (args[26].length() != 0) {
                    adb = FormatUtils.parseBool(args[26]);
                }
                if (args[27].length() != 0) {
                    nfc = FormatUtils.parseBool(args[27]);
                }
                if (args[28].length() != 0) {
                    ringer = FormatUtils.parseInt(args[28]);
                }
                if (args[29].length() != 0) {
                    vibrate = FormatUtils.parseBool(args[29]);
                }
                if (args[30].length() != 0) {
                    adb_wifi = FormatUtils.parseBool(args[30]);
                }
                if (args[31].length() != 0) {
                    usb_ap = FormatUtils.parseBool(args[31]);
                }
                if (args[32].length() != 0) {
                    bg_data = FormatUtils.parseBool(args[32]);
                }
                if (args[33].length() != 0) {
                    mobile_data = FormatUtils.parseBool(args[33]);
                }
                if (args[34].length() != 0) {
                    auto_sync = FormatUtils.parseBool(args[34]);
                }
                if (args[35].length() != 0) {
                    loc_gps = FormatUtils.parseBool(args[35]);
                }
                // Fields 36 and 37 are each read only when the record reaches them, so shorter
                // definitions leave airplane and network_check null.
                if (args.length > 36 && args[36].length() != 0) {
                    airplane = FormatUtils.parseBool(args[36]);
                }
                if (args.length > 37 && args[37].length() != 0) {
                    network_check = FormatUtils.parseBool(args[37]);
                }
                // From here fields are read in nested groups. Indices 38 and 39 need at least 40
                // fields, and each later index needs the record to extend past it. A record that
                // ends early stops the chain and leaves the remaining members null.
                if (args.length > 39) {
                    if (args[38].length() != 0) {
                        screen_timeout = FormatUtils.parseInt(args[38]);
                    }
                    if (args[39].length() != 0) {
                        stay_awake = FormatUtils.parseBool(args[39]);
                    }
                    if (args.length > 40) {
                        if (args[40].length() != 0) {
                            blx_state = FormatUtils.parseInt(args[40]);
                        }
                        if (args.length > 41) {
                            if (args[41].length() != 0) {
                                dt2w_state = FormatUtils.parseInt(args[41]);
                            }
                            if (args.length > 42) {
                                if (args[42].length() != 0) {
                                    sound = ArrayFormatter.splitPlusList(args[42]);
                                }
                                if (args.length > 43) {
                                    if (args[43].length() != 0) {
                                        intelli_state = FormatUtils.parseInt(args[43]);
                                    }
                                    if (args.length > 44) {
                                        if (args[44].length() != 0) {
                                            s2s_state = FormatUtils.parseInt(args[44]);
                                        }
                                        if (args.length > 45) {
                                            if (args[45].length() != 0) {
                                                network_delay = FormatUtils.parseInt(args[45]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


            } else {
                // Too-short records are not parsed at all; only the field count is logged.
                LogHelper.appendAndLog(TextBuilder.of("Profile definition too small "), args.length, "app.profiles");
            }
        }
    }

    /**
     * Fields start null, so merging base and then overlay gives overlay's set values priority
     * while base fills the rest. A null argument throws NullPointerException when merge reads its
     * fields.
     */
    public Profile(Profile base, Profile overlay) {
        merge(base);
        merge(overlay);
    }

    /**
     * Summarises CPU settings as a ', '-joined string. A single value paired with a per-core array
     * is marked with '…' to show that cores may differ. With only the array, core 0's value stands
     * in, again marked with '…'.
     */
    public String describe(Context context) {
        StringBuilder description = new StringBuilder();
        if (cpu_governor != null || cpu_governors != null ||
                cpu_min_frequency != null || cpu_max_frequency != null ||
                cpu_max_frequencies != null || cpu_min_frequencies != null ||
                cpuVoltages != null || thermals != null || mp_config != null) {
            // For example, a governor "ondemand" with a per-core array present yields "ondemand…,
            // ", and without the array "ondemand, ".
            if (cpu_governor != null) {
                if (cpu_governors != null) {
                    description.append(cpu_governor).append("…").append(", ");
                } else {
                    description.append(cpu_governor).append(", ");
                }
            } else if (cpu_governors != null) {
                // Parsing can leave cpu_governors[0] null, so an empty name is used in that case.
                String governor = cpu_governors[0] != null ? cpu_governors[0] : "";
                description.append(governor).append("…").append(", ");
            }
            if (cpu_min_frequency != null) {
                if (cpu_min_frequencies != null) {
                    description.append(FormatUtils.formatFrequency(cpu_min_frequency)).append("…").append(", ");
                } else {
                    description.append(FormatUtils.formatFrequency(cpu_min_frequency)).append(", ");
                }
            } else if (cpu_min_frequencies != null) {
                // When core 0's frequency is null nothing is appended for this setting, even
                // though the per-core array exists.
                if (cpu_min_frequencies[0] != null) {
                    description.append(FormatUtils.formatFrequency(cpu_min_frequencies[0])).append("…").append(", ");
                }
            }
            if (cpu_max_frequency != null) {
                if (cpu_max_frequencies != null) {
                    description.append(FormatUtils.formatFrequency(cpu_max_frequency)).append("…").append(", ");
                } else {
                    description.append(FormatUtils.formatFrequency(cpu_max_frequency)).append(", ");
                }
            } else if (cpu_max_frequencies != null) {
                if (cpu_max_frequencies[0] != null) {
                    description.append(FormatUtils.formatFrequency(cpu_max_frequencies[0])).append("…").append(", ");
                }
            }
            // Cores are bucketed by their code. cpu_online {2,1,0,null} yields online "0 ",
            // offline "1 " and free "2 ", and core 3 is skipped. Each list keeps a trailing space
            // before its ', '.
            if (cpu_online != null) {
                int num_cores = cpu_online.length;
                StringBuilder online_cores = new StringBuilder();
                StringBuilder offline_cores = new StringBuilder();
                StringBuilder unused_cores = new StringBuilder();

                for (int cpu_num = 0; cpu_num < num_cores; cpu_num++) {
                    if (cpu_online[cpu_num] != null) {
                        if (cpu_online[cpu_num] == 0) unused_cores.append(cpu_num).append(" ");
                        else if (cpu_online[cpu_num] == 1) offline_cores.append(cpu_num).append(" ");
                        else online_cores.append(cpu_num).append(" ");
                    }
                }
                if (online_cores.length() != 0)
                    description.append(context.getString(R.string.text_online)).append(": ").append(online_cores).append(", ");
                if (offline_cores.length() != 0)
                    description.append(context.getString(R.string.text_offline)).append(": ").append(offline_cores).append(", ");
                if (unused_cores.length() != 0)
                    description.append(context.getString(R.string.text_free).toLowerCase(Locale.getDefault())).append(": ").append(unused_cores).append(", ");
            }
        }

        // GPU, thermals and MP entries appear as labels only; their contents are not described.
        if (gpu_configs != null)
            description.append(context.getString(R.string.text_gpu).toLowerCase(Locale.getDefault())).append(", ");

        if (thermals != null)
            description.append(context.getString(R.string.text_thermals)).append(", ");

        if (mp_config != null)
            description.append("MP decision").append(", ");

        // Every appended piece ends in ', ', so a non-empty result always ends with that pair and
        // it is trimmed here. On an empty builder, lastIndexOf returns -1 while length minus two
        // is -2, so nothing is deleted.
        if (description.lastIndexOf(", ") == description.length() - 2) {
            description.delete(description.length() - 2, description.length());
        }

        return description.toString();
    }

    /**
     * Summarises display, radio and system toggles in a fixed order. Each Boolean renders as its
     * label followed by the localized on or off text.
     */
    public String describeToggles(Context context) {
        StringBuilder description = new StringBuilder();
        String text_on = context.getString(R.string.text_on);
        String text_off = context.getString(R.string.text_off);
        if (gammas != null)
            description.append(context.getString(R.string.text_gamma).toLowerCase(Locale.getDefault())).append(", ");

        if (brightness != null) {
            // negative values mean automatic brightness
            if (brightness < 0) {
                // The stored magnitude is mapped onto the same range: -135 gives val 120 over 240
                // levels, so 50% is shown after the auto label.
                int levels = BRIGHTNESS_MAX - BRIGHTNESS_MIN;
                int val = -brightness - BRIGHTNESS_MIN;
                int percent = val * 100 / levels;
                description.append(context.getString(R.string.full_label_brightness).toLowerCase(Locale.getDefault())).append(": ").append(context.getString(R.string.text_auto)).append(", ").append(FormatUtils.formatPercent(percent)).append(", ");
            } else {
                // With integer division, 135 gives (135 - 15) * 100 / 240 = 50%, and 255 gives
                // 100%.
                int levels = BRIGHTNESS_MAX - BRIGHTNESS_MIN;
                int val = brightness - BRIGHTNESS_MIN;
                int percent = val * 100 / levels;
                description.append(context.getString(R.string.full_label_brightness).toLowerCase(Locale.getDefault())).append(": ").append(FormatUtils.formatPercent(percent)).append(", ");
            }
        }

        if (screen_timeout != null) {
            // Integer.MAX_VALUE is shown as off; otherwise the value is divided by 1000, so 30000
            // reaches formatDuration as 30.
            if (screen_timeout == Integer.MAX_VALUE) {
                description.append(context.getString(R.string.full_label_screen_timeout).toLowerCase(Locale.getDefault())).append(": ").append(text_off).append(", ");
            } else {
                description.append(context.getString(R.string.full_label_screen_timeout).toLowerCase(Locale.getDefault())).append(": ").append(FormatUtils.formatDuration(screen_timeout / 1000)).append(", ");
            }
        }

        if (stay_awake != null)
            description.append(context.getString(R.string.full_label_stay_awake).toLowerCase(Locale.getDefault())).append(" ").append(stay_awake ? text_on : text_off).append(", ");

        if (airplane != null)
            description.append(context.getString(R.string.full_label_plane).toLowerCase(Locale.getDefault())).append(" ").append(airplane ? text_on : text_off).append(", ");

        if (wifi != null)
            description.append(context.getString(R.string.text_wifi).toLowerCase(Locale.getDefault())).append(" ").append(wifi ? text_on : text_off).append(", ");

        if (wifi_ap != null)
            description.append(context.getString(R.string.full_label_wifi_ap).toLowerCase(Locale.getDefault())).append(" ").append(wifi_ap ? text_on : text_off).append(", ");

        if (bt != null)
            description.append(context.getString(R.string.uid_name_bluetooth).toLowerCase(Locale.getDefault())).append(" ").append(bt ? text_on : text_off).append(", ");

        if (bt_ap != null)
            description.append(context.getString(R.string.full_label_bt_tether).toLowerCase(Locale.getDefault())).append(" ").append(bt_ap ? text_on : text_off).append(", ");

        if (bt_disco != null)
            description.append(context.getString(R.string.full_label_bt_disco).toLowerCase(Locale.getDefault())).append(" ").append(bt_disco ? text_on : text_off).append(", ");

        // The debug, NFC, ringer, vibrate, Wi-Fi debug, USB AP and GPS labels are fixed English
        // text rather than string resources.
        if (adb != null)
            description.append("debug").append(" ").append(adb ? text_on : text_off).append(", ");

        if (nfc != null)
            description.append("NFC").append(" ").append(nfc ? text_on : text_off).append(", ");

        if (ringer != null)
            description.append("ringer").append(", ");

        if (vibrate != null)
            description.append("vibrate").append(" ").append(vibrate ? text_on : text_off).append(", ");

        if (adb_wifi != null)
            description.append("debug Wi-Fi").append(" ").append(adb_wifi ? text_on : text_off).append(", ");

        if (usb_ap != null)
            description.append("USB AP").append(" ").append(usb_ap ? text_on : text_off).append(", ");

        if (bg_data != null)
            description.append(context.getString(R.string.full_label_back_data).toLowerCase(Locale.getDefault())).append(" ").append(bg_data ? text_on : text_off).append(", ");

        if (mobile_data != null)
            description.append(context.getString(R.string.full_label_data).toLowerCase(Locale.getDefault())).append(" ").append(mobile_data ? text_on : text_off).append(", ");

        if (auto_sync != null)
            description.append(context.getString(R.string.full_label_auto_sync).toLowerCase(Locale.getDefault())).append(" ").append(auto_sync ? text_on : text_off).append(", ");

        if (loc_gps != null)
            description.append("GPS").append(" ").append(loc_gps ? text_on : text_off).append(", ");

        // Same trailing-separator trim as in describe.
        if (description.lastIndexOf(", ") == description.length() - 2) {
            description.delete(description.length() - 2, description.length());
        }
        return description.toString();
    }

    /**
     * Summarises kernel tweak states and storage and memory tuning. Integer states print on for
     * any non-zero value and off for 0.
     */
    public String describeExtras(Context context) {
        StringBuilder description = new StringBuilder();
        String text_on = context.getString(R.string.text_on);
        String text_off = context.getString(R.string.text_off);
        if (fast_charge_state != null)
            description.append("fast-charge").append(": ").append(fast_charge_state != 0 ? text_on : text_off).append(", ");

        if (intelli_state != null)
            description.append("intelliplug").append(": ").append(intelli_state != 0 ? text_on : text_off).append(", ");

        if (s2w_state != null)
            description.append("sweep-2-wake").append(": ").append(s2w_state != 0 ? text_on : text_off).append(", ");

        if (s2s_state != null)
            description.append("sweep-2-sleep").append(": ").append(s2s_state != 0 ? text_on : text_off).append(", ");

        // The branches are swapped around an == 0 test, which gives the same on-for-non-zero
        // result as the lines above.
        if (dt2w_state != null)
            description.append("doubletap-2-wake").append(": ").append(dt2w_state == 0 ? text_off : text_on).append(", ");

        // The raw number is printed with a percent sign, so 80 shows as "blx: 80%".
        if (blx_state != null)
            description.append("blx").append(": ").append(blx_state).append("%, ");

        if (tcp_congestion != null)
            description.append(context.getString(R.string.title_tcp_congestion).toLowerCase(Locale.getDefault())).append(": ").append(tcp_congestion).append(", ");

        // Only the first two entries are shown, as a range: {64,128} gives "64-128". A shorter
        // array is skipped entirely.
        if (entropy != null && entropy.length >= 2)
            description.append(context.getString(R.string.text_entropy).toLowerCase(Locale.getDefault())).append(": ").append(entropy[0]).append("-").append(entropy[1]).append(", ");

        if (sd_read_cache_size != null) {
            description.append(context.getString(R.string.text_read_cache).toLowerCase(Locale.getDefault())).append(": ");
            StringBuilder sizes = new StringBuilder();
            // A null size is shown as 0. Sizes are joined with ', ', and setLength cuts the final
            // separator before the group is appended with its own ', '.
            for (Integer size : sd_read_cache_size) {
                if (size == null) size = 0;
                sizes.append(FormatUtils.formatSizeShort(size)).append(", ");
            }
            if (sizes.length() > 0) sizes.setLength(sizes.length() - 2);
            description.append(sizes.toString()).append(", ");
        }

        // Any '+' in the joined scheduler text is shown as ','.
        if (sd_io_scheduler != null)
            description.append(context.getString(R.string.text_sd_scheduler).toLowerCase(Locale.getDefault())).append(": ").append(ArrayFormatter.joinStrings(sd_io_scheduler).replace("+", ",")).append(", ");

        if (memory_autokill_limits != null) {
            // Only the text after the last comma is used: for a value ending in ",2048",
            // formatSizeShort receives 2048 * 4 = 8192. Without a comma only the label is shown. A
            // non-numeric last part makes Integer.parseInt throw NumberFormatException, which this
            // method does not catch.
            int pos = memory_autokill_limits.lastIndexOf(',');
            if (pos != -1) {
                String name = memory_autokill_limits.substring(pos + 1);
                int val = Integer.parseInt(name) * 4;
                description.append(context.getString(R.string.text_oom).toLowerCase(Locale.getDefault())).append(": ").append(FormatUtils.formatSizeShort(val)).append(", ");
            } else
                description.append(context.getString(R.string.text_oom).toLowerCase(Locale.getDefault())).append(", ");
        }

        if (fsync_state != null)
            description.append("fsync").append(" ").append(context.getString(fsync_state == 0 ? R.string.text_off : R.string.text_on)).append(", ");

        if (description.lastIndexOf(", ") == description.length() - 2) {
            description.delete(description.length() - 2, description.length());
        }

        return description.toString();
    }

    /**
     * Returns false at the first set field it checks. network_check and network_delay are not
     * among the checked fields, so a profile holding only those reports empty.
     */
    public boolean isEmpty() {
        if (cpu_governor != null) return false;
        if (cpu_governors != null) return false;
        if (cpu_min_frequency != null) return false;
        if (cpu_min_frequencies != null) return false;
        if (cpu_max_frequency != null) return false;
        if (cpu_max_frequencies != null) return false;
        if (cpu_online != null) return false;
        if (gpu_configs != null) return false;
        if (cpuVoltages != null) return false;
        if (thermals != null) return false;
        if (mp_config != null) return false;
        if (tcp_congestion != null) return false;
        if (gammas != null) return false;
        if (entropy != null) return false;
        if (sd_read_cache_size != null) return false;
        if (sd_io_scheduler != null) return false;
        if (memory_autokill_limits != null) return false;
        if (fsync_state != null) return false;
        if (fast_charge_state != null) return false;
        if (intelli_state != null) return false;
        if (s2w_state != null) return false;
        if (s2s_state != null) return false;
        if (dt2w_state != null) return false;
        if (blx_state != null) return false;
        if (brightness != null) return false;
        if (airplane != null) return false;
        if (wifi != null) return false;
        if (wifi_ap != null) return false;
        if (bt != null) return false;
        if (bt_ap != null) return false;
        if (bt_disco != null) return false;
        if (adb != null) return false;
        if (nfc != null) return false;
        if (ringer != null) return false;
        if (vibrate != null) return false;
        if (adb_wifi != null) return false;
        if (usb_ap != null) return false;
        if (bg_data != null) return false;
        if (mobile_data != null) return false;
        if (auto_sync != null) return false;
        if (loc_gps != null) return false;
        if (screen_timeout != null) return false;
        if (stay_awake != null) return false;
        if (sound != null) return false;
        return true;
    }

    /**
     * Copies each non-null field of p2 onto this profile, leaves the fields p2 does not set
     * untouched, and returns this for chaining. Arrays are assigned by reference, so afterwards
     * both profiles share them and an element change through one shows through the other.
     */
    public Profile merge(Profile p2) {
        if (p2.cpu_governor != null) cpu_governor = p2.cpu_governor;
        if (p2.cpu_max_frequency != null) cpu_max_frequency = p2.cpu_max_frequency;
        if (p2.cpu_min_frequency != null) cpu_min_frequency = p2.cpu_min_frequency;
        if (p2.cpu_online != null) cpu_online = p2.cpu_online;

        if (p2.cpu_governors != null) cpu_governors = p2.cpu_governors;
        if (p2.cpu_max_frequencies != null) cpu_max_frequencies = p2.cpu_max_frequencies;
        if (p2.cpu_min_frequencies != null) cpu_min_frequencies = p2.cpu_min_frequencies;
        if (p2.gpu_configs != null) gpu_configs = p2.gpu_configs;
        if (p2.cpuVoltages != null) cpuVoltages = p2.cpuVoltages;
        if (p2.thermals != null) thermals = p2.thermals;
        if (p2.mp_config != null) mp_config = p2.mp_config;
        if (p2.tcp_congestion != null) tcp_congestion = p2.tcp_congestion;
        if (p2.gammas != null) gammas = p2.gammas;
        if (p2.entropy != null) entropy = p2.entropy;
        if (p2.sd_read_cache_size != null) sd_read_cache_size = p2.sd_read_cache_size;
        if (p2.sd_io_scheduler != null) sd_io_scheduler = p2.sd_io_scheduler;
        if (p2.memory_autokill_limits != null) memory_autokill_limits = p2.memory_autokill_limits;
        if (p2.fsync_state != null) fsync_state = p2.fsync_state;
        if (p2.fast_charge_state != null) fast_charge_state = p2.fast_charge_state;
        if (p2.intelli_state != null) intelli_state = p2.intelli_state;
        if (p2.s2w_state != null) s2w_state = p2.s2w_state;
        if (p2.s2s_state != null) s2s_state = p2.s2s_state;
        if (p2.dt2w_state != null) dt2w_state = p2.dt2w_state;
        if (p2.blx_state != null) blx_state = p2.blx_state;
        if (p2.brightness != null) brightness = p2.brightness;
        if (p2.wifi != null) wifi = p2.wifi;
        if (p2.wifi_ap != null) wifi_ap = p2.wifi_ap;
        if (p2.bt != null) bt = p2.bt;
        if (p2.bt_ap != null) bt_ap = p2.bt_ap;
        if (p2.bt_disco != null) bt_disco = p2.bt_disco;
        if (p2.adb != null) adb = p2.adb;
        if (p2.nfc != null) nfc = p2.nfc;
        if (p2.ringer != null) ringer = p2.ringer;
        if (p2.vibrate != null) vibrate = p2.vibrate;
        if (p2.adb_wifi != null) adb_wifi = p2.adb_wifi;
        if (p2.usb_ap != null) usb_ap = p2.usb_ap;
        if (p2.bg_data != null) bg_data = p2.bg_data;
        if (p2.mobile_data != null) mobile_data = p2.mobile_data;
        if (p2.auto_sync != null) auto_sync = p2.auto_sync;
        if (p2.loc_gps != null) loc_gps = p2.loc_gps;
        if (p2.airplane != null) airplane = p2.airplane;
        if (p2.screen_timeout != null) screen_timeout = p2.screen_timeout;
        if (p2.stay_awake != null) stay_awake = p2.stay_awake;
        if (p2.network_check != null) network_check = p2.network_check;
        if (p2.network_delay != null) network_delay = p2.network_delay;
        if (p2.sound != null) sound = p2.sound;

        return this;
    }

    /**
     * Writes the 46 fields in the index order the string constructor reads. Every '_' separator is
     * always emitted, so unset fields come out empty and the record stays long enough to be parsed
     * back. Booleans are written as true or false.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder ret = new StringBuilder();
        if (cpu_governor != null) ret.append(cpu_governor);
        ret.append('_');
        if (cpu_max_frequency != null) ret.append(cpu_max_frequency);
        ret.append('_');
        if (cpu_min_frequency != null) ret.append(cpu_min_frequency);
        ret.append('_');
        if (cpu_online != null) ret.append(ArrayFormatter.joinIntegers(cpu_online));
        ret.append('_');
        if (cpu_governors != null) ret.append(ArrayFormatter.joinStrings(cpu_governors));
        ret.append('_');
        if (cpu_max_frequencies != null) ret.append(ArrayFormatter.joinIntegers(cpu_max_frequencies));
        ret.append('_');
        if (cpu_min_frequencies != null) ret.append(ArrayFormatter.joinIntegers(cpu_min_frequencies));
        ret.append('_');
        // A null entry leaves an empty slot between '+' separators, and every other entry is
        // Base64-encoded with the default flags to mirror the decoding in the constructor.
        // US-ASCII is a charset every Java platform must support, so the catch turns that failure
        // into an AssertionError.
        if (gpu_configs != null) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0, cnt = gpu_configs.length; i < cnt; i++) {
                if (gpu_configs[i] != null) {
                    try {
                        buffer.append(new String(Base64.encode(gpu_configs[i].getBytes(), 0), "US-ASCII"));
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
                if (i < cnt - 1) buffer.append('+');
            }
            ret.append(buffer.toString());
        }

        ret.append('_');
        // Rows are joined with '+' and the values within a row with '-', the layout the
        // constructor splits apart.
        if (cpuVoltages != null) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0, cnt = cpuVoltages.length; i < cnt; i++) {
                for (int j = 0, jcnt = cpuVoltages[i].length; j < jcnt; j++) {
                    buffer.append(cpuVoltages[i][j]);
                    if (j < jcnt - 1) buffer.append('-');
                }
                if (i < cnt - 1) buffer.append('+');
            }
            ret.append(buffer.toString());
        }
        ret.append('_');
        if (thermals != null) ret.append(thermals);
        ret.append('_');
        // Same '+'-joined int layout the constructor reads back into mp_config.
        if (mp_config != null) {
            StringBuilder buffer = new StringBuilder();
            for (int i = 0, cnt = mp_config.length; i < cnt; i++) {
                buffer.append(mp_config[i]);
                if (i < cnt - 1) buffer.append('+');
            }
            ret.append(buffer.toString());
        }
        ret.append('_');
        if (tcp_congestion != null) ret.append(tcp_congestion);
        ret.append('_');
        if (gammas != null) ret.append(ArrayFormatter.joinStrings(gammas));
        ret.append('_');
        if (entropy != null) ret.append(ArrayFormatter.joinIntegers(entropy));
        ret.append('_');
        if (sd_read_cache_size != null)
            ret.append(ArrayFormatter.joinIntegers(sd_read_cache_size));
        ret.append('_');
        if (sd_io_scheduler != null) ret.append(ArrayFormatter.joinStrings(sd_io_scheduler));
        ret.append('_');
        if (memory_autokill_limits != null) ret.append(memory_autokill_limits);
        ret.append('_');
        if (fsync_state != null) ret.append(fsync_state);
        ret.append('_');
        if (fast_charge_state != null) ret.append(fast_charge_state);
        ret.append('_');
        if (s2w_state != null) ret.append(s2w_state);
        ret.append('_');
        if (brightness != null) ret.append(brightness);
        ret.append('_');
        if (wifi != null) ret.append(wifi);
        ret.append('_');
        if (wifi_ap != null) ret.append(wifi_ap);
        ret.append('_');
        if (bt != null) ret.append(bt);
        ret.append('_');
        if (bt_ap != null) ret.append(bt_ap);
        ret.append('_');
        if (bt_disco != null) ret.append(bt_disco);
        ret.append('_');
        if (adb != null) ret.append(adb);
        ret.append('_');
        if (nfc != null) ret.append(nfc);
        ret.append('_');
        if (ringer != null) ret.append(ringer);
        ret.append('_');
        if (vibrate != null) ret.append(vibrate);
        ret.append('_');
        if (adb_wifi != null) ret.append(adb_wifi);
        ret.append('_');
        if (usb_ap != null) ret.append(usb_ap);
        ret.append('_');
        if (bg_data != null) ret.append(bg_data);
        ret.append('_');
        if (mobile_data != null) ret.append(mobile_data);
        ret.append('_');
        if (auto_sync != null) ret.append(auto_sync);
        ret.append('_');
        if (loc_gps != null) ret.append(loc_gps);
        ret.append('_');
        // From index 36 on, the order is airplane, network_check, screen_timeout, stay_awake, blx,
        // dt2w, sound, intelli, s2s and network_delay, matching the constructor's length checks.
        if (airplane != null) ret.append(airplane);
        ret.append('_');
        if (network_check != null) ret.append(network_check);
        ret.append('_');
        if (screen_timeout != null) ret.append(screen_timeout);
        ret.append('_');
        if (stay_awake != null) ret.append(stay_awake);
        ret.append('_');
        if (blx_state != null) ret.append(blx_state);
        ret.append('_');
        if (dt2w_state != null) ret.append(dt2w_state);
        ret.append('_');
        if (sound != null) ret.append(ArrayFormatter.joinStrings(sound));
        ret.append('_');
        if (intelli_state != null) ret.append(intelli_state);
        ret.append('_');
        if (s2s_state != null) ret.append(s2s_state);
        ret.append('_');
        // No separator follows the last field, so a full record splits into exactly 46 parts.
        if (network_delay != null) ret.append(network_delay);
        return ret.toString();
    }

}
