package Application.Model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Application.CL_Application;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every text in the chosen language, read from XML/TRANSLATIONS_<code>.XML.
 */
class CL_TranslationsTest
{
	private final String m_sSavedLang = CL_Application.m_sLang;

	@AfterEach
	void restore( )
	{
		CL_Application.m_sLang = m_sSavedLang;
	}

	@Test
	void textsInEnglishAndFrench( )
	{
		CL_Application.m_sLang = "EN";
		assertEquals("Yes", CL_Translations.translateByID(53, "EN"));
		assertEquals("Fixed region size", CL_Translations.titleByID(93, "EN"));
		CL_Application.m_sLang = "FR";
		assertEquals("Oui", CL_Translations.translateByID(53, "FR"));
		// The accents survive the parser's encoding.
		assertEquals("Votre licence a expiré.", CL_Translations.translateByID(122, "FR"));
	}

	@Test
	void unknownIndexGivesNull( )
	{
		CL_Application.m_sLang = "EN";
		assertNull(CL_Translations.translateByID(9999, "EN"));
		// "120" is in the file: 12 must not match it, nor 1200 "120".
		assertEquals("Active window", CL_Translations.translateByID(12, "EN"));
		assertNull(CL_Translations.translateByID(1200, "EN"));
	}
}
