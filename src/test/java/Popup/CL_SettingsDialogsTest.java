/*
 * Drives the two size dialogs through their Save buttons, reaching the private text fields and
 * button by reflection, and checks what CL_Parameters holds afterwards and the fields' background
 * colours. Before each test the three parameter values the tests write are recorded and a fresh
 * controller is built. After each test the recorded values are written back, so a test leaves the
 * shared parameters as it found them.
 */
package Popup;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

import Video.CL_MessageAnswerer;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The fixed region size and the image max width: Save keeps a good value; a bad one turns the
 * field red and saves nothing.
 */
class CL_SettingsDialogsTest
{
	/**
	 * The parameter keys the tests change; m_asSaved keeps their values at the same indexes, so
	 * both arrays must keep the same length and order.
	 */
	private static final String[] KEYS = { "IMAGEMAX_WIDTH", "REGIONFIXED_WIDTH", "REGIONFIXED_HEIGHT" };
	private final String[] m_asSaved = new String[KEYS.length];
	private CL_Controller m_controller;

	@BeforeEach
	void save( )
	{
		for (int i = 0; i < KEYS.length; i++)
			m_asSaved[i] = CL_Parameters.get(KEYS[i]);
		m_controller = new CL_Controller();
	}

	@AfterEach
	void restore( )
	{
		// After-each hooks run even when an assertion failed, so every key is put back in that
		// case too.
		for (int i = 0; i < KEYS.length; i++)
			CL_Parameters.set(KEYS[i], m_asSaved[i]);
	}

	@Test
	void imageWidthMax( ) throws Exception
	{
		CL_ImageWidthMaxDialog dlg = new CL_ImageWidthMaxDialog(m_controller);
		JTextField txt = (JTextField) CL_MessageAnswerer.field(dlg, "m_txtWidth");
		JButton btnSave = (JButton) CL_MessageAnswerer.field(dlg, "m_btnSave");
		txt.setText("640");
		btnSave.doClick();
		assertEquals("640", CL_Parameters.get("IMAGEMAX_WIDTH"));
		assertEquals(Color.WHITE, txt.getBackground());
		// Four is expected to be refused: after a refused Save the field is red and the stored
		// value is still the one saved just before.
		txt.setText("4");
		btnSave.doClick();
		assertEquals(Color.RED, txt.getBackground());
		assertEquals("640", CL_Parameters.get("IMAGEMAX_WIDTH"));
		// A new dialog shows the value kept.
		assertEquals("640", ((JTextField) CL_MessageAnswerer.field(new CL_ImageWidthMaxDialog(m_controller), "m_txtWidth")).getText());
		dlg.dispose();
	}

	@Test
	void regionFixedWidthHeight( ) throws Exception
	{
		CL_RegionFixedWidthHeightDialog dlg = new CL_RegionFixedWidthHeightDialog(m_controller);
		JTextField txtWidth = (JTextField) CL_MessageAnswerer.field(dlg, "m_txtWidth");
		JTextField txtHeight = (JTextField) CL_MessageAnswerer.field(dlg, "m_txtHeight");
		JButton btnSave = (JButton) CL_MessageAnswerer.field(dlg, "m_btnSave");
		txtWidth.setText("400");
		txtHeight.setText("300");
		btnSave.doClick();
		assertEquals("400", CL_Parameters.get("REGIONFIXED_WIDTH"));
		assertEquals("300", CL_Parameters.get("REGIONFIXED_HEIGHT"));
		// A good width with a bad height: only the height turns red, and neither is saved.
		txtWidth.setText("500");
		txtHeight.setText("-7");
		btnSave.doClick();
		assertEquals(Color.WHITE, txtWidth.getBackground());
		assertEquals(Color.RED, txtHeight.getBackground());
		assertEquals("400", CL_Parameters.get("REGIONFIXED_WIDTH"));
		assertEquals("300", CL_Parameters.get("REGIONFIXED_HEIGHT"));
		dlg.dispose();
	}
}
