/*
 * Shows a fixed-size window with a splash image and the major version number drawn over it. The
 * image and its loaded flag are static fields set from outside; until imageLoaded is true, paint
 * draws nothing. Focus changes trigger a repaint, and positionAtCenter sets both size and position
 * in one call.
 */
package Splashscreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants
{
	private static final long serialVersionUID = -5734243938589578280L;
	
	public static Image splashImage = null;
	public static boolean imageLoaded = false;

	public CL_SplashScreen ( )
	{
		this.setTitle("ClicCapture");
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault( ) + "Images/splashimage.gif"));
		setUndecorated(false);
		setResizable(false);

		this.addWindowFocusListener(new WindowFocusListener() {
			public void windowGainedFocus(WindowEvent e) { repaint( ); }
			public void windowLostFocus(WindowEvent e) { repaint( ); }
		});
	}
	
	public void positionAtCenter (int iWidth,int iHeight)
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen and a 400x300 window this gives x = 760 and y = 390.
		setBounds((screenSize.width - iWidth) / 2,(screenSize.height - iHeight) / 2,iWidth,iHeight);
	}

	public void paint(Graphics g)
	{
		if( imageLoaded )
		{
			g.drawImage(splashImage, 0, 0, null);

			g.setColor(Color.WHITE);
			g.setFont(FONT_ARIAL_PLAIN_62);
			// Draws only the text before the first dot of VERSION, so "5.2.1" shows "5", at x 25
			// and 20 pixels below the image's vertical middle.
			g.drawString(VERSION.substring(0,VERSION.indexOf(".")),25, splashImage.getHeight(null) / 2 + 20);
		}
	}

	public void update(Graphics g) { paint( g ); }
}
