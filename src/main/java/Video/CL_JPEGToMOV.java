package Video;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Java2DFrameConverter;

/**
 * Builds a QuickTime movie (Motion JPEG) from JPEG pictures.
 */
public class CL_JPEGToMOV
{
	/**
	 * Writes the pictures, in the given order, at the given frame rate.
	 * 
	 * @return true on success, false otherwise.
	 */
	public boolean doIt(int _iWidth, int _iHeight, float _fFrameRate, Vector<String> _jpgFiles, String _sOutputFile)
	{
		FFmpegFrameRecorder recorder = null;
		boolean ok = false;
		try
		{
			if(_jpgFiles.isEmpty() || !(_fFrameRate > 0) || Float.isInfinite(_fFrameRate)){return false;}
			recorder = new FFmpegFrameRecorder(_sOutputFile, _iWidth & ~1, _iHeight & ~1);
			recorder.setFormat("mov");
			recorder.setVideoCodec(avcodec.AV_CODEC_ID_MJPEG);
			recorder.setVideoQuality(3);
			recorder.setFrameRate(_fFrameRate);
			recorder.start();
			Java2DFrameConverter converter = new Java2DFrameConverter();
			for(String jpg : _jpgFiles)
			{
				BufferedImage image = ImageIO.read(new File(jpg));
				if(image == null){throw new Exception("Not a picture: " + jpg);}
				recorder.record(converter.convert(image));
			}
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
		}
		// A movie left half written is removed.
		if(!ok){new File(_sOutputFile).delete();}
		return ok;
	}
}
