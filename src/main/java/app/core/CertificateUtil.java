/*
 * Checks whether one attribute of a certificate's subject name equals an expected value; a null
 * certificate or an empty name or value gives false.
 */
package app.core;

import android.text.TextUtils;

import java.security.cert.X509Certificate;
import java.util.Locale;

public class CertificateUtil {
    public static boolean matchesSubjectField(X509Certificate certificate, String name, String value) {
        if (certificate != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            String full = certificate.getSubjectDN().getName();
            // Only the subject text is upper-cased before the search, so name must already be
            // upper case. Example: subject "CN=Foo,O=Bar" with name "CN" gives pos 0, end 6 and
            // val "Foo".
            int pos = full.toUpperCase(Locale.getDefault()).indexOf(name + "=");
            String val = null;
            if (pos != -1) {
                // The value runs to the next comma or to the end of the text, and surrounding
                // spaces are kept.
                int end = full.indexOf(",", pos);
                if (end != -1) {
                    val = full.substring(name.length() + pos + 1, end);
                } else {
                    val = full.substring(name.length() + pos + 1);
                }
            }
            return value.equals(val);
        }
        return false;
    }
}
