package Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_File
{
	/**
	 * Copies a file, replacing the target when it exists.
	 * 
	 * @return false when the copy failed
	 */
	public static boolean copy(File _from, File _to)
	{
		try
		{
			Files.copy(_from.toPath(), _to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
