/*
 * Fills the _TEMP folder beside a chosen video path with numbered JPEG frames, plus a silent
 * one-second WAV in the program's temp folder when sound is on. It then drives
 * CL_VideoCreationDialog's timing and createVideoSuite directly. The files written are opened with
 * JavaCV's FFmpegFrameGrabber to check container, width, audio channels and each frame's centre
 * colour. The panes recorded by the shared answerer give the done or error message.
 * CL_TranscodeVideoAndAudio is also run alone on the MOV left in the temp folder.
 */
package Video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Xuggle.CL_TranscodeVideoAndAudio;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The frames a capture leaves in "<video>_TEMP" become the chosen video file.
 */
class CL_VideoCreationDialogTest extends CL_DialogFixture
{
	/**
	 * Built in a before-all that runs after the fixture's, so the language is already set: type 1
	 * with translation 41.
	 */
	private static String s_sDone;

	@TempDir
	Path m_dir;

	CL_VideoCreationDialogTest( )
	{
		super("DIRECTORY_CREATE_VIDEO", "ISSOUND");
	}

	@BeforeAll
	static void doneMessage( )
	{
		s_sDone = "1:" + CL_Translations.translateByID(41, CL_Application.m_sLang);
	}

	/** Frames 00001.jpg... (odd size, darkest first; frame _iBroken not a picture) captured for about a second, with a 1 s WAV when _bSound. */
	private File capture(String _sName, int _iFrames, boolean _bSound, int _iBroken) throws Exception
	{
		CL_VideoCreationDialog dlg = new CL_VideoCreationDialog(new CL_Controller());
		File out = m_dir.resolve(_sName).toFile();
		((JTextField) CL_MessageAnswerer.field(dlg, "m_txtFileNameVideo")).setText(out.getPath());
		((JCheckBox) CL_MessageAnswerer.field(dlg, "m_chkSound")).setSelected(_bSound);
		assertTrue(dlg.controlsOK());
		for (int i = 0; i < _iFrames; i++)
		{
			// The picture size is odd in both directions, while read expects a width of 160.
			BufferedImage bi = new BufferedImage(161, 121, BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.getGraphics();
			// Grey level 20 + 40 i gives 20, 60, 100, 140, 180 over five frames, so the order can
			// be checked from the green channel.
			g.setColor(new Color(20 + 40 * i, 20 + 40 * i, 20 + 40 * i));
			g.fillRect(0, 0, 161, 121);
			File jpg = new File(out.getPath() + "_TEMP", String.format("%05d.jpg", i + 1));
			if (i == _iBroken) Files.writeString(jpg.toPath(), "no picture");
			else ImageIO.write(bi, "jpg", jpg);
		}
		if (_bSound)
		{
			new File(CL_Constants.PATH_TEMP).mkdirs();
			// 44100 Hz, 16-bit, 2 channels, signed little-endian: 4 bytes a frame, so 44100 × 4
			// zero bytes hold 44100 frames, one second of silence.
			AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4]), format, 44100),
				AudioFileFormat.Type.WAVE, new File(CL_Constants.PATH_TEMP, "temp.wav"));
		}
		dlg.startTime();
		Thread.sleep(1000);
		dlg.stopTime();
		dlg.createVideoSuite();
		dlg.dispose();
		return out;
	}

	/** Checks the file's format, picture size and sound; returns the centre colour of each picture. */
	private static int[] read(File _f, String _sFormat, boolean _bSound) throws Exception
	{
		try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(_f); Java2DFrameConverter c = new Java2DFrameConverter())
		{
			g.start();
			// FFmpeg can report a comma-separated list of format names, so the name is matched
			// with contains.
			assertTrue(g.getFormat().contains(_sFormat), _f + ": " + g.getFormat());
			assertEquals(160, g.getImageWidth(), _f.getName());
			assertEquals(_bSound ? 2 : 0, g.getAudioChannels(), _f.getName());
			java.util.ArrayList<Integer> centres = new java.util.ArrayList<>();
			// (80, 60) is the centre of a 160 × 120 picture.
			for (Frame fr; (fr = g.grabImage()) != null;) centres.add(c.getBufferedImage(fr).getRGB(80, 60));
			return centres.stream().mapToInt(Integer::intValue).toArray();
		}
	}

	@Test
	void movHoldsEveryFrameInOrder( ) throws Exception
	{
		int[] centres = read(capture("clip.mov", 5, false, -1), "mov", false);
		assertTrue(s_answerer.m_messages.contains(s_sDone), "" + s_answerer.m_messages);
		assertEquals(5, centres.length);
		for (int i = 0; i < 5; i++)
			assertEquals(20 + 40 * i, new Color(centres[i]).getGreen(), 8, "frame " + i);
	}

	@Test
	void movWithSoundHasAnAudioStream( ) throws Exception
	{
		assertEquals(4, read(capture("sound.mov", 4, true, -1), "mov", true).length);
		assertTrue(s_answerer.m_messages.contains(s_sDone), "" + s_answerer.m_messages);
	}

	@Test
	void swfWithSoundAndItsPage( ) throws Exception
	{
		File swf = capture("clip.swf", 4, true, -1);
		assertTrue(s_answerer.await(s_sDone, 1000), "" + s_answerer.m_messages);
		// The last picture stays on while the 1 s of sound ends (4 pictures a second).
		int[] centres = read(swf, "swf", true);
		assertTrue(centres.length >= 4, "" + centres.length);
		for (int i = 0; i < centres.length; i++)
			assertEquals(20 + 40 * Math.min(i, 3), new Color(centres[i]).getGreen(), 8, "frame " + i);
		try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(swf))
		{
			g.start();
			long samples = 0;
			// Planar audio has one buffer per channel, whose limit is already a sample count;
			// packed audio interleaves the channels in one buffer, so its limit is divided by the
			// channel count, e.g. 2048 values over 2 channels give 1024 samples.
			for (Frame f; (f = g.grabSamples()) != null;) samples += f.samples[0].limit() / (f.samples.length > 1 ? 1 : f.audioChannels);
			assertEquals(1.0, samples / (double) g.getSampleRate(), 0.1, "seconds of sound");
		}
		assertTrue(Files.readString(m_dir.resolve("clip.html")).contains("<embed src='clip.swf' width='160' height='120'"));
	}

	@Test
	void everyTranscodedFormatIsReadable( ) throws Exception
	{
		File mp4 = capture("clip.mp4", 4, true, -1);
		assertTrue(s_answerer.await(s_sDone, 30000), "" + s_answerer.m_messages);
		assertTrue(read(mp4, "mp4", true).length > 0);
		File mov = new File(mp4.getPath() + "_TEMP", "_video.mov");
		// Each format is converted from the MOV the MP4 run left in clip.mp4_TEMP; the list is
		// cleared first so only this conversion's pane is compared.
		for (String ext : new String[] { "3gp", "avi", "flv", "mkv", "mpg", "wmv" })
		{
			s_answerer.m_messages.clear();
			File out = m_dir.resolve("clip." + ext).toFile();
			Thread t = new CL_TranscodeVideoAndAudio(mov.getPath(), out.getPath());
			t.start();
			t.join(30000);
			assertEquals(java.util.List.of(s_sDone), s_answerer.m_messages, ext);
			// FFmpeg names the mkv, wmv and mpg containers matroska, asf and mpeg.
			assertTrue(read(out, ext.equals("mkv") ? "matroska" : ext.equals("wmv") ? "asf" : ext.equals("mpg") ? "mpeg" : ext, true).length > 0, ext);
		}
	}

	@Test
	void unreadableInputsGiveTheErrorMessage( ) throws Exception
	{
		String failed = "0:" + CL_Translations.translateByID(49, CL_Application.m_sLang);
		// Frame index 1 is text, not a picture: no MOV is written and exactly one error pane
		// appears, type 0 with translation 49.
		assertFalse(capture("broken.mov", 2, false, 1).exists());
		assertEquals(java.util.List.of(failed), s_answerer.m_messages);
		s_answerer.m_messages.clear();
		Thread t = new CL_TranscodeVideoAndAudio(m_dir.resolve("broken.mov_TEMP/00002.jpg").toString(), m_dir.resolve("x.avi").toString());
		t.start();
		t.join(30000);
		assertEquals(java.util.List.of(failed), s_answerer.m_messages);
		assertFalse(m_dir.resolve("x.avi").toFile().exists());
		// An unreadable first picture ends in the same message, for MOV and SWF.
		for (String name : new String[] { "first.mov", "first.swf" })
		{
			s_answerer.m_messages.clear();
			// The capture runs in another thread and fails after 30 s, so a hang on an unreadable
			// first frame fails the test instead of blocking the run.
			assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), ( ) -> capture(name, 2, false, 0)).exists(), name);
			assertEquals(java.util.List.of(failed), s_answerer.m_messages, name);
		}
	}

	@Test
	void closingTheOverwriteQuestionKeepsTheFile( ) throws Exception
	{
		File kept = Files.writeString(m_dir.resolve("kept.mov"), "kept").toFile();
		CL_VideoCreationDialog dlg = new CL_VideoCreationDialog(new CL_Controller());
		((JTextField) CL_MessageAnswerer.field(dlg, "m_txtFileNameVideo")).setText(kept.getPath());
		// With the overwrite question closed, controlsOK is expected to refuse and leave the file
		// as it was; finally resets the answerer and disposes the dialog.
		s_answerer.m_bClose = true;
		try { assertFalse(dlg.controlsOK()); } finally { s_answerer.m_bClose = false; dlg.dispose(); }
		assertEquals("kept", Files.readString(kept.toPath()));
	}
}
