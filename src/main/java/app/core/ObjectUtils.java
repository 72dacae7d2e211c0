/*
 * Helpers for null-tolerant equality and for building strings like Name{a=1, b=2}. ToStringHelper
 * keeps name=value entries in the order they are added and renders them after the target's simple
 * class name.
 */
package app.core;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ObjectUtils {
	public static final class ToStringHelper {
		public final Object target;
		public final List<String> values;

		public ToStringHelper(Object target) {
			Objects.requireNonNull(target, "null reference");
			this.target = target;
			this.values = new ArrayList<>();
		}

		@RecentlyNonNull
		public ToStringHelper add(@RecentlyNonNull String name, @Nullable Object value) {
			List<String> list = this.values;
			String value2 = String.valueOf(value);
			// The builder capacity is exactly name plus '=' plus the value text; a null value is
			// rendered as "null" by String.valueOf.
			int valueOf = value2.length() + name.length() + 1;
			StringBuilder sb = new StringBuilder(valueOf);
			sb.append(name);
			sb.append("=");
			sb.append(value2);
			list.add(sb.toString());
			return this;
		}

		@Override
		@RecentlyNonNull
		public String toString() {
			StringBuilder sb = new StringBuilder(100);
			sb.append(this.target.getClass().getSimpleName());
			sb.append('{');
			int size = this.values.size();
			// The separator goes only between entries, so no entries gives "Name{}".
			for (int i = 0; i < size; i++) {
				sb.append(this.values.get(i));
				if (i < size - 1) {
					sb.append(", ");
				}
			}
			sb.append('}');
			return sb.toString();
		}
	}

	/**
	 * The same reference, including two nulls, counts as equal; otherwise a's equals decides, and
	 * a null a is unequal to anything else.
	 */
	public static boolean equal(@Nullable Object a, @Nullable Object b) {
		if (a == b) {
			return true;
		}
		return a != null && a.equals(b);
	}
}
