/*
 * Writes small coloured images with ImageIO into a new subfolder of a temporary folder, types that
 * folder into CL_GIFCreationDialog through its private fields and clicks Save. It then checks the
 * pane the shared answerer recorded, and the frames, delay and repeat count of the written GIF. It
 * also checks the HTML page written beside the GIF.
 */
package Video;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Save turns a folder of same-size PNG, JPG and GIF images into an animated GIF and its page.
 */
class CL_GIFCreationDialogTest extends CL_DialogFixture
{
	/**
	 * Image i is filled with COLORS[i], so a save call can take at most three images.
	 */
	private static final Color[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	@TempDir
	Path m_dir;

	CL_GIFCreationDialogTest( )
	{
		super("DIRECTORY_CREATEGIF_GIFS", "DIRECTORY_CREATEGIF_IMAGES", "DELAY", "REPEAT");
	}

	/** Images (a.png, b.jpg, c.gif by default) of the given widths (height 30), then Save with a 300 ms delay and 2 repeats. */
	private File save(String _sFolder, int... _widths) throws Exception
	{
		return save(_sFolder, _sFolder + ".gif", new String[] { "a.png", "b.jpg", "c.gif" }, _widths);
	}

	/** The images folder is typed by hand: the stored one is the folder above, which holds no image. */
	private File save(String _sFolder, String _sOut, String[] names, int... _widths) throws Exception
	{
		// createDirectory fails if the folder exists, so each save call within a test needs a new
		// folder name.
		File images = Files.createDirectory(m_dir.resolve(_sFolder)).toFile();
		for (int i = 0; i < names.length; i++)
		{
			BufferedImage bi = new BufferedImage(_widths[i], 30, BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.getGraphics();
			g.setColor(COLORS[i]);
			g.fillRect(0, 0, _widths[i], 30);
			ImageIO.write(bi, names[i].substring(names[i].indexOf('.') + 1), new File(images, names[i]));
		}
		File gif = new File(m_dir.toFile(), _sOut);
		CL_Parameters.set("DIRECTORY_CREATEGIF_IMAGES", m_dir.toString());
		CL_Parameters.set("DIRECTORY_CREATEGIF_GIFS", gif.getPath());
		CL_Parameters.set("DELAY", "300");
		CL_Parameters.set("REPEAT", "2");
		// Windows already open are recorded so that only a dialog created by this Save is checked
		// below.
		java.util.List<Window> before = java.util.List.of(Window.getWindows());
		CL_GIFCreationDialog dlg = new CL_GIFCreationDialog(new CL_Controller());
		((JTextField) CL_MessageAnswerer.field(dlg, "m_txtDirectoryImages")).setText(images.getPath());
		((JButton) CL_MessageAnswerer.field(dlg, "m_btnSave")).doClick();
		dlg.dispose();
		// The "please wait" window is gone, not only hidden, so no blank window is left on screen.
		for (Window w : Window.getWindows())
			assertFalse(!before.contains(w) && w instanceof JDialog && "ClicCapture".equals(((JDialog) w).getTitle()) && w.isDisplayable());
		return gif;
	}

	@Test
	void sameSizeImagesGiveAnAnimatedGifAndItsPage( ) throws Exception
	{
		File gif = save("même", 40, 40, 40);
		// Message type 1 is JOptionPane.INFORMATION_MESSAGE; the pane is polled for up to 1 s,
		// since the answerer records it on its own 100 ms rounds.
		assertTrue(s_answerer.await("1:" + CL_Translations.translateByID(65, CL_Application.m_sLang), 1000), "" + s_answerer.m_messages);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		assertEquals(3, reader.getNumImages(true));
		for (int i = 0; i < 3; i++)
		{
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			// GIF delays are in hundredths of a second, so the 300 ms DELAY reads back as 30.
			assertEquals("30", ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
			Color c = new Color(reader.read(i).getRGB(20, 15));
			// Each channel snaps to 0 or 255 (below 128 gives 0) to absorb GIF colour loss; e.g. a
			// red read as (250, 3, 1) becomes (255, 0, 0).
			assertEquals(COLORS[i], new Color(c.getRed() / 128 * 255, c.getGreen() / 128 * 255, c.getBlue() / 128 * 255), "frame " + i);
			if (i == 0)
			{
				IIOMetadataNode app = (IIOMetadataNode) root.getElementsByTagName("ApplicationExtension").item(0);
				assertEquals("NETSCAPE", app.getAttribute("applicationID"));
				// Byte 1 of the NETSCAPE extension's data is the low byte of the loop count,
				// expected to be the REPEAT of 2.
				assertEquals(2, ((byte[]) app.getUserObject())[1]);
			}
		}
		reader.dispose();
		// Read in the charset that the page declares, as a browser does.
		byte[] page = Files.readAllBytes(m_dir.resolve("même.html"));
		// Decodes once as ISO-8859-1 to pull the name after charset= up to a quote or space, then
		// decodes the bytes again with it, so the accented name compares correctly.
		String html = new String(page, new String(page, "ISO-8859-1").replaceAll("(?s).*charset=([^' ]+).*", "$1"));
		assertTrue(html.contains("<title>même.html</title>") && html.contains("src='même.gif' width='40' height='30'"), html);
	}

	@Test
	void imagesOfDifferentSizesGiveTheSizeMessageAndNoFile( ) throws Exception
	{
		File gif = save("mixed", 40, 40, 50);
		// Message type 0 is ERROR_MESSAGE; widths 40, 40 and 50 differ, so no GIF is written.
		assertTrue(s_answerer.await("0:" + CL_Translations.translateByID(45, CL_Application.m_sLang), 1000), "" + s_answerer.m_messages);
		assertFalse(gif.exists());
	}

	@Test
	void aBmpImageIsTakenLikeTheOthers( ) throws Exception
	{
		File gif = save("bmp", "bmp.gif", new String[] { "1.bmp", "2.png" }, 40, 40);
		assertTrue(s_answerer.await("1:" + CL_Translations.translateByID(65, CL_Application.m_sLang), 5000), "" + s_answerer.m_messages);
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(gif));
		assertEquals(2, reader.getNumImages(true));
		reader.dispose();
	}

	@Test
	void anExistingFileIsReplacedOnlyByAGifAndOnlyOnYes( ) throws Exception
	{
		Files.writeString(m_dir.resolve("notes.txt"), "kept");
		save("txt", "notes.txt", new String[] { "a.png" }, 40);
		assertEquals("kept", Files.readString(m_dir.resolve("notes.txt")));
		Files.writeString(m_dir.resolve("old.gif"), "kept");
		// The answerer closes the overwrite question's window instead of pressing Yes; finally
		// resets it so later panes get Yes again.
		s_answerer.m_bClose = true;
		try { save("closed", "old.gif", new String[] { "a.png" }, 40); } finally { s_answerer.m_bClose = false; }
		assertEquals("kept", Files.readString(m_dir.resolve("old.gif")));
	}
}
