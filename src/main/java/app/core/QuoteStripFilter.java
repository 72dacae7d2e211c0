/*
 * Input filter that strips single quotes from text entered into a field, so "it's" becomes "its".
 */
package app.core;

import android.text.InputFilter;
import android.text.Spanned;

import lib3c.ui.profiles.at_device_profile;

public final class QuoteStripFilter implements InputFilter {
	public static final QuoteStripFilter instance = new QuoteStripFilter();

	@Override // android.text.InputFilter
	public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
		int i5 = at_device_profile.DEFAULT_STATE;
		String charSequence2 = charSequence.toString();
		// Returning null accepts the input unchanged; otherwise the quote-free text replaces it.
		if (!charSequence2.contains("'")) {
			return null;
		}
		return charSequence2.replace("'", "");
	}
}
