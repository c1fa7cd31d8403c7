/*
 * Subclasses x_2 and hands it a root directory, an error log file and a pattern unchanged.
 */
package proto;

import com.google.protobuf.x_2;

import java.io.File;

public final class ProtoFile extends x_2 {
	public ProtoFile(File rootDir, File errorLog, String pattern) {
		super(rootDir, errorLog, pattern);
	}
}
