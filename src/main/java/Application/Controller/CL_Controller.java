package Application.Controller;

import Application.Model.CL_Parameters;
import Application.View.CL_View;

import Constants.CL_Constants;

import ForegroundWindow.CL_NativeForegroundWindow;

import Region.CL_RegionFixed;
import Region.CL_RegionSelector;

import Sound.CL_Sound;

import Video.CL_VideoCreationDialog;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Contrôleur : prend les captures (écran, fenêtre active, région choisie, région fixe) et la
 * capture vidéo.
 */
public class CL_Controller implements CL_Constants
{
	/**
	 * Capture prise par les callbacks des régions, enregistrée par les suites.
	 */
	BufferedImage screencapture                              = null;

	private CL_View m_view                                   = null;
	private CL_VideoCreationDialog m_dlgVideo                = null;
	private CL_Sound m_sound                                 = null;

	private volatile boolean m_bWorking                      = false;
	private volatile boolean m_bCreateVideoSuite             = false;

	private int m_iImageWidthMax                             = 0;
	private int m_iRegionWidth                               = 0;
	private int m_iRegionHeight                              = 0;

	// capture vidéo en cours (null sinon)
	private CL_VideoThread m_videoThread                     = null;

	/**
	 * Aucune fenêtre n'est montrée; la fenêtre principale s'attache par setView.
	 */
	public CL_Controller( )
	{
		m_iImageWidthMax = Integer.parseInt(CL_Parameters.get("IMAGEMAX_WIDTH"));
		m_iRegionWidth = Integer.parseInt(CL_Parameters.get("REGIONFIXED_WIDTH"));
		m_iRegionHeight = Integer.parseInt(CL_Parameters.get("REGIONFIXED_HEIGHT"));
		m_dlgVideo = new CL_VideoCreationDialog(this);
		m_sound = new CL_Sound( );
	}

	public void setView(CL_View _view)                      { m_view = _view; }
	public CL_VideoCreationDialog getVideoCreationDialog( ) { return m_dlgVideo; }

	public void setWorking(boolean _b)                      { m_bWorking = _b; }
	public boolean getWorking( )                            { return m_bWorking; }
	public boolean getCreateVideoSuite( )                   { return m_bCreateVideoSuite; }
	public void resetCreateVideoSuite( )                    { m_bCreateVideoSuite = false; }

	/**
	 * Oublie la capture de la série précédente.
	 */
	public void reset( )
	{
		screencapture = null;
	}

	// Sans fenêtre principale, seul le mode plein écran est coché, comme au démarrage.
	public boolean getFullWindowScreenState( )               { return m_view == null || m_view.isFullWindowScreen( ); }
	public boolean getActiveWindowScreenState( )             { return m_view != null && m_view.isActiveWindowScreen( ); }
	public boolean getRegionSelectionScreenState( )          { return m_view != null && m_view.isRegionSelectionScreen( ); }
	public boolean getRegionFixedScreenState( )              { return m_view != null && m_view.isRegionFixedScreen( ); }

	public void setMessage(String _s)
	{
		if (m_view != null) m_view.setMessage(_s);
	}

	public void setImageWidthMax(String _s)
	{
		m_iImageWidthMax = Integer.parseInt(_s);
	}

	public void setRegionWidthHeight(String _sWidth, String _sHeight)
	{
		m_iRegionWidth = Integer.parseInt(_sWidth);
		m_iRegionHeight = Integer.parseInt(_sHeight);
	}

	// -----------------------------------------------------------------------
	// Captures
	// -----------------------------------------------------------------------
	public void saveFullWindowScreen( )
	{
		save(capture(new Rectangle(Toolkit.getDefaultToolkit( ).getScreenSize( ))));
	}

	public void saveActiveWindowScreen( )
	{
		save(capture(getActiveWindowRectangle( )));
	}

	public void saveRegionSelectionScreen( )
	{
		setWorking(true);
		CL_RegionSelector.selectRegion(new CL_RegionSelectCallback(this));
	}

	public void saveRegionFixedScreen( )
	{
		setWorking(true);
		CL_RegionFixed.selectRegion(new CL_RegionFixedCallback(this), m_iRegionWidth, m_iRegionHeight);
	}

	/**
	 * Enregistre la région choisie prise par le callback, puis termine le travail.
	 */
	class CL_saveRegionSelectionScreenSuite extends Thread
	{
		public void run( )
		{
			save(screencapture);
			setWorking(false);
		}
	}

	/**
	 * Enregistre la région fixe prise par le callback, puis termine le travail.
	 */
	class CL_saveRegionFixedScreenSuite extends Thread
	{
		public void run( )
		{
			save(screencapture);
			setWorking(false);
		}
	}

	private Rectangle getActiveWindowRectangle( )
	{
		CL_NativeForegroundWindow.WindowRect r = new CL_NativeForegroundWindow( ).getNativeForegroundWindow( );
		// Only the part of the window that is on the screen can be captured.
		return new Rectangle(r.left, r.top, r.getWidth( ), r.getHeight( )).intersection(new Rectangle(Toolkit.getDefaultToolkit( ).getScreenSize( )));
	}

	private BufferedImage capture(Rectangle _r)
	{
		try
		{
			return new Robot( ).createScreenCapture(_r);
		}
		catch (AWTException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * JPG dans DIRECTORY, nommé d'après COUNTER (complété de zéros pour que l'ordre des noms soit
	 * celui des captures), réduit à la largeur max en gardant les proportions.
	 */
	private synchronized void save(BufferedImage _image)
	{
		if (_image == null) return;
		BufferedImage image = _image;
		if (image.getWidth( ) > m_iImageWidthMax)
		{
			int iHeight = Math.max(1, image.getHeight( ) * m_iImageWidthMax / image.getWidth( ));
			image = new BufferedImage(m_iImageWidthMax, iHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics( );
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(_image, 0, 0, m_iImageWidthMax, iHeight, null);
			g.dispose( );
		}
		int iCounter = Integer.parseInt(CL_Parameters.get("COUNTER")) + 1;
		CL_Parameters.set("COUNTER", "" + iCounter);
		File file = new File(CL_Parameters.get("DIRECTORY"), String.format("%08d", iCounter) + ".jpg");
		try
		{
			ImageIO.write(image, "jpg", file);
		}
		catch (IOException e)
		{
			e.printStackTrace( );
		}
		// Posted, so that it follows the clearing done by the double-click that started the capture.
		SwingUtilities.invokeLater(( ) -> setMessage(file.getName( )));
	}

	// -----------------------------------------------------------------------
	// Vidéo
	// -----------------------------------------------------------------------
	public void startVideo(String _sDir, float _fRate, boolean _bFull, boolean _bActive, boolean _bRegionSelection, boolean _bRegionFixed, boolean _bSound)
	{
		setWorking(true);
		if (_bFull)
			beginVideo(_sDir, _fRate, new Rectangle(Toolkit.getDefaultToolkit( ).getScreenSize( )), _bSound);
		else if (_bActive)
			beginVideo(_sDir, _fRate, getActiveWindowRectangle( ), _bSound);
		else if (_bRegionSelection)
			CL_RegionSelector.selectRegion(new CL_VideoRegionCallback(_sDir, _fRate, _bSound));
		else if (_bRegionFixed)
			CL_RegionFixed.selectRegion(new CL_VideoRegionCallback(_sDir, _fRate, _bSound), m_iRegionWidth, m_iRegionHeight);
		else
			setWorking(false);
	}

	private void beginVideo(String _sDir, float _fRate, Rectangle _area, boolean _bSound)
	{
		if (_bSound) m_sound.startSound( );
		m_dlgVideo.displayTime( );
		m_dlgVideo.startTime( );
		m_videoThread = new CL_VideoThread(_sDir, _fRate, _area);
		m_videoThread.start( );
	}

	public void stopCaptureVideo( )
	{
		// Working without a video (a region being picked): nothing to stop.
		if (m_videoThread == null) return;
		m_videoThread.m_bRunning = false;
		m_videoThread.interrupt( );
		try { m_videoThread.join( ); } catch (InterruptedException e) { }
		m_videoThread = null;
		m_sound.stopSound( );
		m_dlgVideo.stopTime( );
		m_bCreateVideoSuite = true;
		setWorking(false);
		new Thread(( ) -> m_dlgVideo.createVideoSuite( )).start( );
	}

	/**
	 * Une image de la zone toutes les _fRate secondes, numérotée dans l'ordre de capture.
	 */
	class CL_VideoThread extends Thread
	{
		volatile boolean m_bRunning                          = true;
		private String m_sDir                                = null;
		private long m_lPeriod                               = 0;
		private Rectangle m_area                             = null;

		CL_VideoThread(String _sDir, float _fRate, Rectangle _area)
		{
			m_sDir = _sDir;
			m_lPeriod = (long) (_fRate * 1000);
			m_area = _area;
		}

		public void run( )
		{
			long lNext = System.currentTimeMillis( );
			for (int i = 1; m_bRunning; i++)
			{
				try
				{
					ImageIO.write(capture(m_area), "jpg", new File(m_sDir, String.format("%08d", i) + ".jpg"));
				}
				catch (IOException e)
				{
					e.printStackTrace( );
				}
				SwingUtilities.invokeLater(( ) -> { m_dlgVideo.inc( ); m_dlgVideo.refreshTime( ); });
				lNext += m_lPeriod;
				try
				{
					Thread.sleep(Math.max(0, lNext - System.currentTimeMillis( )));
				}
				catch (InterruptedException e) { }
			}
		}
	}

	/**
	 * Région choisie ou région fixe placée pour la vidéo.
	 */
	class CL_VideoRegionCallback implements CL_RegionSelector.SelectionCallback, CL_RegionFixed.SelectionCallback
	{
		private String m_sDir;
		private float m_fRate;
		private boolean m_bSound;

		CL_VideoRegionCallback(String _sDir, float _fRate, boolean _bSound) { m_sDir = _sDir; m_fRate = _fRate; m_bSound = _bSound; }

		public void onSelected(Rectangle _region) { beginVideo(m_sDir, m_fRate, _region, m_bSound); }
		public void onCancelled( )                { setWorking(false); }
	}
}
