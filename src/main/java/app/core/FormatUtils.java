/*
 * Static helpers turn raw numbers into display text: byte sizes in binary units, durations,
 * millisecond times, voltages, frequencies, temperatures and percentages. The class also formats
 * dates and parses booleans, integers and delimited lists leniently. dayUnit, hourUnit and
 * minuteUnit are mutable statics read by both formatDuration and formatMillis, so changing one
 * alters both outputs. The file-name and time formats use Locale.US, while dateFormat and collator
 * take the default locale at class load.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.Collator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

	public static DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
	public static final DateFormat fileNameDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);
	public static final DateFormat time24Format = new SimpleDateFormat("H:mm", Locale.US);
	public static final DateFormat time12Format = new SimpleDateFormat("h:mm aa", Locale.US);

	public static String dayUnit = "d";
	public static String hourUnit = "h";
	public static String minuteUnit = "m";

	public static Collator collator = Collator.getInstance(Locale.getDefault());

	// Calendar day constants starting with Monday
	public static final int[] weekDays = {2, 3, 4, 5, 6, 7, 1};
	
	/**********************
	 * Sizes and numbers
	 **********************/

	/**
	 * Formats a byte count with an automatic unit and two decimals.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatSize(long size) {
		// Trace: 1572864 exceeds 1048576, so it is shown in MB as 1.50MB.
		return formatSizeUnit(size, 0, 2);
	}
	
	/**
	 * unitmax picks the divisor: 1 is KB, 2 MB, 3 GB and 4 TB, and any other value falls back to
	 * KB. 0 picks the largest unit the size strictly exceeds, so exactly 1048576 bytes gives
	 * 1024.00KB. The pattern is built from decimals, e.g. "%.2f", and uses the default locale's
	 * decimal separator.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatSizeUnit(long size, int unitmax, int decimals) {
		if (unitmax == 0) {
			if (size > 1099511627776L)
				unitmax = 4;
			else if (size > 1073741824)
				unitmax = 3;
			else if (size > 1048576)
				unitmax = 2;
			else
				unitmax = 1;
		}
		switch(unitmax) {
			case 4:
				return String.format("%." + decimals + "f", size / 1099511627776F) + "TB";
			case 3: 
				return String.format("%." + decimals + "f", size / 1073741824F) + "GB";
			case 2: 
				return String.format("%." + decimals + "f", size / 1048576F) + "MB";
			default:
			case 1: 
				return String.format("%." + decimals + "f", size / 1024F) + "KB";
		}
	}
	
	@SuppressLint("DefaultLocale")
	public static String formatSizeShort(long size) {
		if (size > 1073741824L)
			return String.format("%.2f", size / 1073741824F) + "TB";
		else if (size > 1048576)
			return String.format("%.2f", size / 1048576F) + "GB";
		else
			return String.format("%.2f", size / 1024F) + "MB";
	}
	
	public static String formatNowForFile() {
		return fileNameDateFormat.format(new Date());
	}
	
	/**
	 * The date comes first, then a space and the time. The 12-hour time is used only with a
	 * non-null context whose setting is not 24-hour, so a null context gives 24-hour time. If a
	 * formatter throws ArrayIndexOutOfBoundsException, that part shows the current time instead.
	 */
	public static String formatDateTime(Context context, Date date) {
		StringBuilder buffer = new StringBuilder();
		try {
			buffer.append(dateFormat.format(date));
		} catch (ArrayIndexOutOfBoundsException e) {
			buffer.append(dateFormat.format(new Date()));
		}
		buffer.append(" ");
		if (context != null && !android.text.format.DateFormat.is24HourFormat(context)) {
			try {
				buffer.append(time12Format.format(date));
			} catch (ArrayIndexOutOfBoundsException e) {
				buffer.append(time12Format.format(new Date()));
			}
		} else {
			try {
				buffer.append(time24Format.format(date));
			} catch (ArrayIndexOutOfBoundsException e) {
				buffer.append(time24Format.format(new Date()));
			}				
		}
		return buffer.toString();
	}
	
	public static String formatFileDate(Date date) {
		return fileNameDateFormat.format(date);
	}

	/**
	 * Zero and Long.MAX_VALUE give "n/a", and under a minute gives seconds with 's'. Otherwise
	 * seconds are dropped and hours and days are put in front. Trace: 3725 gives 1h02m, with
	 * minutes padded once hours exist. 90061 gives 1d1h, because text after the hour unit is cut
	 * once days appear. Negative input only gains a leading minus.
	 */
	public static String formatDuration(long seconds) {
		if (seconds == Long.MAX_VALUE || seconds == 0)
			return "n/a";
		boolean negative = false;
		StringBuilder builder = new StringBuilder();
		if (seconds < 0) {
			seconds = -seconds;
			negative = true;
		}
		if (seconds >= 60) {
			long minutes = seconds / 60;
			seconds = minutes % 60;
			builder.append(seconds);
			builder.append(minuteUnit);
			long hours = minutes / 60;
			if (hours != 0) {
				if (seconds < 10)
					builder.insert(0, "0");
				seconds = hours % 24;
				builder.insert(0, hourUnit);
				builder.insert(0, seconds);
				long days = hours / 24;
				if (days != 0) {
					builder.insert(0, dayUnit);
					builder.insert(0, days);
					builder.delete(builder.indexOf(hourUnit) + 1, builder.length());
				}
			}
		} else {
			builder.append(seconds);
			builder.append('s');
		}
		if (negative) 
			builder.insert(0, "-");
		return builder.toString();
	}


	/**********************
	 * Conversion
	 **********************/
	
	public static String formatMillis(long ms, boolean skipZero) {
		// Builds the text from seconds outward, then adds milliseconds as three digits with no
		// separator. Trace: 62005 gives 1m02s005 and 5000 gives 5s000. Seconds are zero-padded
		// only when minutes come before them. With skipZero, 0 ms gives an empty string.
		StringBuilder builder = new StringBuilder();
		
		if (ms == 0 && skipZero)
			return "";

		long seconds = ms / 1000;
		// These are seconds
		long _tmp = seconds % 60;
		if (_tmp < 10 && _tmp != seconds)
			builder.append("0").append(_tmp).append("s");
		else
			builder.append(_tmp).append("s");
		// These are minutes
		_tmp = seconds / 60;
		if (_tmp != 0) {
			// minutes
			seconds = _tmp % 60;
			builder.insert(0, minuteUnit).insert(0, seconds);
			// hours
			_tmp = _tmp / 60;
			if (_tmp != 0) {
				seconds = _tmp % 24;
				builder.insert(0, hourUnit).insert(0, seconds);
				// days 
				_tmp = _tmp / 24;
				if (_tmp != 0) {
					seconds = _tmp % 28;
					builder.insert(0, dayUnit).insert(0, seconds);
				}
			}
		}
		// these are the 3 last digits
		_tmp = (int) (ms % 1000);
		if (_tmp == 0) {
			if (skipZero && builder.toString().equals("0s"))
				return "";
			builder.append("000");
		} else if (_tmp < 10)
			builder.append("00").append(_tmp);
		else if (_tmp < 100)
			builder.append("0").append(_tmp);
		else
			builder.append(_tmp);
		return builder.toString();
	}

	/**
	 * Values below 10000 are scaled by 1000, then the result is volt/1000 with at most two
	 * decimals and trailing zeros dropped. Traces: 1200 gives 1200mV, 1230500 gives 1230.5mV and
	 * 1234567 gives 1234.56mV.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatMillivolts(int volt) {
		if (volt == 0)
			return "n/a";
		if (volt < 10000)
			volt = volt * 1000;
		if (volt >= 1000) {
			volt /= 10;
			int int_ = volt % 100;
			if (int_ == 0)
				return (volt / 100) + "mV";
			int under_ = volt % 10;
			if (under_ == 0)
				return String.format("%.1f", volt/100F) + "mV";
			return String.format("%.2f", volt/100F) + "mV";
		}
		return volt + "mV";
	}

	/**
	 * Values 1000 and up (after any division) are shown in GHz with at most two decimals. Traces:
	 * 1512000 becomes 1512 and then 1.51GHz, 1500000 gives 1.5GHz, 2000000 gives 2GHz and 800000
	 * gives 800MHz. Values 1 to 1000 skip the division.
	 */
	@SuppressLint("DefaultLocale")
	public static String formatFrequency(int freq) {
		if (freq == 0)
			return "n/a";
		if (freq > 1000) {
			// from KHz to MHz
			freq = freq / 1000;
		}
		if (freq >= 1000) {
			freq /= 10;
			int int_ = (int) (freq % 100);
			if (int_ == 0) {
				return (freq / 100) + "GHz";
			}
			int under_ = (int) (freq % 10);
			if (under_ == 0)
				return String.format("%.1f", freq/100F) + "GHz";
			return String.format("%.2f", freq/100F) + "GHz";
		}
		return freq + "MHz";
	}
	
	/**
	 * Takes hundredths of a percent. A float prints one decimal when the last digit is zero, so a
	 * 0 is added: 1250 gives 12.50% and 1234 gives 12.34%.
	 */
	public static String formatPercentFloat(long percent) {
		if (percent % 10 == 0)
			return (percent / 100F) + "0%";
		return (percent / 100F) + "%";
	}

	/**
	 * A sensor reading in tenths of a degree Celsius: millidegrees (45000) and whole degrees (45)
	 * both give 450; a reading already in tenths is kept.
	 */
	public static int convertTemperature(int raw) {
		if (raw >= 10000)
			return raw / 100;
		// Negative readings also fall below 200 and are multiplied by ten; readings from 200 to
		// 9999 pass through unchanged.
		if (raw < 200)
			return raw * 10;
		return raw;
	}

	public static String formatPercent(long percent) {
		return (percent) + "%";
	}

	/**********************
	 * Booleans and strings
	 **********************/
	
	public static Boolean parseBool(String string) {
		// Boolean.parseBoolean gives false for null or any text other than "true" in any case.
		try {
			return Boolean.parseBoolean(string);
		} catch (Exception ex) {
			Log.w("3c.lib", "Failed to parse boolean: " + string, ex);
			return null;
		}
	}
	
	/**
	 * Returns null on null, empty, non-numeric or out-of-range text, so callers must check before
	 * unboxing.
	 */
	public static Integer parseInt(String string) {
		try {
			return Integer.parseInt(string);
		} catch (Exception ex) {
			return null;
		}
	}
	
	/**
	 * Empty or unparsable pieces leave a null in their slot, so output positions match the
	 * '+'-separated pieces.
	 */
	public static Integer[] parseIntList(String string) {
		String[] array = StringUtils2.split(string, '+');
		Integer[] out = new Integer[array.length];
		for (int i=0; i<array.length; i++) {
			if (array[i].length() == 0) continue;
			out[i] = parseInt(array[i]);
		}
		if (out.length == 1 && array[0] == null) 
			return null;
		return out;
	}
	
	/**
	 * Pieces that are empty or exactly one space are dropped: "a,,b, " split on ',' gives [a, b].
	 * Other whitespace is kept.
	 */
	public static String[] splitString(String input, char delim) {
		ArrayList<String> tmp = new ArrayList<String>();

		int start = 0;
		int pos;
		while((pos = input.indexOf(delim, start)) != -1) {
			String substring = input.substring(start, pos);
			if (substring.length() == 0 || substring.equals(" ")) {
				start = pos + 1;
				continue;
			}
			tmp.add(substring);
			start = pos + 1;
		}
		String substring = input.substring(start);
		if (substring.length() != 0 && !substring.equals(" "))
			tmp.add(substring);
		
		String[] out = tmp.toArray(new String[0]);
		tmp.clear();
		
		return out;
	}
}
