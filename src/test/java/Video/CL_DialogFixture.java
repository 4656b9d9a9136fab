/*
 * Base class for the dialog tests. A subclass passes the parameter keys it changes. Before each
 * test, their values are read and the answerer's record is cleared; after each test, the values
 * are written back. The static answerer starts once per test class and is stopped by interrupting
 * and joining it; English is set only when no language is set.
 */
package Video;

import Application.CL_Application;
import Application.Model.CL_Parameters;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Shared by the dialog tests: one CL_MessageAnswerer for each test class, and the parameters a
 * test changes put back after it.
 */
abstract class CL_DialogFixture
{
	static CL_MessageAnswerer s_answerer;
	private final String[] m_asKeys;
	private final String[] m_asSaved;

	CL_DialogFixture(String... _asKeys)
	{
		m_asKeys = _asKeys;
		m_asSaved = new String[_asKeys.length];
	}

	@BeforeAll
	static void answer( )
	{
		if (CL_Application.m_sLang == null) CL_Application.m_sLang = "EN";
		s_answerer = new CL_MessageAnswerer();
	}

	@AfterAll
	static void stopAnswering( ) throws InterruptedException
	{
		s_answerer.interrupt();
		s_answerer.join();
	}

	@BeforeEach
	void saveParameters( )
	{
		for (int i = 0; i < m_asKeys.length; i++) m_asSaved[i] = CL_Parameters.get(m_asKeys[i]);
		s_answerer.m_messages.clear();
	}

	@AfterEach
	void restoreParameters( )
	{
		for (int i = 0; i < m_asKeys.length; i++) CL_Parameters.set(m_asKeys[i], m_asSaved[i]);
	}
}
