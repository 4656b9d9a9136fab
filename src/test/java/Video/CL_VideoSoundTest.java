package Video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A video with "sound" ticked: the microphone (on the test classpath, the stand-in of stubs/) is
 * recorded while the video is captured, and the .mov ends with a sound as long as the recording.
 */
class CL_VideoSoundTest extends CL_DialogFixture
{
	@TempDir
	Path m_dir;

	CL_VideoSoundTest( )
	{
		super("DIRECTORY_CREATE_VIDEO", "ISSOUND");
	}

	@Test
	void movWithSoundAsLongAsTheRecording( ) throws Exception
	{
		// The program's start makes the temp folder the sound is written to.
		new File(CL_Constants.PATH_TEMP).mkdirs( );
		CL_Controller controller = new CL_Controller( );
		CL_VideoCreationDialog dlg = controller.getVideoCreationDialog( );
		File mov = m_dir.resolve("sound.mov").toFile( );
		((JTextField) CL_MessageAnswerer.field(dlg, "m_txtFileNameVideo")).setText(mov.getPath( ));
		((JCheckBox) CL_MessageAnswerer.field(dlg, "m_chkSound")).setSelected(true);
		assertTrue(dlg.controlsOK( ));

		long start = System.nanoTime( );
		controller.startVideo(mov.getPath( ) + "_TEMP", 0.5f, true, false, false, false, true);
		Thread.sleep(3000);
		controller.stopCaptureVideo( );
		double recorded = (System.nanoTime( ) - start) / 1e9;
		for (int i = 0; i < 600 && controller.getCreateVideoSuite( ); i++)
			Thread.sleep(100);

		assertEquals(List.of("1:" + CL_Translations.translateByID(41, CL_Application.m_sLang)), s_answerer.m_messages);
		try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(mov))
		{
			g.start( );
			assertTrue(g.getAudioChannels( ) > 0, "no sound in " + mov);
			long samples = 0;
			for (Frame f; (f = g.grabSamples( )) != null;)
				samples += f.samples[0].limit( ) / (f.samples.length > 1 ? 1 : f.audioChannels);
			assertEquals(recorded, samples / (double) g.getSampleRate( ), 0.5, "seconds of sound");
		}
	}
}
