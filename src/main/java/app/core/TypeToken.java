/*
 * Captures a full generic type at runtime for Gson-style use. It takes the type either from an
 * anonymous subclass's first type argument or from a given Type, and canonicalises it with Gson's
 * internal helpers. Equality and hashing follow the canonical type, so tokens built either way for
 * the same type compare equal. The hash is computed once when the token is built.
 */
package app.core;

import com.google.gson.internal.$Gson$Types;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
	public final int cachedHash;
	public final Class<? super T> rawType;
	public final Type type;

	public TypeToken() {
		Type genericSuperclass = getClass().getGenericSuperclass();
		// A plain Class superclass means the subclass gave no type argument, so there is nothing
		// to capture.
		if (genericSuperclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		Type canonical = $Gson$Types.canonicalize(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
		this.type = canonical;
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonical);
		this.cachedHash = this.type.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		return (obj instanceof TypeToken) && $Gson$Types.equals(this.type, ((TypeToken) obj).type);
	}

	@Override
	public final int hashCode() {
		return this.cachedHash;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(this.type);
	}

	public TypeToken(Type type) {
		Objects.requireNonNull(type);
		Type canonical = $Gson$Types.canonicalize(type);
		this.type = canonical;
		this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonical);
		this.cachedHash = this.type.hashCode();
	}
}
