/*
 * Checks online for a newer version on its own thread, which the constructor starts. If the
 * version file downloads and is higher than VERSION, the user is asked to upgrade; on yes, the
 * installer for the platform is downloaded with a progress dialog, the new version is saved in the
 * parameters, and the installer is opened before the program exits. When the check is automatic,
 * the "no newer version" message is not shown, and a failed check shows nothing in either mode.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants
{
	boolean isAutomatic = false;
	
	/**
	 * CL_Servers.getRandomServer is called separately for each download URL.
	 */
	String URL_AUTO_UPGRADE_WIN = "https://" + CL_Servers.getRandomServer( ) + "/DOWNLOADS/" + SOFTWARE.toLowerCase( ) + "_win32_setup.exe";
	String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault( ) + "Upgrade/" + SOFTWARE.toLowerCase( ) + "_win32_setup.exe";
	
	String URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer( ) + "/DOWNLOADS/java_" + SOFTWARE.toLowerCase( ) + "_install.jar";
	String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault( ) + "Upgrade/java_" + SOFTWARE.toLowerCase( ) + "_install.jar";
	
	public CL_AutomaticUpgradeThread (boolean _isAutomatic)
	{
		isAutomatic = _isAutomatic;
		
		// Field initializers run before this body, so the URLs and paths are ready when run
		// starts.
		start( );
	}
	
	public void run( )
	{
		if( CL_HTTPGetFile.getFile("https://www.software-vendor.example/UPGRADE/clicandcapture.txt",PATH_UPGRADE) )
		{
			if( CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE,VERSION) )
			{
				int answer = CL_OptionPane.showConfirmDialog(null,
						                                     CL_Translations.translateByID(80,CL_Application.m_sLang),
						                                     "ClicCapture " + CL_UpgradeSoftwares.VERSIONUPGRADE,
						                                     JOptionPane.YES_NO_OPTION);
				
				// Any answer other than yes, including closing the dialog, ends the thread without
				// downloading.
				if( answer == JOptionPane.YES_OPTION )
				{
					// Any os.name containing "win" in any case gets the executable; all other
					// systems get the jar.
					if (System.getProperty("os.name").toLowerCase( ).contains("win"))
					{
						if( CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN,PATH_AUTO_UPGRADE_WIN) )
						{
							// Saved before opening the installer, so the value stays even if
							// opening it fails.
							CL_Parameters.set("AUTOMATICVERSION",CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try
							{
								// If OPEN is not supported or opening throws, the exception is
								// caught, the file stays downloaded and the program keeps running.
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
								{
									try
									{
										Desktop.getDesktop( ).open(new File(PATH_AUTO_UPGRADE_WIN));
										// The program ends only once the installer is opened.
										System.exit(0);
									}
									catch (IOException e) { e.printStackTrace(); }
								}
							}
							catch(Exception e) {}
						}
					}
					else
					{
						// Same steps as the Windows branch, using the jar paths.
						if( CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER,PATH_AUTO_UPGRADE_OTHER) )
						{
							CL_Parameters.set("AUTOMATICVERSION",CL_UpgradeSoftwares.VERSIONUPGRADE);
							
							try
							{
								if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
								{
									try
									{
										Desktop.getDesktop( ).open(new File(PATH_AUTO_UPGRADE_OTHER));
										// The program ends only once the installer is opened.
										System.exit(0);
									}
									catch (IOException e) { e.printStackTrace(); }
								}
							}
							catch(Exception e) {}
						}
					}
				}
			}
			else if( !isAutomatic )
				CL_OptionPane.showMessageDialog(null,CL_AWT.createLabel(CL_Translations.translateByID(82,CL_Application.m_sLang)),"ClicCapture",JOptionPane.ERROR_MESSAGE);
		}
	}		
}
