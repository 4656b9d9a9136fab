package Application.Model;

/**
 * Langues dont le fichier de traductions est livré (XML/TRANSLATIONS_<code>.XML).
 */
public class CL_Languages
{
	// Both translation files are written in UTF-8.
	private static final CL_Languages[] LANGUAGES = { new CL_Languages("EN", "UTF-8"), new CL_Languages("FR", "UTF-8") };

	private String m_sCode = null;
	private String m_sEncoding = null;

	private CL_Languages(String _sCode, String _sEncoding)
	{
		m_sCode = _sCode;
		m_sEncoding = _sEncoding;
	}

	/**
	 * @return the language of that code, or null when no translation file ships for it
	 */
	public static CL_Languages selectByCode(String _sCode)
	{
		for (CL_Languages language : LANGUAGES)
			if (language.m_sCode.equals(_sCode))
				return language;
		return null;
	}

	/**
	 * The encoding the language's translation file is written in.
	 */
	public String getEncoding( )
	{
		return m_sEncoding;
	}
}
