/*
 * Shows a modal confirmation that reports how many BMP, JPG, GIF and PNG files the caller counted
 * and the DIRECTORY parameter they were found in. Yes saves the "always" checkbox to ALWAYSDELETE,
 * deletes the four image extensions from that directory, resets COUNTER to "0" and hides the
 * dialog. No only hides it. While the checkbox is ticked, No is disabled, so Yes is the only way
 * to close the dialog through a button. The constructor leaves the dialog hidden, and because it
 * is modal, the caller's setVisible(true) blocks until a button hides it.
 */
package Popup;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Delete;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The dialog passes itself to createButton120 as the listener, so actionPerformed tells the
 * buttons apart by comparing the event source with the button fields.
 */
public class CL_DeleteFilesPopupDialog extends JDialog implements CL_Constants, ActionListener, Serializable {
	// Serialization ID
	private static final long serialVersionUID = -6972162174265326230L;
	// -----------------------------------------------------------------------
	// V A R I A B L E S
	// -----------------------------------------------------------------------
	// Buttons.
	private JButton m_btnYes = null;
	/**
	 * The checkbox listener reads this field, so it must be assigned before that listener first
	 * fires.
	 */
	private JButton m_btnNo = null;
	// Checkbox.
	private JCheckBox m_chkAlways = null;
	// -----------------------------------------------------------------------
	// C O N S T R U C T O R
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Init. class.
	// ---------------------------------------------------------------
	public CL_DeleteFilesPopupDialog(final CL_Controller _controller, final int bmpCount, final int jpgCount, final int gifCount, final int pngCount) {
		super();
		// Initialisation
		setModal(true);
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle(CL_Translations.titleByID(67, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		// ---------------------------------------------------------------
		// Panel datas.
		JPanel pnlDatas = new JPanel();
		pnlDatas.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.ipadx = 10;
		c.ipady = 10;
		// ---------------------------------------------------------------
		// 1st line - Message
		c.gridx = 0;
		c.gridy = 0;
		// The counts are appended in the order BMP, JPG, GIF, PNG; for example, counts 3, 0, 1, 2
		// give "... - BMP(3), JPG(0), GIF(1), PNG(2)". They are shown as passed in and are not
		// rechecked against the folder.
		pnlDatas.add(CL_AWT.createLabelB(CL_Translations.translateByID(68, CL_Application.m_sLang) + " - BMP(" + bmpCount + "), JPG("+ jpgCount + "), GIF(" + gifCount + "), PNG(" + pngCount + ")"), c);
		// 2nd line - Folder
		c.gridx = 0;
		c.gridy = 1;
		// This is the same DIRECTORY parameter that the Yes handler reads when it deletes.
		pnlDatas.add(CL_AWT.createLabelBLUE(CL_Parameters.get("DIRECTORY")), c);
		// 3rd line - Always delete
		c.gridx = 0;
		c.gridy = 2;
		// Assigning the field inside the add call sets it before the listener below refers to it.
		pnlDatas.add(m_chkAlways = CL_AWT.createCheckBoxR(CL_Translations.translateByID(52, CL_Application.m_sLang)), c);
		// Specific checkbox's code.
		m_chkAlways.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// No is enabled exactly when the checkbox is unticked.
				m_btnNo.setEnabled(!m_chkAlways.isSelected());
			}
		});
		// Dialog with panel datas.
		getContentPane().add(pnlDatas, BorderLayout.CENTER);
		// ---------------------------------------------------------------
		// Buttons used to activate action.
		JPanel pnlButtons = new JPanel();
		// Yes Button.
		pnlButtons.add(m_btnYes = CL_AWT.createButton120(this, CL_Translations.translateByID(53, CL_Application.m_sLang)));
		// No Button.
		pnlButtons.add(m_btnNo = CL_AWT.createButton120(this, CL_Translations.translateByID(54, CL_Application.m_sLang)));
		// Dialog with buttons panel.
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		// This must run after both buttons exist: restoring a true value fires the item listener,
		// which disables m_btnNo and would throw if the button were still null.
		restoreParameters();
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// The dialog stays hidden here; the caller decides when to show it.
		setVisible(false);
	}
	// -----------------------------------------------------------------------
	// P A R A M E T E R S
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Restore parameters values.
	// ---------------------------------------------------------------
	private void restoreParameters() {
		// parseBoolean yields false for null or any text other than "true" (case ignored), so a
		// missing parameter leaves the box unticked.
		m_chkAlways.setSelected(Boolean.parseBoolean(CL_Parameters.get("ALWAYSDELETE")));
	}
	// ---------------------------------------------------------------
	// Update parameters values.
	// ---------------------------------------------------------------
	private void updateParameters() {
		// Concatenating with "" stores the value as the string "true" or "false", which
		// restoreParameters parses back.
		CL_Parameters.set("ALWAYSDELETE", m_chkAlways.isSelected() + "");
	}
	// -----------------------------------------------------------------------
	// A C T I O N
	// -----------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e) {
		// Yes
		if (e.getSource() == m_btnYes) {
			// The checkbox is saved only on Yes, so unticking it and then pressing No leaves the
			// stored ALWAYSDELETE value unchanged.
			updateParameters();
			String strDirectory = CL_Parameters.get("DIRECTORY");
			// A "/" is appended to the directory, and each extension is deleted in its own call,
			// in a different order from the message.
			CL_Delete.deleteFilesWithExtension(strDirectory + "/", ".jpg");
			CL_Delete.deleteFilesWithExtension(strDirectory + "/", ".gif");
			CL_Delete.deleteFilesWithExtension(strDirectory + "/", ".png");
			CL_Delete.deleteFilesWithExtension(strDirectory + "/", ".bmp");
			// COUNTER is reset after the four calls without checking what they returned.
			CL_Parameters.set("COUNTER", "0");
			// Hiding the modal dialog returns control to the code that showed it.
			setVisible(false);
		}
		// No
		else if (e.getSource() == m_btnNo) {
			// No deletes nothing and changes no parameter.
			setVisible(false);
		}
	}
}
