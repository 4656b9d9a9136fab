/*
 * Copies the picture of one movie and the sound of a WAV file into a new QuickTime movie. doMerge
 * opens both inputs, sizes the recorder from them and interleaves their frames by timestamp; any
 * exception gives false, and all three FFmpeg objects are released either way.
 */
package Video;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/**
 * Writes a QuickTime movie with the picture of a movie and the sound of a WAV file.
 */
public class CL_MergeMOVAndWAV
{
	private String m_sMov = null;
	private String m_sWav = null;
	private String m_sOut = null;

	public CL_MergeMOVAndWAV(String _sMov, String _sWav, String _sOut)
	{
		m_sMov = _sMov;
		m_sWav = _sWav;
		m_sOut = _sOut;
	}

	/**
	 * @return true on success, false otherwise.
	 */
	public boolean doMerge()
	{
		FFmpegFrameGrabber video = new FFmpegFrameGrabber(m_sMov);
		FFmpegFrameGrabber audio = new FFmpegFrameGrabber(m_sWav);
		FFmpegFrameRecorder recorder = null;
		try
		{
			video.start();
			audio.start();
			// Picture size and frame rate come from the movie, channel count and sample rate from
			// the WAV.
			recorder = new FFmpegFrameRecorder(m_sOut, video.getImageWidth(), video.getImageHeight(), audio.getAudioChannels());
			recorder.setFormat("mov");
			recorder.setVideoCodec(avcodec.AV_CODEC_ID_MJPEG);
			recorder.setVideoQuality(3);
			recorder.setFrameRate(video.getFrameRate());
			recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
			recorder.setSampleRate(audio.getSampleRate());
			recorder.setAudioBitrate(128000);
			recorder.start();
			// Picture and sound are written in time order.
			Frame v = video.grabImage();
			Frame a = audio.grabSamples();
			while(v != null || a != null)
			{
				// A merge step: the picture goes first unless the sound is the only one left or
				// comes earlier, and a tie goes to the picture; a picture at 40000 µs against
				// sound at 23220 µs writes the sound.
				if(a == null || (v != null && v.timestamp <= a.timestamp))
				{
					recorder.record(v);
					v = video.grabImage();
				}
				else
				{
					recorder.record(a);
					a = audio.grabSamples();
				}
			}
			recorder.stop();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if(recorder != null){try{recorder.release();}catch(Exception e){}}
			try{video.release();}catch(Exception e){}
			try{audio.release();}catch(Exception e){}
		}
	}
}
