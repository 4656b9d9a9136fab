package Application;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.View.CL_View;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Splashscreen.CL_SplashScreen;

import java.awt.Window;
import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The start shows the splash, then, with no registered name, the main window.
 */
class CL_ApplicationTest implements CL_Constants
{
	@Test
	void startShowsTheMainWindowAfterTheSplash( ) throws Exception
	{
		// No name and no mark are ever made: the licence step lets an unregistered copy run.
		assertTrue(CL_RegistryUser.getName().isEmpty() && !CL_RegistryUser.isPirate());
		String sLang = CL_Application.m_sLang;
		CL_Application.main(new String[0]);
		CL_Application.m_sLang = sLang;
		boolean bMain = false;
		for (Window w : Window.getWindows())
		{
			assertFalse(w instanceof CL_SplashScreen && w.isShowing());
			if (w instanceof CL_View && w.isShowing()) { bMain = true; w.dispose(); }
		}
		assertTrue(bMain);
		assertTrue(new File(PATH_TEMP).isDirectory() && new File(PATH_LOG).isDirectory());
	}
}
