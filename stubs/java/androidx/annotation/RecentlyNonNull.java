// Stand-in for Google Play services' androidx.annotation.RecentlyNonNull (no served artifact holds
// it): marks a value that is not null, for documentation only.
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
