/*
 * Collects settings for a DiskCache. In build, a fraction of the directory's volume becomes a byte
 * limit clamped between minimumSize and maximumSize. The directory must be set before build is
 * called.
 */
package disk.cache;

import android.os.StatFs;

import app.ui.util.AppViewUtils;

import coil.disk.DiskCache;
import coil.disk.RealDiskCache;

import kotlinx.coroutines.CoroutineDispatcher;

import okio.FileSystem;
import okio.Path;

import java.io.File;

public final class DiskCacheBuilder {

	public Path directory;
	public FileSystem fileSystem;
	public double maxSizeFraction;
	public long minimumSize;
	public long maximumSize;
	public CoroutineDispatcher dispatcher;

	public final DiskCache build() {
		long maxSize;

		if (this.directory == null) {
			throw new IllegalStateException("directory == null");
		}

		if (maxSizeFraction > 0.0) {
			try {
				File dir = directory.toFile();
				dir.mkdir();

				String directoryPath = dir.getAbsolutePath();
				StatFs stats = new StatFs(directoryPath);
				// Volume size is block count times block size. For example, 0.02 of 1,000,000
				// blocks of 4,096 bytes gives 81,920,000 bytes before clamping.
				long size = (long) (maxSizeFraction * stats.getBlockCountLong() * stats.getBlockSizeLong());
				maxSize = AppViewUtils.coerceInLong(size, minimumSize, maximumSize);
			} catch (Exception ignored) {
				// If creating or measuring the directory fails, the limit falls back to
				// minimumSize.
				maxSize = minimumSize;
			}
		} else {
			// A fraction of zero or less gives a limit of zero.
			maxSize = 0L;
		}

		return new RealDiskCache(maxSize, this.directory, this.fileSystem, this.dispatcher);
	}
}
