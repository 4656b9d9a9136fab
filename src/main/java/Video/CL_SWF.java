package Video;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

/**
 * Builds a Flash movie (FLV1 picture, MP3 sound) from pictures and an optional WAV file.
 */
public class CL_SWF
{
	private TreeMap<Integer, String> m_images = new TreeMap<Integer, String>();
	private float m_fFrameRate = 0;
	private String m_sSound = null;
	private FFmpegFrameGrabber m_audio = null;
	private FFmpegFrameRecorder m_recorder = null;

	public boolean addFirstImage(String _sFile, float _fFrameRate)
	{
		if(!new File(_sFile).isFile() || !(_fFrameRate > 0) || Float.isInfinite(_fFrameRate)){return false;}
		m_fFrameRate = _fFrameRate;
		m_images.put(1, _sFile);
		return true;
	}

	public boolean addSound(String _sWav)
	{
		if(!new File(_sWav).isFile()){return false;}
		m_sSound = _sWav;
		return true;
	}

	/**
	 * @param _iFrame number of the frame, the first image being frame 1.
	 */
	public boolean addImage(String _sFile, int _iFrame)
	{
		if(!new File(_sFile).isFile() || _iFrame < 1){return false;}
		m_images.put(_iFrame, _sFile);
		return true;
	}

	/**
	 * Writes the movie.
	 */
	public void encode(String _sOut) throws Exception
	{
		BufferedImage first = ImageIO.read(new File(m_images.get(1)));
		if(m_sSound != null)
		{
			m_audio = new FFmpegFrameGrabber(m_sSound);
			m_audio.start();
		}
		m_recorder = new FFmpegFrameRecorder(_sOut, first.getWidth() & ~1, first.getHeight() & ~1, m_audio == null ? 0 : Math.min(2, m_audio.getAudioChannels()));
		m_recorder.setFormat("swf");
		m_recorder.setVideoCodec(avcodec.AV_CODEC_ID_FLV1);
		m_recorder.setVideoQuality(3);
		m_recorder.setFrameRate(m_fFrameRate);
		if(m_audio != null)
		{
			m_recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);
			// The swf muxer takes MP3 at 44100, 22050 or 11025 Hz.
			m_recorder.setSampleRate(44100);
			m_recorder.setAudioBitrate(128000);
		}
		m_recorder.start();
		Java2DFrameConverter converter = new Java2DFrameConverter();
		Frame a = m_audio == null ? null : m_audio.grabSamples();
		Iterator<String> images = m_images.values().iterator();
		Frame picture = null;
		// The swf muxer writes the sound only along with a picture, so the last picture stays on
		// until the sound ends.
		for(int n = 0; images.hasNext() || a != null; n++)
		{
			// Sound up to this picture's time goes first.
			while(a != null && a.timestamp < n * 1000000L / m_fFrameRate)
			{
				m_recorder.record(a);
				a = m_audio.grabSamples();
			}
			if(images.hasNext()){picture = converter.convert(ImageIO.read(new File(images.next())));}
			m_recorder.record(picture);
		}
		m_recorder.stop();
	}

	/**
	 * Frees the encoder and the sound file.
	 */
	public void close()
	{
		if(m_recorder != null){try{m_recorder.release();}catch(Exception e){}m_recorder = null;}
		if(m_audio != null){try{m_audio.release();}catch(Exception e){}m_audio = null;}
		m_images.clear();
	}
}
