package Upgrade;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_HTTPGetFile
{
	/**
	 * Downloads a file to the local disk, without any window. The folder of the local file is
	 * created when missing.
	 * 
	 * @param _sAddress the http(s) url of the file
	 * @param _sLocalFileName where to write it
	 * @return false on any failure (no connection, an answer other than 2xx, a write error); the
	 *         local file is then removed
	 */
	public static boolean getFile(String _sAddress, String _sLocalFileName)
	{
		File file = new File(_sLocalFileName);
		try
		{
			URLConnection conn = new URL(_sAddress).openConnection( );
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn instanceof HttpURLConnection && ((HttpURLConnection) conn).getResponseCode( ) / 100 != 2)
			{
				((HttpURLConnection) conn).disconnect( );
				return false;
			}
			if (file.getParentFile( ) != null)
				file.getParentFile( ).mkdirs( );
			try (InputStream in = conn.getInputStream( ))
			{
				Files.copy(in, file.toPath( ), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		}
		catch (Exception e)
		{
			// A partly written file must not be read as a good one.
			file.delete( );
			return false;
		}
	}
}
