/*
 * Presents one gzip-compressed file as an archive with a single entry, named after the file
 * without its last extension. The constructor opens a GZIPInputStream over the path. The entry is
 * made there when store is true, or later by init. getInputStream hands out that one shared stream
 * and re-opens it from the path when it can no longer be queried; close drops it.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Archive reader for a single gzip-compressed file, exposed as one entry.
 */
public class GzipTarSource implements ArchiveReader, Comparable
{
    public String       path;
    /**
     * Null until opened, after a failed open and after close; isOpen reports exactly this.
     */
    public GZIPInputStream gzipStream;
    public GzipEntry entry;
    public String entryName;

    public GzipTarSource(String filepath, boolean store)
    {
        this.path = filepath;
        File f = new File(path);
        entryName = f.getName();
        int lastdot = entryName.lastIndexOf('.');
        // Example: "log.txt.gz" gives "log.txt"; a name with no dot is used whole.
        if (lastdot != -1) entryName = entryName.substring(0, lastdot);
        try {
            gzipStream = new GZIPInputStream(PathFiles.fromPath(path).openInputStream());
            Log.v("3c.files", "Opening single Input Stream for compressed file " + gzipStream);
            // Without store, entry stays null until init runs, and getEntries returns a list
            // holding null.
            if (store) {
                this.entry = new GzipEntry(entryName);
            }
        } catch (Exception e) {
            Log.e("3c.files", "Failed to read TAR file from " + filepath, e);
            // If the GZIPInputStream constructor threw, the field was never assigned and stays
            // null, so isOpen reports false.
            if (gzipStream != null){
            	try {
                	Log.v("3c.files", "Closing single Input Stream for compressed file " + gzipStream);
            		gzipStream.close();
            	} catch (IOException e1) {
            	}
            }
        }
    }

    @Override
    public boolean isOpen()
    {
        return gzipStream != null;
    }

    @Override
    public ArchiveEntry2 getEntry(String foo)
    {
        // Only the single entry's own name finds it; any other name, such as the root's "", finds
        // nothing.
        return entryName.equals(foo) ? entry : null;
    }

    @Override
    public ArrayList<ArchiveEntry2> getEntries()
    {
        ArrayList<ArchiveEntry2> arr = new ArrayList<>();
        arr.add(entry);
        return arr;
    }

    /**
     * Closes the compressed input stream, if open.
     */
    @Override
    public void close()
    {
        if (gzipStream != null) {
            try {
            	Log.v("3c.files", "Closing single Input Stream for compressed file " + gzipStream);
            	gzipStream.close();
            } catch (IOException e1) {
            }
            // Nulling the field makes a second close a no-op and lets getInputStream open the file
            // again later.
            gzipStream = null;
        }
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public int compareTo(Object o)
    {
        GzipTarSource t = (GzipTarSource) o;
        // A null argument compares as smaller and returns 1. Otherwise sources are ordered by path
        // string, which equals also relies on.
        return t == null ? 1 : path.compareTo(t.path);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof GzipTarSource && compareTo(o) == 0;
    }

    @Override
    public void init() {
    	entry = new GzipEntry(entryName);
    }
    
    @Override
    public InputStream getInputStream(ArchiveEntry2 entry1)
    {
    	Log.v("3c.files", "Retrieving Input Stream for " + entry1.getName() + " compressed file " + entry1.getName() + ": " + gzipStream);
        // A mismatch is only logged; the same shared stream is returned either way.
        if (!entry1.getName().equals(entry.name) || entry1 != entry) {
            Log.e("3c.files", "Different entry requested: " + entry1.getName() + " vs " + entry.name + " / " + entry1 + " vs " + entry);
        }
    	
		// Re-open the stream if it is no longer usable
    	try {
    		// available() serves as a probe. It throws on a closed stream, and it throws
    		// NullPointerException on the null field left by close(); either case leads to a fresh
    		// open.
    		gzipStream.available();
    	} catch (Exception e) {
        	Log.v("3c.files", "Closing single Input Stream for " + entry1 + " compressed file " + entry1.getName() + ": " + gzipStream);
    		try {
    			if (gzipStream != null) gzipStream.close();
    		} catch (IOException e1) {
    		}
    		try {
    			// If re-opening fails, the old closed or null stream is still returned.
    			gzipStream = new GZIPInputStream(PathFiles.fromPath(path).openInputStream());
    			Log.v("3c.files", "Re-opening closed single Input Stream for compressed file " + entry1.getName() + ": " + gzipStream);
    		} catch (IOException e1) {
    			Log.e("3c.files", "Failed to re-open closed single Input Stream for compressed file " + entry1.getName() + ": " + gzipStream, e1);
            }
    	}

    	Log.v("3c.files", "Retrieving single Input Stream for compressed file " + entry1.getName() + ": " + gzipStream);
        // All callers share this one stream and its read position.
        return gzipStream;
    }

    @Override
    public void finalize() throws Throwable
    {
        // Closes the stream if the object is collected while it is still open.
        close();
        super.finalize();
    }


}
