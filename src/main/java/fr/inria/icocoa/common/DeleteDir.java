package fr.inria.icocoa.common;

import java.io.File;

/**
 * Deletes a folder with all that it holds.
 */
public class DeleteDir {

	/**
	 * Deletes the given file or folder, a folder's content first.
	 * 
	 * @param dir the file or folder to delete
	 * @return true if it was deleted, false otherwise
	 */
	public static boolean deleteDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		return dir.delete();
	}
}
