package Microphone;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for a microphone (a sound card's capture line), for machines that have none.
 * A Java Sound service provider, listed in META-INF/services, on the classpath only when the
 * program is started with the stand-ins and in the tests. Its one mixer offers a TargetDataLine in
 * the format CL_Sound asks for (44.1 kHz, 16 bit, stereo, signed, big-endian) which, while started,
 * delivers a steady 440 Hz tone in real time; stop() or close() ends the stream.
 * Only the members Java Sound and CL_Sound call do anything.
 */
public class CL_MicrophoneProvider extends MixerProvider
{
	static final AudioFormat FORMAT = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100, 16, 2, 4, 44100, true);
	static final DataLine.Info LINE_INFO = new DataLine.Info(TargetDataLine.class, FORMAT);
	static final Mixer.Info MIXER_INFO = new Mixer.Info("Stand-in microphone", "stubs", "A steady tone", "1.0") {};
	static final CL_Mixer MIXER = new CL_Mixer( );

	public Mixer.Info[] getMixerInfo( ) { return new Mixer.Info[] { MIXER_INFO }; }

	public Mixer getMixer(Mixer.Info _info)
	{
		if (_info == null || _info == MIXER_INFO)
			return MIXER;
		throw new IllegalArgumentException("Not this provider's mixer");
	}

	/**
	 * The mixer: it offers target lines only.
	 */
	static class CL_Mixer implements Mixer
	{
		public Mixer.Info getMixerInfo( ) { return MIXER_INFO; }
		public Line.Info[] getSourceLineInfo( ) { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo( ) { return new Line.Info[] { LINE_INFO }; }
		public Line.Info[] getSourceLineInfo(Line.Info _info) { return new Line.Info[0]; }
		public Line.Info[] getTargetLineInfo(Line.Info _info) { return isLineSupported(_info) ? getTargetLineInfo( ) : new Line.Info[0]; }
		public boolean isLineSupported(Line.Info _info) { return _info != null && _info.matches(LINE_INFO); }

		public Line getLine(Line.Info _info) throws LineUnavailableException
		{
			if (!isLineSupported(_info))
				throw new IllegalArgumentException("Line not supported: " + _info);
			return new CL_Line( );
		}

		public int getMaxLines(Line.Info _info) { return isLineSupported(_info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines( ) { return new Line[0]; }
		public Line[] getTargetLines( ) { return new Line[0]; }
		public void synchronize(Line[] _lines, boolean _maintainSync) { throw new IllegalArgumentException("No synchronization"); }
		public void unsynchronize(Line[] _lines) { throw new IllegalArgumentException("No synchronization"); }
		public boolean isSynchronizationSupported(Line[] _lines, boolean _maintainSync) { return false; }
		public Line.Info getLineInfo( ) { return new Line.Info(Mixer.class); }
		public void open( ) { }
		public void close( ) { }
		public boolean isOpen( ) { return true; }
		public Control[] getControls( ) { return new Control[0]; }
		public boolean isControlSupported(Control.Type _type) { return false; }
		public Control getControl(Control.Type _type) { throw new IllegalArgumentException("No controls"); }
		public void addLineListener(LineListener _listener) { }
		public void removeLineListener(LineListener _listener) { }
	}

	/**
	 * The capture line: between start() and stop()/close(), read() hands out the tone at the rate
	 * of the format (176400 bytes a second), waiting for the bytes that are not due yet.
	 */
	static class CL_Line implements TargetDataLine
	{
		boolean m_bOpen = false;
		boolean m_bRunning = false;
		long m_lStartNanos = 0;
		long m_lFramesRead = 0;

		public synchronized void open(AudioFormat _format, int _bufferSize) throws LineUnavailableException { open(_format); }

		public synchronized void open(AudioFormat _format) throws LineUnavailableException
		{
			if (!FORMAT.matches(_format))
				throw new IllegalArgumentException("Format not supported: " + _format);
			m_bOpen = true;
		}

		public void open( ) throws LineUnavailableException { open(FORMAT); }

		public synchronized void start( )
		{
			if (m_bOpen && !m_bRunning)
			{
				m_bRunning = true;
				m_lStartNanos = System.nanoTime( );
				m_lFramesRead = 0;
			}
		}

		public synchronized void stop( ) { m_bRunning = false; notifyAll( ); }
		public synchronized void close( ) { m_bRunning = false; m_bOpen = false; notifyAll( ); }

		/**
		 * @return the bytes read (whole frames), or -1 once the line is stopped or closed, which
		 *         ends the AudioInputStream built on this line
		 */
		public synchronized int read(byte[] _b, int _off, int _len)
		{
			int frames = _len / FORMAT.getFrameSize( );
			if (frames == 0)
				return 0;
			long due = 0;
			while (m_bRunning && (due = framesDue( ) - m_lFramesRead) <= 0)
			{
				try { wait(5); } catch (InterruptedException e) { return -1; }
			}
			if (!m_bRunning)
				return -1;
			frames = (int) Math.min(frames, due);
			for (int i = 0; i < frames; i++)
			{
				short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (m_lFramesRead + i) / FORMAT.getSampleRate( )));
				int p = _off + i * 4;
				_b[p] = _b[p + 2] = (byte) (sample >> 8);
				_b[p + 1] = _b[p + 3] = (byte) sample;
			}
			m_lFramesRead += frames;
			return frames * FORMAT.getFrameSize( );
		}

		long framesDue( ) { return (long) ((System.nanoTime( ) - m_lStartNanos) / 1e9 * FORMAT.getSampleRate( )); }

		public synchronized int available( ) { return m_bRunning ? (int) Math.max(0, framesDue( ) - m_lFramesRead) * FORMAT.getFrameSize( ) : 0; }
		public void drain( ) { }
		public void flush( ) { }
		public synchronized boolean isRunning( ) { return m_bRunning; }
		public synchronized boolean isActive( ) { return m_bRunning; }
		public synchronized boolean isOpen( ) { return m_bOpen; }
		public AudioFormat getFormat( ) { return FORMAT; }
		public int getBufferSize( ) { return (int) FORMAT.getSampleRate( ) * FORMAT.getFrameSize( ); }
		public synchronized int getFramePosition( ) { return (int) m_lFramesRead; }
		public synchronized long getLongFramePosition( ) { return m_lFramesRead; }
		public synchronized long getMicrosecondPosition( ) { return (long) (m_lFramesRead * 1e6 / FORMAT.getSampleRate( )); }
		public float getLevel( ) { return AudioSystem.NOT_SPECIFIED; }
		public Line.Info getLineInfo( ) { return LINE_INFO; }
		public Control[] getControls( ) { return new Control[0]; }
		public boolean isControlSupported(Control.Type _type) { return false; }
		public Control getControl(Control.Type _type) { throw new IllegalArgumentException("No controls"); }
		public void addLineListener(LineListener _listener) { }
		public void removeLineListener(LineListener _listener) { }
	}
}
