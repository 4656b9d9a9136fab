package Popup;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal editor for the IMAGEMAX_WIDTH parameter. The value is stored and sent to the controller
 * only when it passes controls().
 */
public class CL_ImageWidthMaxDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	// Serialization ID
	private static final long serialVersionUID = -6972162174265326230L;
	// -----------------------------------------------------------------------
	// V A R I A B L E S
	// -----------------------------------------------------------------------
	private CL_Controller m_controller = null;
	// Image WIDTH - MAX
	private JTextField m_txtWidth = null;
	// Buttons.
	private JButton m_btnSave = null;
	private JButton m_btnCancel = null;
	// -----------------------------------------------------------------------
	// C O N S T R U C T O R
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Init. class.
	// ---------------------------------------------------------------
	public CL_ImageWidthMaxDialog(final CL_Controller _controller) {
		super();
		// Initialisation
		setModal(true);
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle(CL_Translations.titleByID(70, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		// ---------------------------------------------------------------
		// Controller
		m_controller = _controller;
		// ---------------------------------------------------------------
		// Panel datas.
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		// 1st line - Width Max
		c.gridx = 0;
		c.gridy = 0;
		pnlDatas.add(CL_AWT.createLabelB(CL_Translations.translateByID(36, CL_Application.m_sLang)), c);
		c.gridx = 1;
		c.gridy = 0;
		pnlDatas.add(m_txtWidth = CL_AWT.createTextField100(""), c);
		// 2nd line
		c.gridx = 0;
		c.gridy = 1;
		pnlDatas.add(new JLabel(""), c);
		// Dialog with panel datas.
		getContentPane().add(pnlDatas, BorderLayout.CENTER);
		// ---------------------------------------------------------------
		// Buttons used to activate action.
		JPanel pnlButtons = new JPanel();
		// Save Button.
		pnlButtons.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(24, CL_Application.m_sLang)));
		// Cancel Button.
		pnlButtons.add(m_btnCancel = CL_AWT.createButton120(this, CL_Translations.translateByID(32, CL_Application.m_sLang)));
		// Dialog with buttons panel.
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		restoreParameters();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}
	// -----------------------------------------------------------------------
	// P A R A M E T E R S
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Restore parameters values.
	// ---------------------------------------------------------------
	private void restoreParameters() {
		// The text is shown exactly as stored, and it is not validated until Save is pressed.
		m_txtWidth.setText(CL_Parameters.get("IMAGEMAX_WIDTH"));
	}
	// ---------------------------------------------------------------
	// Update parameters values.
	// ---------------------------------------------------------------
	private void updateParameters() {
		CL_Parameters.set("IMAGEMAX_WIDTH", m_txtWidth.getText());
	}
	// -----------------------------------------------------------------------
	// C O N T R O L S
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Check before update parameters.
	// ---------------------------------------------------------------
	private boolean controls() {
		// Reset first, so a field marked red by an earlier failed Save is cleared when the value
		// now passes.
		m_txtWidth.setBackground(Color.WHITE);
		if (!isIntGreaterThan4(m_txtWidth.getText())) {
			m_txtWidth.setBackground(Color.RED);
			return false;
		}
		return true;
	}
	// -----------------------------------------------------------------------
	// A C T I O N
	// -----------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		// Save
		if (e.getSource() == m_btnSave) {
			// On failure the dialog stays open with the field shown in red, and nothing is saved.
			if (controls()) {
				updateParameters();
				// The controller receives the raw text that was validated, not a parsed number.
				m_controller.setImageWidthMax(m_txtWidth.getText());
				setVisible(false);
			}
		}
		// Cancel
		else if (e.getSource() == m_btnCancel) {
			setVisible(false);
		}
	}
	// -----------------------------------------------------------------------
	// T O O L S
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Check if text is an integer greater than 4.
	// ---------------------------------------------------------------
	private boolean isIntGreaterThan4(final String s) {
		// Rules, with examples: "5" and "007" pass, while "4", "0", "-7", " 12" and "" fail.
		if ( (s == null) || (s.isEmpty())) {
			return false;
		}
		for (int i=0; i<s.length(); i++) {
			// The digit scan rejects signs, spaces and decimal points before parsing.
			if (!Character.isDigit(s.charAt(i))) return false;
		}
		try {
			if (Integer.parseInt(s)>4) {
				return true;
			}
			else {
				return false;
			}
		} 
		catch (NumberFormatException e) {
			// This is reached when an all-digit string is too large for an int, for example
			// "99999999999", which fails instead of throwing.
			return false;
		}
	}
}
