package Util;

import java.io.File;

/**
 * Dossier du programme : XML/, Images/, Temp/, Upgrade/, Logs/ et le fichier des paramètres y sont rangés.
 */
public class CL_Path
{
	/**
	 * The program's folder is the working directory, always ending with a separator.
	 */
	public static String getDefault( )
	{
		return System.getProperty("user.dir") + File.separator;
	}
}
