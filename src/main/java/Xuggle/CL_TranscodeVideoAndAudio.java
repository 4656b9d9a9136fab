package Xuggle;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.io.File;

import javax.swing.JOptionPane;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/**
 * Transcodes a movie into the format of the output file's extension (3gp avi flv mp4 mpg mkv wmv),
 * then tells the user.
 */
public class CL_TranscodeVideoAndAudio extends Thread
{
	/**
	 * Extension, container, video codec, audio codec.
	 */
	private static final Object[][] FORMATS = {
		{"3gp", "3gp",      avcodec.AV_CODEC_ID_MPEG4,      avcodec.AV_CODEC_ID_AAC},
		{"avi", "avi",      avcodec.AV_CODEC_ID_MPEG4,      avcodec.AV_CODEC_ID_MP3},
		{"flv", "flv",      avcodec.AV_CODEC_ID_FLV1,       avcodec.AV_CODEC_ID_MP3},
		{"mp4", "mp4",      avcodec.AV_CODEC_ID_MPEG4,      avcodec.AV_CODEC_ID_AAC},
		{"mpg", "mpeg",     avcodec.AV_CODEC_ID_MPEG1VIDEO, avcodec.AV_CODEC_ID_MP2},
		{"mkv", "matroska", avcodec.AV_CODEC_ID_MPEG4,      avcodec.AV_CODEC_ID_AAC},
		{"wmv", "asf",      avcodec.AV_CODEC_ID_WMV2,       avcodec.AV_CODEC_ID_WMAV2}};

	/**
	 * Output frame rate, one every container and codec above accepts.
	 */
	private static final int RATE = 25;

	private String m_sIn = null;
	private String m_sOut = null;

	public CL_TranscodeVideoAndAudio(String _sIn, String _sOut)
	{
		m_sIn = _sIn;
		m_sOut = _sOut;
	}

	public void run()
	{
		boolean ok = transcode();
		CL_OptionPane.showMessageDialog(null,
			CL_AWT.createLabel(CL_Translations.translateByID(ok ? 41 : 49, CL_Application.m_sLang)), "ClicCapture",
			ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

	private boolean transcode()
	{
		Object[] format = null;
		for(Object[] f : FORMATS)
		{
			if(m_sOut.toLowerCase().endsWith("." + f[0])){format = f;}
		}
		if(format == null){return false;}
		FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(m_sIn);
		FFmpegFrameRecorder recorder = null;
		boolean ok = false;
		try
		{
			grabber.start();
			int channels = Math.min(2, grabber.getAudioChannels());
			recorder = new FFmpegFrameRecorder(m_sOut, grabber.getImageWidth() & ~1, grabber.getImageHeight() & ~1, channels);
			recorder.setFormat((String) format[1]);
			recorder.setVideoCodec((Integer) format[2]);
			recorder.setVideoQuality(3);
			recorder.setFrameRate(RATE);
			recorder.setGopSize(RATE);
			if(channels > 0)
			{
				recorder.setAudioCodec((Integer) format[3]);
				recorder.setSampleRate(44100);
				recorder.setAudioBitrate(128000);
			}
			recorder.start();
			// Each input picture is repeated until the next one's time, RATE times a second.
			Frame image = null;
			long n = 0;
			Frame frame;
			while((frame = grabber.grab()) != null)
			{
				if(frame.samples != null)
				{
					recorder.record(frame);
				}
				else if(frame.image != null)
				{
					for(; image != null && n * 1000000L / RATE < frame.timestamp; n++){recorder.record(image);}
					if(image != null){image.close();}
					image = frame.clone();
				}
			}
			// The last picture stays until the end of the input.
			for(; image != null && (n == 0 || n * 1000000L / RATE < grabber.getLengthInTime()); n++){recorder.record(image);}
			if(image == null){throw new Exception("No picture in " + m_sIn);}
			image.close();
			recorder.stop();
			ok = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(recorder != null){try{recorder.release();}catch(Exception e){}}
			try{grabber.release();}catch(Exception e){}
		}
		// A file left half written is removed.
		if(!ok){new File(m_sOut).delete();}
		return ok;
	}
}
