/*
 * Releases a hold on one cache entry; a second close does nothing. Under the cache's lock it
 * decrements the entry's snapshot count. Only when that count reaches zero on an entry marked
 * zombie is the entry removed from the cache.
 */
package disk.cache;

import base.UrlMatcher;

import java.io.Closeable;

public final class Snapshot implements Closeable {

	public boolean closed;
	public final KnowledgeFile cache;
	public final Entry entry;

	public Snapshot(KnowledgeFile cache, Entry entry) {
		this.cache = cache;
		this.entry = entry;
	}

	@Override
	public final void close() {
		if (closed) {
			return;
		} else {
			closed = true;

			KnowledgeFile cache = this.cache;
			synchronized (cache) {
				Entry entry = this.entry;
				int successCount = --entry.successCount;
				if (successCount != 0) {
				} else if (!entry.zombie) {
				} else {
					UrlMatcher urlMatcher = KnowledgeFile.URL_MATCHER;
					cache.removeEntry(entry);
				}
			}
		}
	}
}
