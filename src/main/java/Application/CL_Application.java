package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_View;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import Pirates.CL_PiratesDlg;

import Splashscreen.CL_SplashScreen;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_TimeStamp;

import java.awt.Image;
import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Démarrage du programme : langue, dossiers, écran d'accueil, licence, fenêtre principale.
 */
public class CL_Application implements CL_Constants
{
	/**
	 * Langue courante ("EN", "FR"); "EN" tant que main n'a pas choisi.
	 */
	public static String m_sLang                             = "EN";

	public static void main(String[] args) throws Exception
	{
		// 1. Langue du système quand son fichier de traductions est livré, sinon l'anglais.
		String sCode = Locale.getDefault( ).getLanguage( ).toUpperCase( );
		m_sLang = (CL_Languages.selectByCode(sCode) != null) ? sCode : "EN";

		// Dossiers du programme
		new File(PATH_TEMP).mkdirs( );
		new File(PATH_UPGRADE).getParentFile( ).mkdirs( );
		new File(PATH_LOG).mkdirs( );
		new File(CL_Parameters.get("DIRECTORY")).mkdirs( );

		// 2. Écran d'accueil pendant deux secondes (ImageIcon attend le chargement de l'image).
		Image image = new ImageIcon(CL_Path.getDefault( ) + "Images/splashimage.gif").getImage( );
		CL_SplashScreen.splashImage = image;
		CL_SplashScreen.imageLoaded = true;
		CL_SplashScreen splash = new CL_SplashScreen( );
		splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
		splash.setVisible(true);
		Thread.sleep(2000);
		splash.dispose( );

		// 3. Licence : une marque pirate arrête tout, un nom enregistré est contrôlé.
		if (CL_RegistryUser.isPirate( ))
		{
			SwingUtilities.invokeLater(( ) -> new CL_PiratesDlg( ).setVisible(true));
			return;
		}
		if (!CL_RegistryUser.getName( ).isEmpty( ) && CL_TimeStamp.isLicenceExpired( ))
		{
			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(122, m_sLang)), SOFTWARE, JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}

		// 4. Contrôleur, fenêtre principale, puis recherche automatique de mise à jour.
		SwingUtilities.invokeAndWait(( ) ->
		{
			CL_Controller controller = new CL_Controller( );
			new CL_View(controller).setVisible(true);
		});
		new CL_AutomaticUpgradeThread(true);
	}
}
