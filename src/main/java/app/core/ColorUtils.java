package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class ColorUtils {
	/**
	 * Gets a color, independent of the Android API version
	 * @param context the current context
	 * @param colorId the color to use
	 * @return the color found
	 */
	@SuppressWarnings("deprecation")
	public static int getColor2(Context context, int colorId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getResources().getColor(colorId, null);
		}
		else {
			return context.getResources().getColor(colorId);
		}
	}

	public static int adjustColor(int color, int factorColor, int factorAlpha) {
		// Zero channels stay zero. Others drop by factorColor and are clamped to 0..255, e.g. 0x80
		// with factor 16 becomes 0x70.
		int red = Color.red(color) != 0 ? Color.red(color) - factorColor : 0;
		int green = Color.green(color) != 0 ? Color.green(color) - factorColor : 0;
		int blue = Color.blue(color) != 0 ? Color.blue(color) - factorColor : 0;
	    if (red < 0) red = 0;
	    else if (red > 255) red = 255;
	    if (green < 0) green = 0;
	    else if (green > 255) green = 255;
	    if (blue < 0) blue = 0;
	    else if (blue > 255) blue = 255;
		// Alpha is reduced without clamping, so callers keep factorAlpha at or below the color's
		// alpha.
		return Color.argb(Color.alpha(color) - factorAlpha, red, green, blue);
	}
}
