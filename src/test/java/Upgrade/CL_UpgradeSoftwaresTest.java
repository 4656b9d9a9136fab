/*
 * Tests CL_HTTPGetFile.getFile and CL_UpgradeSoftwares.versionIsHigher against the JDK's built-in
 * HttpServer on a free local port. Each test downloads a fixed body to a temporary file and
 * compares the version it holds with a given one. The version parsed last is read from
 * VERSIONUPGRADE.
 */
package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Constants.CL_Constants;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The version file is downloaded, then its version is compared with the running one.
 */
class CL_UpgradeSoftwaresTest
{
	private HttpServer m_server;
	private String m_sUrl;

	@TempDir
	Path m_dir;

	@BeforeEach
	void startServer( ) throws Exception
	{
		// Port 0 lets the system pick a free port, read back after start to build m_sUrl; backlog
		// 0 means the system default.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/newer.txt", "2026.6.1\r\n");
		serve("/older.txt", "\n  2026.5.3\n");
		serve("/tenth.txt", "2026.10.1\n");
		m_server.start();
		m_sUrl = "http://127.0.0.1:" + m_server.getAddress().getPort();
	}

	/**
	 * Each context answers any request under its path with status 200, the exact UTF-8 byte length
	 * and the body; a path with no context gets the server's 404.
	 */
	private void serve(String _sPath, String _sBody)
	{
		m_server.createContext(_sPath, exchange -> {
			byte[] ab = _sBody.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, ab.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(ab); }
		});
	}

	@AfterEach
	void stopServer( )
	{
		m_server.stop(0);
	}

	@Test
	void newerAndOlderVersion( )
	{
		String sLocal = m_dir.resolve("Upgrade/clicandcapture.txt").toString();
		assertTrue(CL_HTTPGetFile.getFile(m_sUrl + "/newer.txt", sLocal));
		assertTrue(CL_UpgradeSoftwares.versionIsHigher(sLocal, CL_Constants.VERSION));
		assertEquals("2026.6.1", CL_UpgradeSoftwares.VERSIONUPGRADE);
		assertTrue(CL_HTTPGetFile.getFile(m_sUrl + "/older.txt", sLocal));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(sLocal, CL_Constants.VERSION));
		assertEquals("2026.5.3", CL_UpgradeSoftwares.VERSIONUPGRADE);
		// Equal versions give false: only a strictly higher version counts.
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(sLocal, "2026.5.3"));
	}

	@Test
	void partsAreComparedAsNumbers( )
	{
		String sLocal = m_dir.resolve("v.txt").toString();
		assertTrue(CL_HTTPGetFile.getFile(m_sUrl + "/tenth.txt", sLocal));
		// As text "2026.10.1" would sort before "2026.9.9".
		assertTrue(CL_UpgradeSoftwares.versionIsHigher(sLocal, "2026.9.9"));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(sLocal, "2026.10.1"));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(sLocal, "2026.11"));
	}

	@Test
	void failedDownloadGivesFalse( ) throws Exception
	{
		Path local = m_dir.resolve("missing.txt");
		assertFalse(CL_HTTPGetFile.getFile(m_sUrl + "/missing.txt", local.toString()));
		assertFalse(Files.exists(local));
		// A port nobody listens on any more: the connection is refused.
		int iPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { iPort = socket.getLocalPort(); }
		assertFalse(CL_HTTPGetFile.getFile("http://127.0.0.1:" + iPort + "/newer.txt", local.toString()));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(local.toString(), CL_Constants.VERSION));
	}
}
