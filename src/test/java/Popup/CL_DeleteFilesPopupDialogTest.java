/*
 * Checks the two answers of the delete dialog against a temporary folder holding one file of each
 * capture type plus a text file. Each test saves DIRECTORY, COUNTER and ALWAYSDELETE, points them
 * at the folder with COUNTER 7, presses one button through press() and restores the parameters
 * afterwards.
 */
package Popup;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Video.CL_MessageAnswerer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Yes deletes the BMP, JPG, GIF and PNG captures of DIRECTORY and resets COUNTER; No
 * deletes nothing. The dialog is modal, so its buttons are driven without showing it.
 */
class CL_DeleteFilesPopupDialogTest
{
	private static final String[] KEYS = { "DIRECTORY", "COUNTER", "ALWAYSDELETE" };
	private final String[] m_asSaved = new String[KEYS.length];

	@TempDir
	Path m_dir;

	@BeforeEach
	void prepare( ) throws Exception
	{
		for (int i = 0; i < KEYS.length; i++)
			m_asSaved[i] = CL_Parameters.get(KEYS[i]);
		for (String s : new String[] { "a.bmp", "b.jpg", "c.gif", "d.png", "notes.txt" })
			Files.writeString(m_dir.resolve(s), "x");
		CL_Parameters.set("DIRECTORY", m_dir.toString());
		CL_Parameters.set("COUNTER", "7");
		CL_Parameters.set("ALWAYSDELETE", "false");
	}

	@AfterEach
	void restore( )
	{
		for (int i = 0; i < KEYS.length; i++)
			CL_Parameters.set(KEYS[i], m_asSaved[i]);
	}

	private void press(String _sButton) throws Exception
	{
		// A new controller for each press; the dialog is built but never shown.
		CL_DeleteFilesPopupDialog dlg = new CL_DeleteFilesPopupDialog(new CL_Controller(), 1, 1, 1, 1);
		JButton btn = (JButton) CL_MessageAnswerer.field(dlg, _sButton);
		// Sends the handler the same event a click on that button would, with the button as its
		// source.
		dlg.actionPerformed(new ActionEvent(btn, ActionEvent.ACTION_PERFORMED, btn.getText()));
		dlg.dispose();
	}

	private String[] files( )
	{
		String[] as = new File(m_dir.toString()).list();
		// File.list gives no set order, so the names are sorted before being compared.
		Arrays.sort(as);
		return as;
	}

	@Test
	void noKeepsEverything( ) throws Exception
	{
		press("m_btnNo");
		assertArrayEquals(new String[] { "a.bmp", "b.jpg", "c.gif", "d.png", "notes.txt" }, files());
		assertEquals("7", CL_Parameters.get("COUNTER"));
	}

	@Test
	void yesDeletesTheCaptures( ) throws Exception
	{
		press("m_btnYes");
		// Only the text file stays, and COUNTER starts again at 0.
		assertArrayEquals(new String[] { "notes.txt" }, files());
		assertEquals("0", CL_Parameters.get("COUNTER"));
	}
}
