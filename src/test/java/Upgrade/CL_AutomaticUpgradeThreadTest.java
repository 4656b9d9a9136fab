/*
 * Runs the upgrade check end to end. A shell script under stubs/ is started once as a local
 * upgrade server. Each test then writes the version to announce and runs Child in a separate JVM
 * whose working folder is a fresh temporary folder. In the child, a daemon thread answers every
 * option pane with the chosen button and prints its title and message. The parent then reads the
 * exit code, the printed lines, the downloaded installer and the stored AUTOMATICVERSION.
 */
package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Util.CL_Path;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The upgrade check against the stand-in upgrade server of stubs/, started here on
 * 127.0.0.1:443. Each check runs in a child program (Child below) in a new program folder, since
 * an accepted upgrade ends the program.
 */
class CL_AutomaticUpgradeThreadTest
{
	@TempDir
	static Path s_work;
	private static Process s_server;

	@BeforeAll
	static void startServer( ) throws Exception
	{
		Path log = s_work.resolve("server.log");
		s_server = new ProcessBuilder("bash", System.getProperty("basedir", ".") + "/stubs/upgrade-server.sh", s_work.toString( ))
			.redirectErrorStream(true).redirectOutput(log.toFile( )).start( );
		// Polls every 100 ms for at most 300 rounds, about 30 seconds, until the server's log
		// shows ACCEPT; the assertion after it shows the whole log if that never happened.
		for (int i = 0; i < 300 && !(Files.exists(log) && Files.readString(log).contains("ACCEPT")); i++)
			Thread.sleep(100);
		assertTrue(Files.readString(log).contains("ACCEPT"), "the upgrade server did not start: " + Files.readString(log));
	}

	@AfterAll
	static void stopServer( ) throws Exception
	{
		s_server.destroy( );
		s_server.waitFor( );
	}

	/** Serves _sVersion, runs Child (_sAnswer, _sAutomatic) in _folder; returns "exit code\n" + the dialogs it answered. */
	private static String check(String _sVersion, Path _folder, String _sAnswer, String _sAutomatic) throws Exception
	{
		Files.writeString(s_work.resolve("www/UPGRADE/clicandcapture.txt"), _sVersion + "\n");
		for (String s : new String[] { "XML", "Images" })
			for (File f : new File(CL_Path.getDefault( ) + s).listFiles( ))
				Files.copy(f.toPath( ), Files.createDirectories(_folder.resolve(s)).resolve(f.getName( )));
		Path out = _folder.resolve("out.txt");
		// The desktop has a program for the installer (here one that does nothing), as a user's has.
		Path apps = Files.createDirectories(_folder.resolve("xdg/applications"));
		Files.writeString(apps.resolve("installer.desktop"), "[Desktop Entry]\nType=Application\nName=installer\nExec=true %f\nMimeType=application/x-java-archive;\n");
		Files.writeString(apps.resolve("mimeapps.list"), "[Default Applications]\napplication/x-java-archive=installer.desktop\n");
		// The child runs on the same Java and class path; the hosts file and trust store send the
		// check's connection to the local server, and the two last arguments are the button to
		// press and the automatic flag.
		ProcessBuilder builder = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString( ),
			"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.parsers=ALL-UNNAMED",
			"-Djdk.net.hosts.file=" + s_work.resolve("hosts"), "-Djavax.net.ssl.trustStore=" + s_work.resolve("truststore.p12"),
			"-Djavax.net.ssl.trustStorePassword=stubs-trust", "-cp", System.getProperty("java.class.path"),
			Child.class.getName( ), _sAnswer, _sAutomatic)
			.directory(_folder.toFile( )).redirectErrorStream(true).redirectOutput(out.toFile( ));
		// Points the desktop's file associations at the xdg folder written above, so opening the
		// downloaded jar runs the installer entry, whose Exec is true.
		builder.environment( ).put("XDG_DATA_HOME", _folder.resolve("xdg").toString( ));
		Process p = builder.start( );
		// After 60 s the child is killed; the second waitFor then returns that killed process's
		// exit code.
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly( );
		return p.waitFor( ) + "\n" + Files.readString(out);
	}

	private static String automaticVersion(Path _folder) throws Exception
	{
		Properties properties = new Properties( );
		if (Files.exists(_folder.resolve("Parameters.properties")))
			try (FileInputStream in = new FileInputStream(_folder.resolve("Parameters.properties").toFile( ))) { properties.load(in); }
		return properties.getProperty("AUTOMATICVERSION", "");
	}

	@Test
	void yesDownloadsTheInstallerStoresTheVersionAndEnds(@TempDir Path _folder) throws Exception
	{
		// Yes, manual: exit code 0 rather than Child's own 2, one pane titled with the new version
		// and translation 80, an installer equal to the served one, and the version stored.
		String out = check("2026.6.1", _folder, "Yes", "false");
		assertTrue(out.startsWith("0\n") && out.contains("\nClicCapture 2026.6.1|" + CL_Translations.translateByID(80, "EN") + "\n"), out);
		assertEquals(Files.readString(s_work.resolve("www/DOWNLOADS/java_cliccapture_install.jar")),
			Files.readString(_folder.resolve("Upgrade/java_cliccapture_install.jar")));
		assertEquals("2026.6.1", automaticVersion(_folder));
	}

	@Test
	void noKeepsTheProgramAndDownloadsNothing(@TempDir Path _folder) throws Exception
	{
		String out = check("2026.6.1", _folder, "No", "true");
		assertTrue(out.startsWith("2\n") && out.contains("\nClicCapture 2026.6.1|"), out);
		assertFalse(Files.exists(_folder.resolve("Upgrade/java_cliccapture_install.jar")));
		assertEquals("", automaticVersion(_folder));
	}

	@Test
	void sameVersionIsToldOnlyWhenAskedFor(@TempDir Path _manual, @TempDir Path _automatic) throws Exception
	{
		// With this version only the manual check shows a pane (translation 82); the automatic
		// check prints nothing, and both exit with 2.
		assertEquals("2\nClicCapture|" + CL_Translations.translateByID(82, "EN") + "\n", check("2026.5.20", _manual, "Yes", "false"));
		assertEquals("2\n", check("2026.5.20", _automatic, "Yes", "true"));
		assertFalse(Files.exists(_manual.resolve("Upgrade/java_cliccapture_install.jar")));
	}

	/**
	 * The child program: runs the check (args: the answer "Yes" or "No", automatic "true" or
	 * "false"), prints "title|message" of each question or message and answers it; exits with 2
	 * when the check ends without ending the program.
	 */
	public static class Child
	{
		public static void main(String[] _args) throws Exception
		{
			CL_Application.m_sLang = "EN";
			// Compared by identity: a pane stays in the window list across several 100 ms rounds
			// but is printed and answered once.
			Set<JOptionPane> seen = Collections.newSetFromMap(new IdentityHashMap<>( ));
			Thread answerer = new Thread(( ) -> {
				while (true)
				{
					for (Window w : Window.getWindows( ))
						if (w instanceof JDialog && w.isShowing( ) && ((JDialog) w).getContentPane( ).getComponentCount( ) > 0
							&& ((JDialog) w).getContentPane( ).getComponent(0) instanceof JOptionPane pane && seen.add(pane))
						{
							Object o = pane.getMessage( );
							System.out.println(((JDialog) w).getTitle( ) + "|" + (o instanceof JLabel ? ((JLabel) o).getText( ) : o));
							// setValue runs on the event thread, and setting the pane's value
							// closes the dialog that JOptionPane built around it.
							SwingUtilities.invokeLater(( ) -> pane.setValue(_args[0].equals("Yes") ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION));
						}
					try { Thread.sleep(100); } catch (InterruptedException e) { return; }
				}
			});
			answerer.setDaemon(true);
			answerer.start( );
			// Reaching exit(2) means the check thread returned without ending the program.
			new CL_AutomaticUpgradeThread(Boolean.parseBoolean(_args[1])).join( );
			System.exit(2);
		}
	}
}
