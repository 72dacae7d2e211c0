/*
 * Parses and writes an underscore-separated profile line holding a frequency level table, thermal
 * threshold entries, a threshold list, a tri-state enabled flag and one extra integer. The
 * constructor reads fields by position (5, 11, 12, 13, 14) and leaves absent ones null or zero.
 * toString() fills every other position with zeros or blanks, so its output parses back to the
 * same values.
 */
package app.core;

import androidx.annotation.NonNull;

public class FrequencyProfile {
    public ThermalControl.ThermalThreshold[] entries;
    public int[] thresholds;
    /**
     * Boxed so null can mean neither on nor off; toString() writes null as -1.
     */
    public Boolean enabled;
    public int extraValue;
    /**
     * One row per step; rows from the plain list format have three columns with only the first two
     * set.
     */
    public int[][] levels;

    public FrequencyProfile(String line) {
        if (line != null && line.length() != 0) {
            String[] k = line.split("_");
            // Fewer than three fields leaves every member null or zero.
            if (k.length < 3)
                return;
            // parse level
            if (k.length >= 6) {
                // get how many values we have, either in NxV format or just list
                String[] l = k[5].split("x");
                // No "x" means a plain list of pairs: "100=200=300=400" gives max 2, rows
                // {100,200,0} and {300,400,0}; an odd trailing value is ignored.
                if (l.length == 1) {
                    String[] m = k[5].split("=");
                    int max = m.length / 2;
                    try {
                        levels = new int[max][3];
                        int kk = 0;
                        for (int i = 0; i < max; i++) {
                            levels[i][0] = Integer.parseInt(m[kk++]);
                            levels[i][1] = Integer.parseInt(m[kk++]);
                        }
                    } catch (Exception ex) {
                        levels = null;
                    }
                } else if (l.length == 2) {
                    String[] m = l[1].split("=");
                    try {
                        // Example: "3x1=2=0=4=5=0=" gives nLevels 3; split drops the trailing
                        // empty piece, leaving 6 values, so nSteps is 2 with rows {1,2,0} and
                        // {4,5,0}. A level count of zero throws and is caught, leaving levels
                        // null.
                        int nLevels = Integer.parseInt(l[0]);
                        int nSteps = m.length / nLevels;
                        levels = new int[nSteps][nLevels];
                        int kk = 0;
                        for (int i = 0; i < nSteps; i++) {
                            for (int j = 0; j < nLevels; j++) {
                                levels[i][j] = Integer.parseInt(m[kk++]);
                            }
                        }
                    } catch (Exception ex) {
                        levels = null;
                    }
                }
            }

            if (k.length >= 12) {
                // get entries
                String[] l = StringUtils2.split(k[11], '|');
                entries = new ThermalControl.ThermalThreshold[l.length];
                for (int i = 0; i < l.length; i++) {
                    entries[i] = new ThermalControl.ThermalThreshold();
                    String[] m = StringUtils2.split(l[i], '+');
                    // Entries that do not split into exactly three parts stay with default fields;
                    // unlike levels, number errors here escape the constructor.
                    if (m.length == 3) {
                        entries[i].frequency =  Integer.parseInt(m[0]);
                        entries[i].reset =  Integer.parseInt(m[1]);
                        entries[i].trigger =  Integer.parseInt(m[2]);
                    }
                }
            }
            if (k.length >= 13) {
                // parse thresholds
                String[] l = StringUtils2.split(k[12], '|');
                // An empty field gives an empty array without calling parseInt.
                thresholds = new int[k[12].length() == 0 ? 0 : l.length];
                for (int i = 0; i < thresholds.length; i++)
                    thresholds[i] = Integer.parseInt(l[i]);

                if (k.length >= 14) {
                    if (k[13].length() != 0) {
                        // Only the first character counts: '1' is true, '0' false, anything else
                        // null, including the "-1" that toString() writes.
                        if (k[13].charAt(0) == '1')
                            enabled = Boolean.TRUE;
                        else if (k[13].charAt(0) == '0')
                            enabled = Boolean.FALSE;
                        else
                            enabled = null;
                    }
                    if (k.length >= 15)
                        extraValue = Integer.parseInt(k[14]);
                }
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder data = new StringBuilder();
        // fields are separated by underscores, unused ones are written as 0 or left empty
        data.append("_");
        data.append("0").append("_").append("0").append("_");
        data.append("0").append("_").append("_");
        // levels table
        if (levels != null && levels.length != 0) {
            int levelCount = levels[0].length;
            // Always written in "NxV" form with N taken from the first row, so a plain-list table
            // reads back as three-column rows.
            data.append(levelCount).append("x");
            for (int[] level : levels) {
                for (int i = 0; i < levelCount; i++) {
                    data.append(level[i]).append("=");
                }
            }
        }
        data.append("_").append("_").append("0").append("_");
        data.append("_").append("0").append("_").append("0");
        // thermal states
        data.append("_");
        if (entries != null && entries.length != 0) {
            int max = entries.length;
            for (int i = 0; i < max; i++) {
                data.append(entries[i].frequency).append("+");
                data.append(entries[i].reset).append("+");
                data.append(entries[i].trigger);
                if (i < max - 1)
                    data.append("|");
            }
        }
        data.append("_");
        if (thresholds != null && thresholds.length != 0) {
            int max = thresholds.length;
            for (int i = 0; i < max; i++) {
                data.append(thresholds[i]);
                if (i < max - 1)
                    data.append("|");
            }
        }
        data.append("_");
        // The last two fields are never empty, so String.split keeps the empty fields before them
        // and a reparse always sees 15 fields.
        if (enabled == null)
            data.append("-1");
        else if (enabled)
            data.append("1");
        else
            data.append("0");
        data.append("_").append(extraValue);
        return data.toString();
    }
}
