package app.core;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import lib3c.lib3c_2;

public class DocumentFileEntry extends FileItem {

	/**
	 * The document file handle to proxy to
	 */
	public DocumentFile document;

	/**
	 * The document name, cached or resolved from the URI
	 */
	public String name2;

	/**
	 * Constructor. Create a file from the underlying document URI as a string.
	 * 
	 * @param path - the document URI
	 */
	public DocumentFileEntry(String path) {
		super();
		// encode the document part of the URI
		int idx = Math.max(path.lastIndexOf('%') + 1, path.indexOf("/document/") + 10);
		if (idx > 10) {
			String sub = path.substring(idx);
			try {
				// Spaces become %20 first, URLEncoder turns that into %2520, and the replace
				// restores %20; so ".../document/primary%3AX/new file" yields
				// ".../document/primary%3AX%2Fnew%20file", the letters 3A passing through
				// unchanged.
				sub = URLEncoder.encode(sub.replace(" ", "%20"), "UTF-8").replace("%2520", "%20");
			} catch (UnsupportedEncodingException ignored) {
			}
			path = path.substring(0, idx) + sub;
		}
		Log.w("3c.files", "Creating document with " + path);

		// suppress trailing /
		if (path.lastIndexOf('/') == path.length() - 1) {
			// Trailing separators are removed so the last %2F or %3A found later marks the start
			// of the name.
			path = path.substring(0, path.length() - 1);
		}
		// idx keeps this last %2F position for the Android 5-10 correction below, unless the name
		// workaround recomputes it.
		idx = path.lastIndexOf("%2F");
		if (idx == path.length() - 3) {
			// suppress trailing %2F
			path = path.substring(0, path.length() - 3);
		}

		// now create document
		try {
			// Tree URIs from API 21, single-document URIs on API 19 and 20, and a plain File below
			// that.
			if (StringUtils2.isApiAtLeast(21)) {
				document = DocumentFile.fromTreeUri(lib3c_2.getContext(), Uri.parse(path));
			} else if (StringUtils2.isApiAtLeast(19)) {
				document = DocumentFile.fromSingleUri(lib3c_2.getContext(), Uri.parse(path));
			} else {
				document = DocumentFile.fromFile(new File(path));
			}
			if (document != null) {
				// work-around getName that might return null
				if (document.getName() == null) {
					// The name is the text after the last %2F, or after %3A when there is none,
					// e.g. "primary%3AMusic" gives "Music".
					idx = path.lastIndexOf("%2F");
					if (idx == -1) idx = path.lastIndexOf("%3A");
					if (idx != -1) {
						name2 = path.substring(idx + 3);
					}
				}

				// correct path on Android 5-10
				boolean broken = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
						         Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
				// idx is the last %2F here, or the %3A fallback when the name was missing; path2
				// is the text ending 10 characters before it.
				if (broken && idx != -1) {
					String absPathRaw = "";
					String path2 = path.substring(0, idx - 10);
					// only when the tree part has no %3A and the rest holds an encoded path
					if (!path2.contains("%3A") && path.substring(idx).contains("%2F")) {
						absPathRaw = path.substring(idx);
					}
					if (!absPathRaw.isEmpty()) {
						String provDir = path.substring(0, idx);
						String reVolumeDir = decodePath(absPathRaw);
						// The inherited name field is the cache resolvePath returns, so provDir
						// plus the decoded tail becomes the entry's path, e.g. a tail
						// "%2Fa%2Fb.txt" becomes "/a/b.txt" after provDir.
						name = provDir + reVolumeDir;
						Log.w("3c.files", "Set absolute path " + path + " for " + getDocumentId());

						// find the actual document by walking down from the tree root
						int sep = path.indexOf("%2F");
						// The tree root is the URI up to its first %2F; everything after it,
						// decoded and split on '/', lists the names to match one level at a time.
						DocumentFile parent = DocumentFile.fromTreeUri(
								lib3c_2.getContext(),
								Uri.parse(path.substring(0, sep)));
						String file = path.substring(sep + 3);
						Log.w("3c.files", "Finding true document for " + document.getUri() + " starting in " + parent + " with " + file);
						String[] fneeded = decodePath(file).split("/");
						int tot = fneeded.length;
						int i = 0;
						while (i < tot) {
							// sep is reused here as the index of the segment being matched, so sep
							// == tot-1 below means the last name.
							sep = i;
							file = fneeded[i];
							DocumentFile tmp = null;
							// check if the document exists
							if (parent != null) {
								// Matching ignores case, so a segment differing only in case still
								// descends into the existing document.
								tmp = StorageFiles.findFileIgnoreCase(parent, file);
							}
							if (tmp != null) {
								// keep looking
								parent = tmp;
								i++;
							} else if (tot == 1) {
								// root that does not exist
								Log.w("3c.files", "Keep non-existent document " + document.getUri());
								// A null parent leaves the document built from the URI in place
								// after the loop.
								parent = null;
								break;
							} else if (sep == tot-1) {
								// construct final file
								Log.w("3c.files", "Built non-existent document " + parent.getUri() + " / " + file);
								// Only the last name may be missing: its URI is the deepest match
								// plus %2F and the name, e.g. found a/b but not c.txt gives b's
								// URI followed by %2Fc.txt.
								parent = DocumentFile.fromTreeUri(lib3c_2.getContext(), Uri.parse(parent.getUri() + "%2F" + file));
								name2 = file;
								break;
							} else {
								Log.w("3c.files", "Cannot find document " + file);
								// A missing intermediate folder abandons the walk and keeps the
								// original document.
								parent = null;
								break;
							}
						}
						if (parent != null) {
							// work-around getName that might return null
							if (parent.getName() == null) {
								int dot = path.lastIndexOf("%2F");
								if (dot == -1) dot = path.lastIndexOf("%3A");
								if (dot != -1) {
									name2 = path.substring(dot + 3);
								}
							}
							// The walked document replaces the one parsed from the URI only when
							// the walk matched every name or built the final one.
							document = parent;
							Log.w("3c.files", "Found document " + document.getUri().toString());
						}
					}
				}
			}
			// Failures are only logged; callers detect them through isValid or a null document.
			if (document == null) Log.e("3c.files", "Failed to create document from " + path);
		} catch (Exception e) {
			Log.e("3c.files", "Cannot create document " + path, e);
		}
	}

	/**
	 * Constructor. Wrap an underlying DocumentFile into a FileItem providing list files and makedir.
	 * 
	 * @param document - the document file
	 */
	public DocumentFileEntry(DocumentFile document) {
		super();
		this.document = document;
		// The name is read once from the provider here and reused by getName.
		this.name2 = document.getName();
	}
	
	/**
	 * Construct a new DocumentFileEntry from a generic file to get the underlying document file
	 * @param file - the file to wrap
	 */
	public DocumentFileEntry(FileItem2 file) {
		super();
		// name2 stays null, so getName asks the document for its name on first use.
		this.document = StorageFiles.toDocumentFile(lib3c_2.getContext(), file);
	}

	/**
	 * Create a document from a DocumentFileEntry
	 * @param name
	 * @return DocumentFileEntry
	 */
	public DocumentFileEntry createDocument(String name, String type) {
		if (document != null) {
			boolean rename_after = false;
			// With no MIME type the document is created as text/plain and then renamed to name as
			// passed, undoing any change createFile made to the display name.
			if (type == null || type.length() == 0) {
				// unsupported MIME, so default to text/plain and rename after
				type = "text/plain";
				rename_after = true;
			}
			Log.d("3c.files", "Create document named " + name + " (" + type + ", " + this + ")");
			// createFile receives the decoded name, while the later rename passes name as given.
			DocumentFile file = document.createFile(type, decodePath(name));
			if (file != null) {
				Log.w("3c.lib", "Created file document named " + file.getName() + " / " + file.getUri());
				if (rename_after) {
					// need to rename
					file.renameTo(name);
					Log.w("3c.lib", "Renamed file document to " + file.getName() + " / " + file.getUri());
				}
				// Returns a new entry for the created child and leaves this entry unchanged; null
				// means no document or a failed create.
				return new DocumentFileEntry(file);
			}
		}
		Log.d("3c.files", "Cannot create document named " + name + " (" + type + ", " + this + ") - NO DOCUMENT");
		return null;
	}
	
	/**
	 * Decode a URI path fragment
	 * @param path - the encoded path
	 * @return the decoded path
	 */
	public final String decodePath(String path) {
		try {
			// Decodes every percent escape and turns '+' into a space; the fallback handles only
			// %2F.
			return URLDecoder.decode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// revert to a slash-replace
			return path.replace("%2F", "/");
		}
	}

    @Override
	public boolean isValid() {
		return document != null;
	}

	/**
	 * @return the DocumentFileEntry[] of files under document.
	 */
	@Override
	public FileItem2[] listFiles(FileItem.Filter filter) {
		if (document != null) {
			ArrayList<FileItem2> dIFSs = new ArrayList<>();
			Log.v("3c.lib", "Listing files under document: " + document.getUri().toString());
			DocumentFile[] all = document.listFiles();
			Log.v("3c.lib", "Got " + all.length + " documents");
			for (DocumentFile ft : all) {
				String name = ft.getName();
				// Children the provider cannot name are skipped.
				if (name != null) {
					DocumentFileEntry dIFS = new DocumentFileEntry(ft);
					ft.lastModified();
					if (ft.isFile())
						dIFS.size = ft.length();
					dIFS.name2 = name;
					// 3 = file, 2 = folder
					dIFS.type = ft.isFile() ? 3 : 2;
					dIFSs.add(dIFS);
					if (filter != null) {
						filter.accepts(dIFS, null);
					}
				}
			}
			// getDocumentId comes from the decoded path, so the colon in primary:Android matches a
			// URI holding %3A.
			if (StringUtils2.isApiAtLeast(30) && getDocumentId().endsWith("primary:Android")) {
				// fake data folder as it is hidden from document provider
				FileItem2 fk = PathUtils2.resolveFile(resolvePath(), "data");
				// The cast requires resolveFile to return a DocumentFileEntry; any other type
				// throws ClassCastException.
				DocumentFileEntry dIFS = (DocumentFileEntry) fk;
				dIFS.type = 2;
				dIFS.name2 = "data";
				dIFSs.add(dIFS);
				if (filter != null) {
					filter.accepts(dIFS, null);
				}
			}
			Log.v("3c.lib", "Created " + all.length + " documents");
			return dIFSs.toArray(new FileItem2[0]);
		}
		return new FileItem2[0];
	}

	@Override
	public FileItem2 getParent2() {
		if (document != null) {
			// The provider's own parent is preferred; it is null for documents created straight
			// from a URI, and then the URI is cut by hand.
			DocumentFile parent = document.getParentFile();
			if (parent != null) {
				return new DocumentFileEntry(parent);
			}
			String path = document.getUri().toString();
			// construct the path manually
			int id = path.indexOf("/document/");
			if (id != -1) {
				id += 10;
				int sep = path.length();
				if (sep > id) {
					// The parent is everything before the last %2F, or before %3A at a volume
					// root, e.g. .../document/primary%3AMusic%2Fa.mp3 gives parent
					// .../document/primary%3AMusic and name a.mp3.
					int slash = path.lastIndexOf("%2F");
					if (slash == -1) slash = path.lastIndexOf("%3A");
					sep = path.length();
					if (slash > 2 && slash < sep) {
						name2 = path.substring(slash + 3); // update name for proper decoding of parent
						path = path.substring(0, slash);
						DocumentFileEntry parentEntry = new DocumentFileEntry(path);
						// A computed parent ending in %3A is a volume root and is returned only if
						// it exists; deeper parents are returned even when missing.
						if (parentEntry.exists() || !path.endsWith("%3A")) {
							Log.w("3c.files", "Calculated parent of " + getName() + ": " + path + " - " + parentEntry.exists());
							return parentEntry;
						}
					}
				}
			}
		}
		// Reaching here means no parent could be found; null is returned after logging.
		StringBuilder builder = new StringBuilder("Document has no parent: ");
		LogHelper.appendAndLog(builder, document != null ? document.getUri().toString() : "null", "3c.files");
		return null;
	}

	@Override
	public boolean renameTo(FileItem2 df) {
		if (document != null) {
			String name = getName();
			// Renaming to the current name returns false without calling the provider; the target
			// name is decoded first.
			if (!name.equals(df.getName())) {
				String dest_name = df.getName();
				return document.renameTo(decodePath(dest_name));
			}
		}
		return false;
	}

	@Override
	public String resolvePath() {
		// The result is cached in the inherited name field, which the string constructor may
		// already have set on Android 5-10; later calls return it unchanged.
		if (name == null) {
			if (document != null) {
				// decode the part after /document/ to get a readable document ID
				String path = document.getUri().toString();
				int idx = path.indexOf("/document/") + 10;
				if (idx > 10) {
					String sub = path.substring(idx);
					sub = decodePath(sub);
					path = path.substring(0, idx) + sub;
				}
				if (StringUtils2.hasApiLevel(29))
				{
					String path2 = path.substring(0, idx - 10);
					// Ancestors are collected by repeated getParent2 calls, root first, and pp
					// ends as the topmost ancestor's URI.
					if (!path2.contains("%3A")) {
						// we have an unencoded filesystem path, so parent is important
						ArrayList<String> parents = new ArrayList<>();
						String pp = null;
						FileItem2 p = this;
						while ((p = p.getParent2()) != null) {
							parents.add(0, p.getName());
							pp = p.getUri().toString();
						}
						if (!parents.isEmpty()) {
							// is the real path fully encoded?
							path2 = path.substring(idx);
							if (!path2.contains("/")) {
								// rebuild the path from the root URI and the parent names
								parents.remove(0);
								path2 = pp + "/";
								for (String nn : parents) {
									path2 += nn + "/";
								}
								path2 += getName();
								path = path2;
							}
						}
					}
				}
				name = path;
			} else {
				// Without a document the path is cached as empty, so getPath and getDocumentId
				// return an empty string.
				name = "";
			}
		}
		return name;
	}

	@Override
	public void getType() {
		if (document != null) {
			// 2 = folder, 3 = file, 1 = other
			if (document.isDirectory())
				type = 2;
			else if (document.isFile())
				type = 3;
			else
				type = 1;
		}
	}

	@Override
	public String getName() {
		// Returns the cached name2, else the provider name, which is then cached; null when
		// neither is known.
		if (name2 != null) {
			return name2;
		}
		if (document != null && document.getName() != null) {
			name2 = document.getName();
			return name2;
		}
		return name2;
	}

	@Override
	public String getExtension() {
		return super.getExtension();
	}

	@Override
	public String getPath() {
		return resolvePath();
	}

	@Override
	public String getDocumentId() {
		String path = resolvePath();
		// Returns the decoded text after "/document/", or the whole path when that marker is
		// missing and idx is 9.
		int idx = path.indexOf("/document/") + 10;
		if (idx > 10) {
			path = path.substring(idx);
		}
		return path;
	}

	@Override
	public long length() {
		// -1 marks an unknown size; once read from the provider the value is kept, so later
		// changes to the document are not seen.
		if (this.size != -1)
			return this.size;
		if (document != null) {
			this.size = document.length();
			return this.size;
		}
		// Without a document 0 is returned and nothing is cached.
		return 0L;
	}

	@Override
	public boolean exists() {
		if (document != null)
			return document.exists();
		return false;
	}

	@Override
	public InputStream openInputStream2() {
		try {
			if (document != null) {
				return lib3c_2.getContext().getContentResolver().openInputStream(document.getUri());
			}
			Log.e("3c.lib", "No document for " + name2 + " in ???");
		} catch (Exception e) {
			Log.w("3c.lib", "Error opening document input stream " + document.getUri() + " vs " + resolvePath(), e);
		}
		return null;
	}

	@Override
	public OutputStream openOutputStream2() {
		try {
			// A missing document is created through the parent, with getExtension passed as the
			// MIME type; a null parent throws inside the try and the method returns null.
			if (!exists()) {
				DocumentFileEntry created = ((DocumentFileEntry) getParent2()).createDocument(getName(), super.getExtension());
				if (created != null && created.document != null) {
					// The new document replaces this entry's handle so the stream below writes to
					// it.
					document = created.document;
					name2 = created.name2;
					Log.w("3c.lib", "Created file document named " + created.getName());
				} else {
					Log.e("3c.lib", "Failed creating file document named " + created + " / " + "NULL!");
				}
			}
			if (document != null) {
				return lib3c_2.getContext().getContentResolver().openOutputStream(document.getUri());
			}
		} catch (Exception e) {
			Log.w("3c.lib", "Error opening document output stream " + e.getMessage(), e);
		}
		return null;
	}

	@Override
	public boolean makeDirectory(boolean log) {
		boolean created = false;
		if (document != null) {
			DocumentFile new_doc = null;
			DocumentFileEntry parent = (DocumentFileEntry) getParent2();
			if (parent != null && parent.document != null) {
				String name = getName();
				name = decodePath(name);
				Log.d("3c.files", "Creating directory named " + name + " in " + parent.document.getUri());
				// The directory is created in the parent under the decoded name; on failure the
				// parent is made first, recursively up the tree, and the create is retried once.
				new_doc = parent.document.createDirectory(name);
				if (new_doc != null) {
					document = new_doc;
				}
				if (new_doc == null && parent.makeDirectory(false)) {
					new_doc = parent.document.createDirectory(name);
					if (new_doc != null) {
						document = new_doc;
					}
				}
				Log.d("3c.files", "Created directory named " + name + ": " + new_doc + " - " + exists());
				if (new_doc != null && !name.equals(new_doc.getName())) {
					renameTo(this);
				}
			}
			// True only when a create call returned a document.
			if (new_doc != null)
				created = true;
		}
		return created;
	}

	@Override
	public Uri getUri() {
		if (document != null)
			return document.getUri();
		return null;
	}

	@Override
	public String getFullPath() {
		if (path == null) {
			// Caches resolvePath in the inherited path field.
			path = resolvePath();
		}
		return path;
	}

	@Override
	public boolean deleteDocument() {
		if (document != null ) {
			boolean deleted = document.delete();
			// exists is queried after delete so the log shows whether the document is really gone.
			Log.v("3c.lib", "Deleted document " + resolvePath() + " exists " + exists());
			return deleted;
		}
		return false;
	}
}
