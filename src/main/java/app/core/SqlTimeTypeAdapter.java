/*
 * A Gson adapter for java.sql.Time, offered by FACTORY only when the requested raw type is exactly
 * Time. Values travel as 12-hour text such as "03:15:00 PM", and JSON null maps to null in both
 * directions. read and write are synchronized because they share one SimpleDateFormat, which is
 * not thread-safe.
 */
package app.core;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class SqlTimeTypeAdapter extends TypeAdapter {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Class rawType = typeToken.getRawType();
            Class cls = Time.class;
            if (rawType == cls) {
                return (TypeAdapter<T>) new SqlTimeTypeAdapter();
            }
            return null;
        }
    };
    /**
     * The pattern uses the default locale, so the AM/PM marker text follows that locale.
     */
    public final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    @Override
    public synchronized Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // A string that does not match the pattern raises ParseException, which is rethrown
            // wrapped in ApiException2.
            return new Time(this.format.parse(reader.nextString()).getTime());
        } catch (ParseException e) {
            throw new ApiException2(e, 1);
        }
    }

    @Override
    public synchronized void write(JsonWriter writer, Object value) throws IOException {
        Time time = (Time) value;
        writer.value(time == null ? null : this.format.format(time));
    }
}
