package Util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Delete of all files or directory.
 * 
 */
public class CL_Delete {

	/**
	 * Check if in captures directory are already 20 captures
	 */
	public static boolean existsAtLeast20(String directory, String extension) {
		File d = new File(directory);
		if (!d.isDirectory())
			return false;
		// Only the file-name suffix is matched, so the extension should include its dot if one is
		// wanted.
		FilenameFilter filter = (f, name) -> {
			return name.endsWith(extension);
		};
		String[] list = d.list(filter);
		// list() returns null on an I/O error, which is treated as fewer than 20.
		if (list == null)
			return false;
		if (list.length >= 20)
			return true; // If >= 20 captures return true
		return false;
	}

	/**
	 * Delete the files with the given extension.
	 */
	public static void deleteFilesWithExtension(String directory, String extension) {
		File d = new File(directory);
		if (!d.isDirectory()) return;
		FilenameFilter filter = (f, name) -> name.endsWith(extension);
		String[] list = d.list(filter);
		if (list == null || list.length == 0) return;
		File fList;
		for (String file : list) {
			fList = new File(d, file);
			if (!fList.isHidden()) // If not hidden
				onFileDelete(fList);
		}
	}

	/**
	 * Delete of directory, recursive.
	 */
	public static boolean delete(File _d) {
		boolean bOK = true;

		if (_d.isDirectory()) {
			File[] childs = _d.listFiles();
			if (childs != null) {
				// The recursive call comes before && bOK so that one failure does not skip the
				// remaining children.
				for (int i = 0; i < childs.length; i++) {
					// Hidden children are left in place, so their parent stays non-empty and its
					// own delete returns false.
					if (!childs[i].isHidden()) // If not hidden
						bOK = delete(childs[i]) && bOK;
				}
			}
			// The directory is removed after its children because File.delete fails on a non-empty
			// directory.
			bOK = onDirectoryDelete(_d) && bOK;
			return bOK;
		}
		bOK = onFileDelete(_d) && bOK;
		return bOK;
	}

	/**
	 * Called when delete a directory.
	 */
	public static boolean onDirectoryDelete(File _d) {
		boolean bOK = true;

		if (_d.exists())
			bOK = _d.delete() && bOK;
		return bOK;
	}

	/**
	 * Called when delete a file.
	 */
	public static boolean onFileDelete(File _d) {
		boolean bOK = true;

		if (_d.exists())
			bOK = _d.delete() && bOK;
		return bOK;
	}

}
