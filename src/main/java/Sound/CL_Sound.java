/*
 * Records sound from the default capture line into a WAVE file under the temp path, on a
 * low-priority background thread. startSound sets m_isSoundWorking and starts soundThread, which
 * opens a TargetDataLine in the format from getAudioFormat and blocks in AudioSystem.write until
 * the stream ends. stopSound stops and closes that line, which ends the stream so the write
 * returns and the thread clears the flag. targetDataLine is volatile because it is set on the
 * recording thread and read by stopSound on the caller's thread.
 */
package Sound;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class CL_Sound extends JFrame implements CL_Constants
{
	public static final long serialVersionUID = -10419193344196380L;
	public CL_Sound m_this = null;
	
	private volatile TargetDataLine 		targetDataLine = null;	
	
	public int count = 0;
	public int m_iCount = 0;
	public FileOutputStream fileOutputStream = null;
	public File m_filTemp = null;
	
	public boolean m_bAlive = false;
	public boolean m_hasNotSound = false;
	public volatile boolean m_isSoundWorking = false;
	
	public int m_iToFinishConv = 0;
	public long m_lStart = 0;
	
	public CL_Sound( )
	{
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle("ClicCapture");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault( ) + "Images/splashimage.gif"));
		
		m_this = this;
	}

	public void startSound( )
	{
		if (!m_isSoundWorking)
		{
			// Set before the thread starts, so a second call at once starts no second recording.
			m_isSoundWorking = true;
			new soundThread( ).start( );
		}
	}
	
	public void stopSound( )
	{
		// Does nothing if the recording thread has not opened the line yet or the line is already
		// closed.
		if ( targetDataLine != null && targetDataLine.isOpen( ) )
		{
			targetDataLine.stop( );
  			targetDataLine.close( );
		}
	}
	
	class soundThread extends Thread
	{
		public soundThread( )
		{
			setPriority(Thread.MIN_PRIORITY);
		}
		
		public void run( )
		{
			try
			{
				DataLine.Info dataLineInfo = new DataLine.Info(TargetDataLine.class,getAudioFormat( ));
				targetDataLine = (TargetDataLine) AudioSystem.getLine(dataLineInfo);
				targetDataLine.open(getAudioFormat( ));
				targetDataLine.start( );
				AudioInputStream ais = new AudioInputStream(targetDataLine);
				// Blocks for the whole recording and replaces temp.wav on each run; it returns
				// once stopSound closes the line.
				AudioSystem.write(ais, AudioFileFormat.Type.WAVE, (new File(PATH_TEMP + "/temp.wav")));
			}
			catch (Exception e)
			{
				CL_OptionPane.showMessageDialog(null,CL_AWT.createLabel(e.getMessage( )),"ClicCapture",JOptionPane.ERROR_MESSAGE);
				// An error dialog is shown and m_hasNotSound is set when no line matches the
				// format or the file cannot be written.
				m_hasNotSound = true;
			}
			finally
			{
				// Runs on success and on failure, so a later startSound can begin a new recording.
				m_isSoundWorking = false;
			}
		}
	}
	
	public AudioFormat getAudioFormat ( )
	{
		float SAMPLERATE = 44100;
		int SAMPLEBITS = 16;
		int CHANNELS = 2;
		boolean BIGENDIAN = true;
		// Frame size is (16 / 8) * 2 = 4 bytes and the frame rate equals the sample rate, so the
		// file grows by 44100 * 4 = 176400 bytes per second.
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, SAMPLERATE, SAMPLEBITS, CHANNELS, ((SAMPLEBITS / 8) * CHANNELS), SAMPLERATE, BIGENDIAN);
	}
}
