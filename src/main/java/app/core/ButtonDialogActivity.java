package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.cpu.huawei.R;

import lib3c.ui.widgets.lib3c_text_view;

/**
 * An activity that looks like a dialog, with a message, ok/cancel buttons and potentially a custom title
 */
@SuppressLint("Registered")
public class ButtonDialogActivity extends AppCompatActivity implements
		View.OnClickListener {
	/** The view containing the dialog */
	private ViewGroup dialogView;
    /** The negative button id */
    private int negative_id;
    /** The negative button listener */
    private View.OnClickListener negativeOnClick;
    /** The neutral button id */
    private int neutral_id;
    /** The neutral button listener */
    private View.OnClickListener neutralOnClick;
    /** The positive button id */
    private int positive_id;
    /** The positive button listener */
    private View.OnClickListener positiveOnClick;

	/**
	 * Resize the activity
	 */
    private void adjustDialog() {
		// Shrinks only a dimension exceeding 90% of the screen; on a 1080px-wide screen the cap is
		// 972px. Smaller windows keep wrap_content.
		Window window = getWindow();
		int current_width = window.getDecorView().getWidth();
		int current_height = window.getDecorView().getHeight();
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics size = getResources().getDisplayMetrics();
		int max_width = (int) (0.9 * size.widthPixels);
		int max_height = (int) (0.9 * size.heightPixels);

		if (current_width > max_width) {
			params.width = max_width;
		}
		if (current_height > max_height) {
			params.height = max_height;
		}
		window.setAttributes(params);
	}

    /**
     * Update the background of the title
     */
    private void setTitleBackground() {
    	try {
    		// The divider is looked up by name in the android package and may not exist. It is
    		// hidden by clearing its colour and zeroing its height. Failures are logged, never
    		// thrown.
    		int id = ButtonDialogActivity.this.getResources().getIdentifier("titleDivider", "id", "android");
    		Log.d("3c.ui", "got title divider id: " + id);
    		View divider = ButtonDialogActivity.this.getWindow().getDecorView().findViewById(id);
    		if (divider != null) {
    			Log.d("3c.ui", "got title divider view: " + divider);
    			divider.setBackgroundColor(0);
				divider.getLayoutParams().height = 0;
    		}
    		else
    			Log.d("3c.ui", "Divider view not found");
    	} catch (Exception ex) {
    		Log.w("3c.ui", "Failed to set title divider", ex);
    	}
    }
    
    @Override
    public void attachBaseContext(Context newBase) {
        // The localized context must be attached before super; the language is applied after.
        super.attachBaseContext(ViewUtils.localize(newBase));
        
        ViewUtils.applyLanguage(this);
    }
    
	@Override
	public void onClick(View v) {
        // A listener equal to this only closes the dialog, avoiding re-entry into onClick. A null
        // listener neither runs anything nor closes it.
        final int id = v.getId();

        if (id == R.id.button_cancel) {
            if (negativeOnClick != null) {
                if (negativeOnClick != this)
                    negativeOnClick.onClick(v);
                finish();
            }
        } else if (id == R.id.button_ok) {
            if (positiveOnClick != null) {
                if (positiveOnClick != this)
                    positiveOnClick.onClick(v);
                finish();
            }
        }
        else if (id == R.id.button_middle) {
			if (neutralOnClick != null) {
				if (neutralOnClick != this)
					neutralOnClick.onClick(v);
				finish();
			}
		}
	}
    
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Re-wraps and re-measures so the size cap follows the new screen dimensions.
        prepareAdjustDialog();
        super.onConfigurationChanged(newConfig);
    }

	@Override
	public void onCreate(Bundle icicle) {
        // The theme must be set before super.onCreate to take effect.
        setTheme(ViewUtils.getThemeResource());
		super.onCreate(icicle);
	}

	/**
	 * Setup adjusting for dialog
	 */
	public void prepareAdjustDialog() {
		// Does nothing until content is set. The layout listener removes itself after the first
		// pass, then caps the size.
		if (dialogView != null) {
			Window window = getWindow();

			window.setGravity(Gravity.CENTER);
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					dialogView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					adjustDialog();
				}
			});
		}
	}
    
    @Override
    public void setContentView(int id) {
    	// Every setContentView overload routes into the two-argument one, so all content gets the
    	// dialog frame and buttons.
    	setContentView(LayoutInflater.from(this).inflate(id, null, false), null);
    }
    
    /**
	 * Set the text message for the dialog
	 * @param id the text ID
	 */
	public void setMessage(int id) {
		TextView message = new lib3c_text_view(this.getApplicationContext());
		message.setText(id);
		setContentView(message, null);
	}

    /**
     * Set the negative button text and listener
     *
     * @param id the text ID
     * @param listener the OnClickListener
     */
    public void setNegativeButton(int id, View.OnClickListener listener) {
        // Button setters must run before setContentView, which reads the ids; an id of 0 hides the
        // button.
        negative_id = id;
        negativeOnClick = listener;
    }

	/**
	 * Set the neutral button text and listener
	 *
	 * @param id the text ID
	 * @param listener the OnClickListener
	 */
	public void setNeutralButton(int id, View.OnClickListener listener) {
		neutral_id = id;
		neutralOnClick = listener;
	}

    /**
     * Set the positive button text and listener
     *
     * @param id the text ID
     * @param listener the OnClickListener
     */
    public void setPositiveButton(int id, View.OnClickListener listener) {
        positive_id = id;
        positiveOnClick = listener;
    }

	/**
	 * Set the title of the dialog
	 *
	 * @param id the ID-string resource
	 */
	@Override
	public void setTitle(int id) {
		setTitle(getString(id));
	}

	/**
	 * Set the title view for the dialog
	 *
	 * @param id the layout resource
	 */
	public void setTitleView(int id) {
		// Needs setContentView first, since it uses dialogView. If custom_title is absent, the
		// inflated view is dropped.
		View titleView = LayoutInflater.from(this).inflate(id, null, false);
		ViewGroup custom_title = findViewById(R.id.custom_title);
		if (custom_title != null) {
			dialogView.findViewById(R.id.gv_title).setVisibility(View.VISIBLE);
			custom_title.setVisibility(View.VISIBLE);
			custom_title.addView(titleView);
		}
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, null);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
    	// Each call inflates a fresh frame, replacing the previous dialogView.
    	dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.at_dialog_activity, null, false);
		ViewGroup custom = dialogView.findViewById(R.id.custom);
		custom.addView(view);
		// NoTitleActivity subclasses hide the title area.
		if (this instanceof NoTitleActivity)
			dialogView.findViewById(R.id.gv_title).setVisibility(View.GONE);

    	Button okButton = dialogView.findViewById(R.id.button_ok);
		if (positive_id != 0) {
			okButton.setText(positive_id);
			okButton.setOnClickListener(this);
		}
		else
			okButton.setVisibility(View.GONE);

    	Button cancelButton = dialogView.findViewById(R.id.button_cancel);
		if (negative_id != 0) {
			cancelButton.setText(negative_id);
			cancelButton.setOnClickListener(this);
		}
		else
			cancelButton.setVisibility(View.GONE);

		Button middleButton = dialogView.findViewById(R.id.button_middle);
		if (neutral_id != 0) {
			middleButton.setText(neutral_id);
			middleButton.setOnClickListener(this);
			middleButton.setVisibility(View.VISIBLE);
		}
		else
			middleButton.setVisibility(View.GONE);

    	if (params != null) {
    		super.setContentView(dialogView, params);
    	} else {
    		super.setContentView(dialogView);
		}
		// Styling, divider lookup and sizing run after the frame is installed in the window, since
		// they search the decor view and need dialogView set.
		ViewUtils.styleDialog(this, dialogView);
    	setTitleBackground();
    	prepareAdjustDialog();
    }
}
