/*
 * Reads a ZIP archive from an absolute path through ZipFile, or from any other path resolved by
 * PathFiles as a sequential ZipInputStream. loadEntries fills the entries list once and adds
 * directory entries the archive implies but does not store. On a MALFORMED name error it reopens
 * the archive with ISO-8859-1. openEntry reads directly from a ZipFile, but for streams it opens a
 * fresh archive and scans forward to the entry. Equality and ordering depend on the path string
 * alone.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ZipArchive implements ArchiveReader, Comparable {
	/**
	 * One of zipFile and zipStream is set by the constructor; isOpen, loadEntries, openEntry and
	 * close branch on which one.
	 */
	public String path;
	public ZipFile zipFile;
	public ZipInputStream zipStream;
	/**
	 * Charset for entry names; it is passed to ZipFile or ZipInputStream only on API 24 or later.
	 */
	private Charset charset = StandardCharsets.UTF_8;
	public ArrayList<ArchiveEntry2> entries = new ArrayList<>();
	
	/**
	 * Loads entries immediately and decodes names as UTF-8.
	 */
	public ZipArchive(String p) {
		this(p, true, StandardCharsets.UTF_8);
	}
	
	public ZipArchive(String p, boolean loadEntries, Charset charset) {
		this.path = p;
		this.charset = charset;
		
		try {
			// Absolute paths open a random-access ZipFile. Other paths, such as content-provider
			// strings, go through PathFiles and are read as a stream.
			if (path.startsWith("/")) {
				if (StringUtils2.isApiAtLeast(24))
					this.zipFile = new ZipFile(path, charset);
				else
					this.zipFile = new ZipFile(path);
			}
			else {
				FileItem2 convertedFile = PathFiles.fromPath(path);
				Log.w("3c.files", "Trying to access ZIP from content provider "+p+" = "+convertedFile+" / "+convertedFile.exists());
				if (convertedFile.exists()) {
					InputStream is = convertedFile.openInputStream();
					if (is != null) {
						if (StringUtils2.isApiAtLeast(24))
							this.zipStream = new ZipInputStream(is, charset);
						else
							this.zipStream = new ZipInputStream(is);
						// In the stream case the entries are loaded here, and the call below then
						// returns early because entries is no longer empty.
						if (loadEntries)
							loadEntries(true);
					}
				}
			}

			if (loadEntries)
				loadEntries(true);
		}
		catch (Exception e) {
			// Failures are logged, not thrown; a ZipFile opened before the failure is closed.
			Log.w("3c.files", "Failed to read ZIP file from "+p, e);
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e2) {
					// Ignore
				}
			}
		}
	}
	
	@Override
	public void init() {
		loadEntries(true);
	}
	
	/**
	 * Returns true when there is nothing to read, when entries is already filled, or after
	 * loading. It returns false only for an IllegalArgumentException the retry did not recover.
	 * retry false prevents a further retry.
	 */
	public boolean loadEntries(boolean retry) {
		if (zipFile == null && zipStream == null)
			return true;
		if (entries.size() != 0)
			return true;

		// parsedPaths holds every directory name seen or inferred. addedPaths holds the
		// directories inferred from entry names, which later get synthetic entries if none is
		// present.
		ArrayList<String> addedPaths = new ArrayList<>();
		ArrayList<String> parsedPaths = new ArrayList<>();
		try {
			if (zipFile != null) {
				Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
				while (zipEntries.hasMoreElements()) {
					ZipEntry dentry = zipEntries.nextElement();
					// Files are always added. A directory entry already in parsedPaths, for
					// example one inferred earlier from a file inside it, is not added again.
					if (!dentry.isDirectory() || !parsedPaths.contains(dentry.getName()))
						entries.add(new ZipEntry2(dentry));
					if (dentry.isDirectory())
						parsedPaths.add(dentry.getName());
					String dPath = dentry.getName();
					// Takes the parent prefix with its slash, so a/b/c.txt gives a/b/. An unseen
					// prefix is recorded as inferred. If the prefix is already known, its own
					// parent is tried instead, so a directory entry a/b/ leads to a/.
					int pos = dPath.lastIndexOf('/');
					if (pos != -1) {
						dPath = dPath.substring(0, pos+1);
						if (!addedPaths.contains(dPath)) {
							if (!parsedPaths.contains(dPath)) {
								Log.d("3c.files", "Adding primary ZIP directory " + dPath);
								parsedPaths.add(dPath);
								addedPaths.add(dPath);
							} else {
								pos = dPath.lastIndexOf('/', dPath.length() - 2);
								if (pos != -1) {
									String p2 = dPath.substring(0, pos + 1);
									if (!addedPaths.contains(p2) && !parsedPaths.contains(p2)) {
										Log.d("3c.files", "Adding secondary ZIP directory " + p2);
										addedPaths.add(p2);
										parsedPaths.add(p2);
									}
								}
							}
						}
					}
				}
			}
			else {
				try {
					ZipEntry dentry;
					// Same bookkeeping over the sequential stream. An IOException ends the scan,
					// keeps the entries read so far and still returns true.
					while ((dentry = zipStream.getNextEntry()) != null) {
						if (!dentry.isDirectory() || !parsedPaths.contains(dentry.getName())) {
							Log.d("3c.files", "Got zip stream entry " + dentry.getName() + " size " + dentry.getSize());
							entries.add(new ZipEntry2(dentry));
						}
						if (dentry.isDirectory())
							parsedPaths.add(dentry.getName());
						String dPath = dentry.getName();
						int pos = dPath.lastIndexOf('/');
						if (pos != -1) {
							dPath = dPath.substring(0, pos+1);
							if (!addedPaths.contains(dPath)) {
								if (!parsedPaths.contains(dPath)) {
									Log.d("3c.files", "Adding primary ZIP directory " + dPath);
									parsedPaths.add(dPath);
									addedPaths.add(dPath);
								} else {
									pos = dPath.lastIndexOf('/', dPath.length() - 2);
									if (pos != -1) {
										String p2 = dPath.substring(0, pos + 1);
										if (!addedPaths.contains(p2) && !parsedPaths.contains(p2)) {
											Log.d("3c.files", "Adding secondary ZIP directory " + p2);
											addedPaths.add(p2);
											parsedPaths.add(p2);
										}
									}
								}
							}
						}
					}
				} catch (IOException e) {
					Log.d("3c.files", "Failed loading ZIP content from input stream", e);
				}
			}
		}
		catch (IllegalArgumentException e) {
			Log.w("3c.files", "Failed loading ZIP content from input stream "+e.getMessage());
			// Retries only on API 24 or later, when retry is allowed and the message contains
			// MALFORMED. It opens a second archive with ISO-8859-1 and no auto-load, then loads it
			// with retry false so it cannot retry again.
			if (retry && StringUtils2.isApiAtLeast(24) && e.getMessage() != null && e.getMessage().contains("MALFORMED")) {
				ZipArchive second = new ZipArchive(path, false, StandardCharsets.ISO_8859_1);
				if (second.loadEntries(false)) {
					// Takes over the second archive's handles, entries, path and charset. Its
					// handle fields are then nulled, so its close() in finalize leaves the moved
					// handles open.
					this.zipStream = second.zipStream;
					this.zipFile = second.zipFile;
					this.entries = second.entries;
					this.path = second.path;
					this.charset = second.charset;
					second.zipStream = null;
					second.zipFile = null;
					return true;
				}
			}
			return false;
		}

		// add missing directories
		for (String missing : addedPaths) {
			String path = missing;
			while (true) {
				boolean found = false;
				for (ArchiveEntry2 entry : entries) {
					if (entry.getName().equals(path)) {
						found = true;
						break;
					}
				}
				if (!found) {
					Log.d("3c.files", "Adding MISSING ZIP directory "+path);
					entries.add(new ZipEntry2(new ZipEntry(path)));
					int pos = path.lastIndexOf('/', path.length() - 2);
					if (pos == -1)
						break;
					path = path.substring(0, pos + 1);
				}
				else
					break;
			}
		}
		return true;
	}
	
	@Override
	public boolean isOpen() {
		return zipFile != null || zipStream != null;
	}
	
	@Override
	public InputStream openEntry(ArchiveEntry2 entry) {
		// Returns null for a null entry, for an entry not found in the stream, or on an I/O
		// failure.
		if (entry != null) {
			try {
				if (zipFile != null)
					return zipFile.getInputStream((ZipEntry) entry);
				else if (zipStream != null) {
					// Cannot seek on the same input stream, so return a second one and seek there.
					ZipArchive second = new ZipArchive(path, false, charset);
					while (true) {
						try {
							ZipEntry dentry = second.zipStream.getNextEntry();
							if (dentry == null) {
								second = null;
								break;
							}
							if (dentry.getName().equals(entry.getName()))
								break;
						} catch (IOException e) {
							Log.d("3c.files", "Failed loading ZIP content from input stream", e);
							second = null;
							break;
						}
					}
					if (second != null) {
						InputStream result = second.zipStream;
						// Nulling the field hands the stream to the caller, so the second
						// archive's finalize does not close it; the caller owns it and closes it.
						second.zipStream = null;
						return result;
					}
				}
			} catch (IOException e) {
				Log.e("3c.files", "Failed to get input stream", e);
			}
		}
		return null;
	}
	
	@Override
	public ArrayList<ArchiveEntry2> getEntries() {
		return entries;
	}
	
	@Override
	public ArchiveEntry2 findEntry(String entryName) {
		for (int i = 0; i < entries.size(); i++) {
			// Linear search by exact name. Directory names carry a trailing slash, so a/ matches
			// and a does not.
			if (entries.get(i).getName().equals(entryName))
				return entries.get(i);
		}
        return null;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void close() {
		// Only the handle that is set is closed; zipFile is nulled afterwards, while zipStream
		// keeps its reference.
		if (zipFile != null) {
			try {
				zipFile.close();
			} catch (IOException e) {
				// Ignore
			}
			zipFile = null;
		}
		else if (zipStream != null) {
			try {
				zipStream.close();
			} catch (IOException e) {
				// Ignore
			}
		}
	}

	/**
	 * Closes the archive when the object is collected, which is why handles moved to another owner
	 * are nulled first.
	 */
	@Override
	public void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two archives are equal when their path strings are identical; charset, entries and open
		// state are ignored.
		if (obj instanceof ZipArchive) {
			ZipArchive z = (ZipArchive) obj;
			return path.compareTo(z.path) == 0;
		}
		return false;
	}
	
	@Override
	public int compareTo(@NonNull Object obj) {
		// Orders by path string; an argument that is not a ZipArchive throws ClassCastException.
		ZipArchive z = (ZipArchive) obj;
		return path.compareTo(z.path);
	}
}
