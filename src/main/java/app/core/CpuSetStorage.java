package app.core;

import android.content.SharedPreferences;

public class CpuSetStorage
{
    // Load the saved CPU set from the preferences
    public static FrequencyProfile loadCpuSet()
    {
    	// A missing key gives an empty string to FrequencyProfile.
    	String cpus = Prefs.getPrefs().getString("CpuSet", "", false);
    	return new FrequencyProfile(cpus);
    }
    
    // Save the CPU set to the preferences
    public static void saveCpuSet(FrequencyProfile frequencySet)
    {
    	SharedPreferences.Editor appPreferences = Prefs.getEditor();
    	// Stored as toString(), so the FrequencyProfile(String) constructor must parse this same
    	// format.
    	String cpus = frequencySet.toString();
    	((DatabasePreferencesEditor) appPreferences).storeValue("CpuSet", cpus);
		Prefs.commit(appPreferences);
    }
}
