/*
 * Subclasses x_2 and hands it a root directory, an error log file and a pattern unchanged.
 */
package proto;

import kotlin.io.FileSystemException;

import java.io.File;

public final class ProtoFile extends FileSystemException {
	public ProtoFile(File rootDir, File errorLog, String pattern) {
		super(rootDir, errorLog, pattern);
	}
}
