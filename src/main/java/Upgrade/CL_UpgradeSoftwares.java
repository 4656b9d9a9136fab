package Upgrade;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CL_UpgradeSoftwares
{
	/**
	 * The version read in the last downloaded version file.
	 */
	public static String VERSIONUPGRADE = "";

	/**
	 * Reads the version in the downloaded file (its first non-empty line, e.g. "2026.6.1") and
	 * compares it with the running version, part by part as numbers, so "2026.10.1" is higher than
	 * "2026.9.9". A missing part counts as 0.
	 * 
	 * @return true when the file's version is higher; false when it is equal, lower, or the file
	 *         cannot be read
	 */
	public static boolean versionIsHigher(String _sLocalFile, String _sCurrentVersion)
	{
		try
		{
			String sVersion = "";
			for (String sLine : Files.readAllLines(new File(_sLocalFile).toPath( ), StandardCharsets.UTF_8))
				if (!sLine.trim( ).isEmpty( ))
				{
					sVersion = sLine.trim( );
					break;
				}
			if (sVersion.isEmpty( ))
				return false;
			VERSIONUPGRADE = sVersion;
			String[] asNew = sVersion.split("\\.");
			String[] asCurrent = _sCurrentVersion.trim( ).split("\\.");
			for (int i = 0; i < Math.max(asNew.length, asCurrent.length); i++)
			{
				long lNew = i < asNew.length ? Long.parseLong(asNew[i].trim( )) : 0;
				long lCurrent = i < asCurrent.length ? Long.parseLong(asCurrent[i].trim( )) : 0;
				if (lNew != lCurrent)
					return lNew > lCurrent;
			}
			return false;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
