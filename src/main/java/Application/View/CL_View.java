/*
 * Builds the main frame: a right-click pop-up menu and a centred message line. The menu has the
 * four capture-mode check boxes, the settings and creation dialogs, the upgrade check and quit.
 * One mouse adapter gets the controller and the menu, and handles both clicks and motion on the
 * content pane. The constructor ends by attaching itself to the controller through setView, so the
 * controller reads the check boxes through the is methods and shows saved file names through
 * setMessage.
 */
package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Popup.CL_DeleteFilesPopupDialog;
import Popup.CL_ImageWidthMaxDialog;
import Popup.CL_RegionFixedWidthHeightDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_Path;

import Video.CL_GIFCreationDialog;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * Fenêtre principale : un double clic capture, un clic droit ouvre le menu.
 */
public class CL_View extends JFrame implements CL_Constants
{
	private static final long serialVersionUID = 1L;

	private JLabel m_lblMessage                              = null;
	private JPopupMenu m_popup                               = null;
	private JCheckBoxMenuItem m_chkFullWindowScreen          = null;
	private JCheckBoxMenuItem m_chkActiveWindow              = null;
	private JCheckBoxMenuItem m_chkRegionSelection           = null;
	private JCheckBoxMenuItem m_chkRegionFixed               = null;

	public CL_View(final CL_Controller _controller)
	{
		setTitle(SOFTWARE);
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setIconImage(Toolkit.getDefaultToolkit( ).getImage(CL_Path.getDefault( ) + "Images/splashimage.gif"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Menu
		m_popup = new JPopupMenu( );
		// Full screen starts checked. The four items are separate check boxes, and nothing here
		// unchecks the others, so several can be checked at once.
		m_popup.add(m_chkFullWindowScreen = new JCheckBoxMenuItem(translate(13), true));
		m_popup.add(m_chkActiveWindow = new JCheckBoxMenuItem(translate(12)));
		m_popup.add(m_chkRegionSelection = new JCheckBoxMenuItem(translate(11)));
		m_popup.add(m_chkRegionFixed = new JCheckBoxMenuItem(translate(92)));
		m_popup.addSeparator( );
		item(CL_Translations.titleByID(93, CL_Application.m_sLang), e -> new CL_RegionFixedWidthHeightDialog(_controller).setVisible(true));
		item(CL_Translations.titleByID(70, CL_Application.m_sLang), e -> new CL_ImageWidthMaxDialog(_controller).setVisible(true));
		// The four counts are taken on each click, from the files in DIRECTORY at that moment, so
		// the dialog sees captures made since the menu was built.
		item(CL_Translations.titleByID(67, CL_Application.m_sLang), e -> new CL_DeleteFilesPopupDialog(_controller, count(".bmp"), count(".jpg"), count(".gif"), count(".png")).setVisible(true));
		item(CL_Translations.titleByID(51, CL_Application.m_sLang), e -> new CL_GIFCreationDialog(_controller).setVisible(true));
		item(CL_Translations.titleByID(35, CL_Application.m_sLang), e -> _controller.getVideoCreationDialog( ).setVisible(true));
		m_popup.addSeparator( );
		item(translate(120), e -> new CL_AutomaticUpgradeThread(false));
		item(translate(121), e -> System.exit(0));

		// Ligne de message
		getContentPane( ).add(m_lblMessage = new JLabel(" ", SwingConstants.CENTER), BorderLayout.CENTER);
		// The same adapter instance is registered twice, so click and drag handling share its
		// state.
		CL_MouseAdapter mouse = new CL_MouseAdapter(_controller, m_popup);
		getContentPane( ).addMouseListener(mouse);
		getContentPane( ).addMouseMotionListener(mouse);

		// Until this call the controller reports only full screen as checked, and it drops its
		// messages.
		_controller.setView(this);
		setSize(300, 100);
		// Bottom right, away from the centred windows (the video's Timer, the GIF's "please wait").
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment( ).getMaximumWindowBounds( );
		// getMaximumWindowBounds leaves out the taskbar. For bounds 0,0,1920,1040 and a 300 by 100
		// frame, the frame goes to 1620,940.
		setLocation(screen.x + screen.width - getWidth( ), screen.y + screen.height - getHeight( ));
	}

	private static String translate(int _iIndex)
	{
		return CL_Translations.translateByID(_iIndex, CL_Application.m_sLang);
	}

	private void item(String _sText, ActionListener _listener)
	{
		JMenuItem item = new JMenuItem(_sText);
		item.addActionListener(_listener);
		m_popup.add(item);
	}

	// Number of files with that extension in DIRECTORY.
	private static int count(String _sExtension)
	{
		// listFiles returns null when DIRECTORY is missing or cannot be listed, which gives 0.
		// endsWith is case-sensitive, so "A.JPG" is not counted for ".jpg".
		File[] files = new File(CL_Parameters.get("DIRECTORY")).listFiles((d, name) -> name.endsWith(_sExtension));
		return (files == null) ? 0 : files.length;
	}

	public void setMessage(String _s)
	{
		// An empty message becomes a single space, as at construction, so the label keeps one line
		// of text.
		m_lblMessage.setText(_s.isEmpty( ) ? " " : _s);
	}

	/**
	 * startVideo in the controller takes the first checked mode, in this order: full, active,
	 * region selection, region fixed.
	 */
	public boolean isFullWindowScreen( )                     { return m_chkFullWindowScreen.isSelected( ); }
	public boolean isActiveWindowScreen( )                   { return m_chkActiveWindow.isSelected( ); }
	public boolean isRegionSelectionScreen( )                { return m_chkRegionSelection.isSelected( ); }
	public boolean isRegionFixedScreen( )                    { return m_chkRegionFixed.isSelected( ); }
}
