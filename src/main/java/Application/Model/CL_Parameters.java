package Application.Model;

import Util.CL_Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Paramètres du programme, gardés dans le fichier Parameters.properties du dossier du programme.
 * The file is read once, at the first use, and written again on every set.
 */
public class CL_Parameters
{
	private static final String FILE = "Parameters.properties";

	private static Properties m_properties = null;

	public static synchronized String get(String _sKey)
	{
		String sValue = load( ).getProperty(_sKey, defaultValue(_sKey));
		// The captures folder must exist before anything is written into it.
		if (_sKey.equals("DIRECTORY") && !sValue.isEmpty( ) && !new File(sValue).exists( ))
			new File(sValue).mkdirs( );
		return sValue;
	}

	public static synchronized void set(String _sKey, String _sValue)
	{
		load( ).setProperty(_sKey, _sValue);
		try (OutputStream os = new FileOutputStream(CL_Path.getDefault( ) + FILE))
		{
			m_properties.store(os, "Parameters");
		}
		catch (IOException e) { e.printStackTrace( ); }
	}

	private static Properties load( )
	{
		if (m_properties == null)
		{
			m_properties = new Properties( );
			File file = new File(CL_Path.getDefault( ) + FILE);
			if (file.exists( ))
			{
				try (InputStream is = new FileInputStream(file))
				{
					m_properties.load(is);
				}
				catch (IOException e) { e.printStackTrace( ); }
			}
		}
		return m_properties;
	}

	// Values used while the file holds no value for the key.
	private static String defaultValue(String _sKey)
	{
		switch (_sKey)
		{
			case "DIRECTORY": return CL_Path.getDefault( ) + "Captures";
			case "COUNTER": return "0";
			case "IMAGEMAX_WIDTH": return "1024";
			case "REGIONFIXED_WIDTH": return "320";
			case "REGIONFIXED_HEIGHT": return "240";
			case "DELAY": return "1000";
			case "REPEAT": return "0";
			case "ISSOUND": return "false";
			case "ALWAYSDELETE": return "false";
			// DIRECTORY_CREATEGIF_GIFS, DIRECTORY_CREATEGIF_IMAGES, DIRECTORY_CREATE_VIDEO,
			// AUTOMATICVERSION and any other key.
			default: return "";
		}
	}
}
