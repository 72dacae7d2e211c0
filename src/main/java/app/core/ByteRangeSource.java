/*
 * Abstract, closeable byte source that opens streams over offset and length ranges and reports its
 * total size.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteRangeSource implements Closeable {

  public abstract InputStream openRange(long offset, long length) throws IOException;

  public abstract long getSize();
}
