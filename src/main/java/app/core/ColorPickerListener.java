/*
 * Routes one color event from a picker dialog's controls according to mode. Mode 0 forwards the
 * picked color to the dialog's outer listener and closes the dialog; every other mode pushes the
 * color into two of the dialog's other controls and into the dialog's own current color, so they
 * stay in step.
 */
package app.core;

public final class ColorPickerListener implements ColorPickerDialog.ColorPickListener, ColorPickerDialog.ColorChangeListener {
    /**
     * Chooses the branch in onColorPicked: 1 updates wheel and alpha, 2 updates gradient and
     * alpha, and any other non-zero value updates gradient and wheel, so each branch leaves one
     * control alone.
     */
    public final int mode;
    public final ColorPickerDialog owner;

    public ColorPickerListener(ColorPickerDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onColorPicked(int color) {
        switch (mode) {
            case 0: {
                ColorPickerDialog dialog = owner;
                ColorPickerDialog.ColorChangeListener listener = dialog.listener;
                if (listener != null)
                    listener.onColorPicked(color);
                // The dialog is dismissed even when no listener is set, so a confirmed pick always
                // closes it.
                dialog.dismiss();
            }
            break;

            case 1: {
                ColorPickerDialog dialog = owner;
                dialog.colorWheel.setInitialColor(color);
                dialog.colorAlpha.setInitialColor(color);
                dialog.setColor(color, false);
            }
            break;

            case 2: {
                ColorPickerDialog dialog = owner;
                dialog.colorGradient.setInitialColor(color);
                dialog.colorAlpha.setInitialColor(color);
                dialog.setColor(color, false);
            }
            break;

            default: {
                ColorPickerDialog dialog = owner;
                dialog.colorGradient.setInitialColor(color);
                dialog.colorWheel.setInitialColor(color);
                dialog.setColor(color, false);
            }
            break;
        }
    }
}
