/*
 * Loads drawables and builds bar backgrounds and recolored icons for the UI. createThemedBar and
 * createInvertedBar pick a color by theme and pass it to createLayeredBar, which stacks an
 * offset-colored back layer under the original color. loadBitmapDrawable and loadTintedBitmap load
 * through loadDrawable and paint the result in one flat color.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * The no-argument BitmapDrawable constructor used below is deprecated, hence the suppression.
 */
@SuppressWarnings("deprecation")
public class DrawableHelper {
	public static Drawable cachedDrawable = null;
	
	public static Drawable loadDrawable(Context context, int resId) {
		Drawable result = null;
		// Any exception from the lookup, for example a missing resource, yields null instead of
		// propagating, so callers must check the result.
		try {
	        if (Build.VERSION.SDK_INT >= 21)
	        	result = context.getDrawable(resId);
	        else
	        	result = AppCompatResources.getDrawable(context, resId);
		} catch (Exception e) {
			result = null;
		}
        
        return result;
	}
	
	/**
	 * The back layer's color is shifted by 80 in light theme or -80 in dark theme through
	 * ColorUtils.adjustColor. The front layer keeps the original color and is inset one pixel
	 * further on every side, so the shifted color shows as a thin border.
	 */
	public static Drawable createLayeredBar(int color, int alpha, int inset) {
		ShapeDrawable shape1 = new ShapeDrawable(new RectShape());
		shape1.getPaint().setColor(color);
		shape1.setAlpha(alpha);

		int delta = 80;
		if (!Prefs.isLightTheme())
			delta = -delta;
		
		ShapeDrawable shape2 = new ShapeDrawable(new RectShape());
		color = ColorUtils.adjustColor(color, delta, 0);
		shape2.getPaint().setColor(color);
		shape2.setAlpha(alpha);
		
		// The first array entry is drawn first, so shape2 ends up behind shape1.
		ShapeDrawable[] layers = new ShapeDrawable[] { shape2, shape1 };
		LayerDrawable ldrawable = new LayerDrawable(layers);
		ldrawable.setLayerInset(0, 0, inset, 0, inset);
		inset = inset + 1;
		ldrawable.setLayerInset(1, 1, inset, 1, inset);
		
		return ldrawable;
	}
	
	public static Drawable createThemedBar(int color) {
		if (Prefs.isLightTheme())
			return createLayeredBar(color, 255, 0);
		// In dark theme each RGB channel is halved and alpha forced to 255, e.g. 0xFF8040C0
		// becomes 0xFF402060.
		color = Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
		return createLayeredBar(color, 255, 0);
	}

	public static Drawable createInvertedBar(int color) {
		if (Prefs.isLightTheme()) {
			// This is the reverse of createThemedBar: light theme gets the halved color and dark
			// theme the original one.
			color = Color.argb(255, Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
			return createLayeredBar(color, 255, 0);
		}
		return createLayeredBar(color, 255, 0);
	}
	
	public static BitmapDrawable loadBitmapDrawable(Context ctx, int id) {
        return loadTintedBitmap(ctx, id, Prefs.getAccentColor());
    }

    // Create a recolored bitmap
    public static BitmapDrawable loadTintedBitmap(Context ctx, int id, int color) {
        Drawable src = loadDrawable(ctx, id);
        if (src != null) {
            Bitmap dest = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            // The matrix zeroes every source color channel, adds the tint's channels as offsets
            // and keeps the source alpha. Every visible pixel becomes the tint color with its own
            // transparency, and the tint's alpha byte is ignored.
            float r = (((float) ((color & 0xff0000) >> 16)));
            float g = (((float) ((color & 0x00ff00) >> 8)));
            float b = (((float) ((color & 0x0000ff))));
        	float[] matrix = new float[] {
        		0,0,0,0,r,
        		0,0,0,0,g,
        		0,0,0,0,b,
        		0,0,0,1,0,
        	};
            // Bounds are set to the intrinsic size so the drawable fills the new bitmap. The
            // filter is removed after drawing so the drawable is not left tinted.
            src.setBounds(0, 0, src.getIntrinsicWidth(), src.getIntrinsicHeight());
            src.setColorFilter(new ColorMatrixColorFilter(matrix));
            src.draw(canvas);
            src.setColorFilter(null);
            return new BitmapDrawable(ctx.getResources(), dest);
        }
        return new BitmapDrawable();
    }                 
    
    // set tinted image
    public static void setTintedImage(AppCompatImageView imageView, int id) {
        // Instead of redrawing a bitmap, this keeps the resource and lets the view apply the
        // accent color with its default SRC_ATOP filter.
        imageView.setImageResource(id);
        imageView.setColorFilter(Prefs.getAccentColor());
    }
}
