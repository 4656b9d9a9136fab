/*
 * Drives the main window and its controller as a user would, then checks the files, parameters and
 * windows that result. Each test starts with a fresh controller and view whose DIRECTORY is a
 * temporary folder and whose COUNTER is 41, so a single capture must appear as 00000042.jpg.
 * Afterwards the view is disposed and the saved parameters are written back. Double-clicks are
 * sent as events straight to the content pane, while drags, key presses and the right-click go
 * through a Robot on the real screen.
 */
package Application.Controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_View;

import Popup.CL_DeleteFilesPopupDialog;

import Video.CL_MessageAnswerer;

import Region.CL_RegionFixed;
import Region.CL_RegionSelector;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.sun.jna.platform.unix.LibC;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * From the main window: a double-click takes the ticked captures into DIRECTORY,
 * a right-click opens the menu, a double-click stops a running video.
 */
class CL_ControllerTest
{
	/**
	 * Parameters a test can change; open() saves their values and close() writes them back, so the
	 * user's settings survive the run.
	 */
	private static final String[] KEYS = { "DIRECTORY", "COUNTER", "DIRECTORY_CREATE_VIDEO", "ISSOUND" };
	private final String[] m_asSaved = new String[KEYS.length];
	private CL_Controller m_controller;
	private CL_View m_view;
	private JPopupMenu m_popup;
	/**
	 * Its 40 ms auto-delay spaces each generated move, press and release so the window system sees
	 * them as separate events.
	 */
	private final Robot m_robot;

	@TempDir
	Path m_dir;

	CL_ControllerTest( ) throws Exception { m_robot = new Robot(); m_robot.setAutoDelay(40); }

	@BeforeEach
	void open( ) throws Exception
	{
		for (int i = 0; i < KEYS.length; i++) m_asSaved[i] = CL_Parameters.get(KEYS[i]);
		CL_Parameters.set("DIRECTORY", m_dir.toString());
		// With 41 here, the next capture takes counter 42 and the file 00000042.jpg, which
		// capture() checks.
		CL_Parameters.set("COUNTER", "41");
		CL_Parameters.set("ISSOUND", "false");
		// Built on the event thread and waited for, so m_controller and m_view are set before the
		// test body runs.
		SwingUtilities.invokeAndWait(( ) -> { m_controller = new CL_Controller(); m_view = new CL_View(m_controller); m_view.setVisible(true); });
		// The view's popup menu, taken by its field name, lets the tests tick modes and click
		// items directly.
		m_popup = (JPopupMenu) CL_MessageAnswerer.field(m_view, "m_popup");
	}

	@AfterEach
	void close( ) throws Exception
	{
		// The popup is closed too, since the right-click test leaves it showing.
		SwingUtilities.invokeAndWait(( ) -> { m_popup.setVisible(false); m_view.dispose(); });
		for (int i = 0; i < KEYS.length; i++) CL_Parameters.set(KEYS[i], m_asSaved[i]);
	}

	/** Ticks only the capture modes given, in the menu's order: full, active, selected, fixed. */
	private void modes(boolean... _ab)
	{
		// Expects at least four values; modes(false, true, false, false) ticks only the
		// active-window item.
		for (int i = 0; i < 4; i++) ((JCheckBoxMenuItem) m_popup.getComponent(i)).setSelected(_ab[i]);
	}

	/** The second press of a double-click on the main window. */
	private void doubleClick( ) throws Exception
	{
		Component c = m_view.getContentPane();
		// A MOUSE_PRESSED with click count 2 at 10,10, dispatched on the event thread, so the
		// controller's listener has run when this returns.
		SwingUtilities.invokeAndWait(( ) -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 10, 10, 2, false, MouseEvent.BUTTON1)));
	}

	private static void waitFor(BooleanSupplier _b, long _lMs) throws Exception
	{
		// Polls every 50 ms until the condition holds or the time is up, then asserts it, so a
		// timeout fails the test.
		for (long end = System.currentTimeMillis() + _lMs; !_b.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(50);
		assertTrue(_b.getAsBoolean());
	}

	private static boolean showing(Class<?> _c)
	{
		for (Window w : Window.getWindows()) if (_c.isInstance(w) && w.isShowing()) return true;
		return false;
	}

	/** The capture named from COUNTER, which must be the next one after 41. */
	private BufferedImage capture( ) throws Exception
	{
		assertEquals("42", CL_Parameters.get("COUNTER"));
		// Exactly one file in the folder: no second capture and nothing left over.
		assertEquals(1, m_dir.toFile().list().length);
		return ImageIO.read(m_dir.resolve("00000042.jpg").toFile());
	}

	@Test
	void fullScreenIsScaledDownToTheMaxWidth( ) throws Exception
	{
		int iScreen = Toolkit.getDefaultToolkit().getScreenSize().width;
		m_controller.setImageWidthMax("" + iScreen / 2);
		doubleClick();
		BufferedImage img = capture();
		assertEquals(iScreen / 2, img.getWidth());
		// Height is checked within 1 pixel to allow for rounding; a 1920 by 1080 screen gives 960
		// by 540.
		assertEquals(Toolkit.getDefaultToolkit().getScreenSize().height / 2, img.getHeight(), 1);
		// Lets the events queued so far run, so the label shows the new file name before it is
		// read.
		SwingUtilities.invokeAndWait(( ) -> { });
		assertEquals("00000042.jpg", ((JLabel) m_view.getContentPane().getComponent(0)).getText());
	}

	@Test
	void activeWindowOnly( ) throws Exception
	{
		modes(false, true, false, false);
		// A limit far above any screen width, so the capture is not scaled.
		m_controller.setImageWidthMax("100000");
		waitFor(m_view::isFocused, 5000);
		// An extra pause after focus, before the capture reads the foreground window.
		Thread.sleep(300);
		doubleClick();
		BufferedImage img = capture();
		// The main window's own area, inside the window manager's frame, as xwininfo gives it.
		assertEquals(m_view.getRootPane().getSize(), new java.awt.Dimension(img.getWidth(), img.getHeight()));
	}

	@Test
	void draggedRegionConfirmedWithEnterAndEscCancels( ) throws Exception
	{
		modes(false, false, true, false);
		m_controller.setImageWidthMax("100000");
		doubleClick();
		// The controller counts as working from the double-click until the region is confirmed or
		// cancelled.
		assertTrue(m_controller.getWorking());
		waitFor(( ) -> showing(CL_RegionSelector.class), 5000);
		m_controller.stopCaptureVideo(); // no video running: nothing happens
		assertTrue(m_controller.getWorking());
		Thread.sleep(500);
		// A drag from 100,100 to 300,220 through a middle point selects 200 by 120 pixels, the
		// size asserted below.
		m_robot.mouseMove(100, 100);
		m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mouseMove(200, 160);
		m_robot.mouseMove(300, 220);
		m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		key(KeyEvent.VK_ENTER);
		waitFor(( ) -> !m_controller.getWorking(), 5000);
		BufferedImage img = capture();
		assertEquals(200, img.getWidth());
		assertEquals(120, img.getHeight());

		// Second run: Escape closes the selector and ends the work without a file, so only the
		// first capture remains.
		doubleClick();
		waitFor(( ) -> showing(CL_RegionSelector.class), 5000);
		Thread.sleep(500);
		key(KeyEvent.VK_ESCAPE);
		waitFor(( ) -> !m_controller.getWorking() && !showing(CL_RegionSelector.class), 5000);
		assertEquals(1, m_dir.toFile().list().length);
	}

	private void key(int _iKey) throws Exception
	{
		m_robot.keyPress(_iKey);
		m_robot.keyRelease(_iKey);
	}

	@Test
	void fixedRegionConfirmedWithDoubleClickHasTheFixedSize( ) throws Exception
	{
		modes(false, false, false, true);
		m_controller.setImageWidthMax("100000");
		// The fixed size is 160 by 90; the captured image must have it wherever the click lands.
		m_controller.setRegionWidthHeight("160", "90");
		doubleClick();
		waitFor(( ) -> showing(CL_RegionFixed.class), 5000);
		Thread.sleep(500);
		m_robot.mouseMove(50, 60);
		m_robot.mouseMove(60, 70);
		// Two presses 40 ms apart by the auto-delay make the double-click that confirms the
		// region.
		m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		m_robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor(( ) -> !m_controller.getWorking(), 5000);
		BufferedImage img = capture();
		assertEquals(160, img.getWidth());
		assertEquals(90, img.getHeight());
	}

	@Test
	void withoutTheKeyHookNoFixedRegionOverlayIsLeftOpen( ) throws Exception
	{
		modes(false, false, false, true);
		// The hook's library is loaded first; then the hook is refused, as without the right to
		// read the keyboard: the display it opens does not exist.
		GlobalScreen.isNativeHookRegistered();
		String display = System.getenv("DISPLAY");
		// The C library's setenv changes the process environment the native hook reads, which Java
		// cannot set; finally restores it even when the wait fails.
		LibC.INSTANCE.setenv("DISPLAY", ":98", 1);
		try
		{
			doubleClick();
			waitFor(( ) -> !m_controller.getWorking(), 5000);
		}
		finally { LibC.INSTANCE.setenv("DISPLAY", display, 1); }
		// Neither the fixed-region overlay nor a capture file may remain when the hook fails.
		assertFalse(showing(CL_RegionFixed.class));
		assertEquals(0, m_dir.toFile().list().length);
	}

	@Test
	void videoStartedFromItsDialogStopsOnDoubleClick( ) throws Exception
	{
		Object dlg = m_controller.getVideoCreationDialog();
		File video = m_dir.resolve("clip.mov").toFile();
		// The dialog's fields are filled and Save clicked on the event thread; checked exceptions
		// from the field lookups are wrapped so the lambda can throw them.
		SwingUtilities.invokeAndWait(( ) -> {
			try
			{
				((JTextField) CL_MessageAnswerer.field(dlg, "m_txtRate")).setText("0,25");
				((JTextField) CL_MessageAnswerer.field(dlg, "m_txtFileNameVideo")).setText(video.getPath());
				((JButton) CL_MessageAnswerer.field(dlg, "m_btnSave")).doClick();
			}
			catch (Exception e) { throw new RuntimeException(e); }
		});
		assertTrue(m_controller.getWorking());
		// Leaves time for several frames; at least three are expected below.
		Thread.sleep(1200);
		// The Timer, centred and on top, leaves the main window free for the stopping double-click.
		waitFor(( ) -> showing(Time.CL_Timer.class), 3000);
		for (Window w : Window.getWindows())
			if (w instanceof Time.CL_Timer && w.isShowing()) assertFalse(w.getBounds().intersects(m_view.getBounds()), w.getBounds() + " " + m_view.getBounds());
		doubleClick();
		// Stopping is immediate, while the video suite stays on until the file has been built.
		assertFalse(m_controller.getWorking());
		assertTrue(m_controller.getCreateVideoSuite());
		// Frames are kept in a folder named after the video plus _TEMP, numbered from
		// 00000001.jpg, each as wide as the screen.
		String[] frames = new File(video.getPath() + "_TEMP").list();
		assertTrue(frames.length >= 3, "" + frames.length);
		for (int i = 1; i <= frames.length; i++)
		{
			BufferedImage img = ImageIO.read(new File(video.getPath() + "_TEMP", String.format("%08d", i) + ".jpg"));
			assertEquals(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()).width, img.getWidth());
		}
		// The dialog builds the file off the event thread and ends the video suite, whatever its answer.
		CL_MessageAnswerer answer = new CL_MessageAnswerer();
		// Up to 60 s for the file build to end the suite; the answerer is interrupted afterwards.
		waitFor(( ) -> !m_controller.getCreateVideoSuite(), 60000);
		answer.interrupt();
	}

	@Test
	void rightClickOpensTheMenuWithEveryItem( ) throws Exception
	{
		Rectangle r = m_view.getContentPane().getBounds();
		r.setLocation(m_view.getContentPane().getLocationOnScreen());
		// Near the left edge: the window is at the bottom right and the menu opens to the cursor's right.
		r.width = 40;
		m_robot.mouseMove((int) r.getCenterX(), (int) r.getCenterY());
		m_robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		m_robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		waitFor(( ) -> m_popup.isShowing(), 3000);
		// Opened above the cursor, in screen coordinates (the window is not at 0,0).
		assertEquals((int) r.getCenterX(), m_popup.getLocationOnScreen().x);
		assertEquals((int) r.getCenterY(), m_popup.getLocationOnScreen().y + m_popup.getHeight());
		String l = CL_Application.m_sLang;
		String[] expected = { CL_Translations.translateByID(13, l), CL_Translations.translateByID(12, l), CL_Translations.translateByID(11, l),
				CL_Translations.translateByID(92, l), CL_Translations.titleByID(93, l), CL_Translations.titleByID(70, l), CL_Translations.titleByID(67, l),
				CL_Translations.titleByID(51, l), CL_Translations.titleByID(35, l), CL_Translations.translateByID(120, l), CL_Translations.translateByID(121, l) };
		// Only buttons are counted, so separators are skipped; i must reach 11, which also rules
		// out extra items.
		int i = 0;
		for (Component c : m_popup.getComponents())
			if (c instanceof AbstractButton) assertEquals(expected[i++], ((AbstractButton) c).getText());
		assertEquals(expected.length, i);
		// By default full screen is ticked and active window is not.
		assertTrue(((JCheckBoxMenuItem) m_popup.getComponent(0)).isSelected());
		assertFalse(((JCheckBoxMenuItem) m_popup.getComponent(1)).isSelected());
	}

	@Test
	void deleteItemShowsTheCountsOfEachType( ) throws Exception
	{
		// Two JPG, one PNG and one text file; the text file must not be counted.
		for (String s : new String[] { "a.jpg", "b.jpg", "c.png", "d.txt" }) Files.writeString(m_dir.resolve(s), "x");
		// invokeLater, as the modal dialog would hold an invokeAndWait until it closes.
		SwingUtilities.invokeLater(( ) -> ((JMenuItem) m_popup.getComponent(7)).doClick());
		waitFor(( ) -> showing(CL_DeleteFilesPopupDialog.class), 5000);
		for (Window w : Window.getWindows())
			if (w instanceof CL_DeleteFilesPopupDialog && w.isShowing())
			{
				// The first component of the first panel in the dialog's content pane holds the
				// summary text.
				JLabel label = (JLabel) ((Container) ((JDialog) w).getContentPane().getComponent(0)).getComponent(0);
				assertTrue(label.getText().endsWith("BMP(0), JPG(2), GIF(0), PNG(1)"), label.getText());
				// Hiding the dialog ends its modal wait and frees the event thread for close().
				SwingUtilities.invokeAndWait(( ) -> w.setVisible(false));
			}
	}
}
