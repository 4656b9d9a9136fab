/*
 * Builds a fixed-size warning dialog: a translated heading on top, then an image beside a
 * read-only, wrapped text area whose text is also translated. All visible text comes from
 * CL_Translations for the language in CL_Application.m_sLang. The constructor does all the work
 * but never calls setVisible, so the caller must show the dialog.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

// ***************************************************************************
// * PirateDlg
// ***************************************************************************
public class CL_PiratesDlg extends JDialog implements CL_Constants {
	// Serialization ID
	private static final long serialVersionUID = 1L;
	// -----------------------------------------------------------------------
	// C O N S T R U C T O R
	// -----------------------------------------------------------------------
	// ---------------------------------------------------------------
	// Init. Pirates dialog.
	// ---------------------------------------------------------------
	public CL_PiratesDlg() {
		// Closing the window does nothing and no button is added, so this dialog cannot be
		// dismissed from the window itself.
		super();
		// The font constant comes from CL_Constants, which the class implements, and CL_AWT turns
		// it into a Font.
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle("xxx PIRATE xxx");
		// The icon path is plain string concatenation, so CL_Path.getDefault() must end with a
		// separator for "Images/..." to resolve.
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// ---------------------------------------------------------------
		// Panel datas initialisation.
		JPanel pnl = new JPanel();
		pnl.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// ---------------------------------------------------------------
		// 1st line - Warning.
		c.fill = GridBagConstraints.HORIZONTAL;
		// The padding set here carries over to every later cell, because the same constraints
		// object is reused and only gridx/gridy change.
		c.ipadx = 10;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		pnl.add(CL_AWT.createLabel(CL_Translations.translateByID(99, CL_Application.m_sLang)), c);
		// ---------------------------------------------------------------
		// 2nd line - Image/Textarea.
		// ---------------------------------------------------------------
		// Image
		c.gridx = 0;
		c.gridy = 1;
		// The fixed 130x130 preferred size sets the cell size whatever the image's own size is.
		JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/pirate.gif")));
		lblImg.setPreferredSize(new Dimension(130, 130));
		pnl.add(lblImg, c);
		// Textarea
		c.gridx = 1;
		c.gridy = 1;
		JTextArea taa = new JTextArea(CL_Translations.translateByID(100, CL_Application.m_sLang));
		// Only "ARA" switches the text area to right-to-left, and m_sLang must be non-null or
		// equals throws.
		if (CL_Application.m_sLang.equals("ARA")) {
			taa.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
		taa.setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		taa.setEditable(false);
		// Word wrapping is left off, so long lines break at any character rather than at word
		// boundaries.
		taa.setLineWrap(true);
		JScrollPane scroll = new JScrollPane(taa);
		// The scroll pane's fixed 500x100 size keeps long text scrolling inside the pane instead
		// of enlarging the dialog.
		scroll.setPreferredSize(new Dimension(500, 100));
		pnl.add(scroll, c);
		// ---------------------------------------------------------------
		// Dialog.
		getContentPane().add(pnl);
		// pack sizes the dialog from the preferred sizes above; centering with a null parent comes
		// after it so the final size is used.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
}
