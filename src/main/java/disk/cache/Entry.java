/*
 * Tracks the two value files of one cache key. For key k it resolves clean files k.0 and k.1 and
 * dirty files k.0.tmp and k.1.tmp in the cache directory. snapshot returns a Snapshot only when
 * the entry is readable, has no editor in progress, is not a zombie, and every clean file still
 * exists. If a clean file is missing, the entry is removed from the cache and null is returned.
 * successCount counts the snapshots handed out, and Snapshot.close decrements it.
 */
package disk.cache;

import edit.Editor;

import files.FileHandle;

import java.io.IOException;
import java.util.ArrayList;

public final class Entry {

	public final ArrayList cleanFiles;
	public final ArrayList dirtyFiles;
	public final long[] lengths;
	public boolean readable;
	public boolean zombie;
	public Editor currentEditor;
	public int successCount;
	public final KnowledgeFile cache;
	public final String key;

	public Entry(KnowledgeFile cache, String key) {
		this.cache = cache;
		this.key = key;
		this.lengths = new long[2];

		ArrayList arrayList = new ArrayList(2);
		this.cleanFiles = arrayList;

		ArrayList arrayList2 = new ArrayList(2);
		this.dirtyFiles = arrayList2;

		StringBuilder fileBuilder = new StringBuilder(key);
		fileBuilder.append('.');
		int truncateTo = fileBuilder.length();
		int k = 0;

		for (; k < 2; k++) {
			fileBuilder.append(k);
			FileHandle clean = cache.directory.resolve(fileBuilder.toString());
			ArrayList<FileHandle> cleanList = this.cleanFiles;
			cleanList.add(clean);

			fileBuilder.append(".tmp");
			FileHandle dirty = cache.directory.resolve(fileBuilder.toString());
			this.dirtyFiles.add(dirty);

			// Cutting the builder back to just after the dot lets the next index reuse the key
			// prefix instead of appending to "k.0.tmp".
			fileBuilder.setLength(truncateTo);
		}
	}

	public final Snapshot snapshot() {
		if (!readable) {
			return null;
		} else if (currentEditor == null && !zombie) {
			ArrayList<FileHandle> files = this.cleanFiles;
			int size = files.size();

			int j = 0;
			KnowledgeFile cache = this.cache;
			while (j < size) {
				FileHandle file = files.get(j);
				if (!cache.fileSystem.exists(file)) {
					try {
						if (false) {
							throw (IOException) null;
						}
						// Any IOException from removal is swallowed, and the caller simply
						// receives null.
						cache.removeEntry(this);
					} catch (IOException ignored) {
					}
					return null;
				}
				++j;
			}

			++this.successCount;
			return new Snapshot(cache, this);
		} else {
			return null;
		}
	}
}
