/*
 * One class serving several callback roles, with an int mode that picks how interpolation and
 * mapping behave; shared instances cover modes 0 to 17. getInterpolation sends modes 0 to 5 to
 * distinct Transition functions and all others to a default. map converts between Calendar,
 * CalendarHolder2 and epoch milliseconds. The frequency, failure and permission callbacks ignore
 * the mode.
 */
package app.core;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.huawei.hms.iap.IapApiException;

import java.util.Calendar;

import lib3c.ui.widgets.lib3c_frequency;

public final class TransitionInterpolator implements Interpolator, Mapper, lib3c_frequency.FrequencyMapper, OnFailureListener, ConfirmDialog.PermissionCallback {
    public static final TransitionInterpolator TYPE_0 = new TransitionInterpolator(0);
    public static final TransitionInterpolator TYPE_1 = new TransitionInterpolator(1);
    public static final TransitionInterpolator TYPE_10 = new TransitionInterpolator(10);
    public static final TransitionInterpolator TYPE_11 = new TransitionInterpolator(11);
    public static final TransitionInterpolator TYPE_12 = new TransitionInterpolator(12);
    public static final TransitionInterpolator TYPE_13 = new TransitionInterpolator(13);
    public static final TransitionInterpolator TYPE_14 = new TransitionInterpolator(14);
    public static final TransitionInterpolator TYPE_15 = new TransitionInterpolator(15);
    public static final TransitionInterpolator TYPE_16 = new TransitionInterpolator(16);
    public static final TransitionInterpolator TYPE_17 = new TransitionInterpolator(17);
    public static final TransitionInterpolator TYPE_2 = new TransitionInterpolator(2);
    public static final TransitionInterpolator TYPE_3 = new TransitionInterpolator(3);
    public static final TransitionInterpolator TYPE_4 = new TransitionInterpolator(4);
    public static final TransitionInterpolator TYPE_5 = new TransitionInterpolator(5);
    public static final TransitionInterpolator TYPE_6 = new TransitionInterpolator(6);
    public static final TransitionInterpolator TYPE_7 = new TransitionInterpolator(7);
    public static final TransitionInterpolator TYPE_8 = new TransitionInterpolator(8);
    public static final TransitionInterpolator TYPE_9 = new TransitionInterpolator(9);
    public final int mode;

    public TransitionInterpolator(int mode) {
        this.mode = mode;
    }

    @Override
    public void onResult(boolean confirmed) {
        // Any answer, confirmed or not, ends the process with status 0.
        System.exit(0);
    }

    @Override
    public float getInterpolation(float input) {
        int k = this.mode;
        float result;
        // Mode 0 uses c, 1 uses d, 2 uses a, 3 uses b, 4 uses g and 5 uses h. Every other mode,
        // such as 6 or 17, uses e.
        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    if (k != 3) {
                        if (k != 4) {
                            if (k != 5) {
                                result = Transition.e(input);
                            } else {
                                result = Transition.h(input);
                            }
                        } else {
                            result = Transition.g(input);
                        }
                    } else {
                        result = Transition.b(input);
                    }
                } else {
                    result = Transition.a(input);
                }
            } else {
                result = Transition.d(input);
            }
        } else {
            result = Transition.c(input);
        }

        return result;
    }

    public Object map(Object value) {
        // The expected type of value depends on the mode; a wrong type throws ClassCastException.
        switch(this.mode) {
            // Modes 7 and 9 unwrap the holder's calendar.
            case 7:
            case 9:
                return ((CalendarHolder2)value).calendar;
            // Mode 8 passes the calendar through, checking only its type.
            case 8:
                return (Calendar)value;
            case 10:
                // Modes 10 and 12 pass the caller's calendar to CalendarUtils.normalize and return
                // that same object.
                Calendar calendar1 = (Calendar)value;
                CalendarUtils.normalize(calendar1);
                return calendar1;
            case 11:
                Calendar calendar = (Calendar)value;
                CalendarUtils.normalize(calendar);
                // Mode 11 wraps the normalized calendar in a new holder.
                return new CalendarHolder2(calendar);
            case 12:
                Calendar calendarInstance = (Calendar)value;
                CalendarUtils.normalize(calendarInstance);
                return calendarInstance;
            default:
                // Other modes, such as 0 or 13, return the calendar's epoch milliseconds boxed as
                // a Long.
                return ((Calendar)value).getTimeInMillis();
        }
    }

    @Override
    public int mapFrequency(lib3c_frequency frequency, int value) {
        // A new helper is built on each call, and the result is the nearest frequency to value.
        // The widget argument is not used.
        return new CpuFrequencyHelper().nearestFrequency(value);
    }

    @Override
    public void onFailure(Exception e) {
        // Any failure marks billing as unavailable, whatever the exception's type.
        HuaweiBilling.unavailable = true;
        if (e instanceof IapApiException) {
            ((IapApiException)e).getStatusCode();
        }

    }
}
