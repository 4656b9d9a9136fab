package ForegroundWindow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The class's own main prints the foreground window's rectangle, here a window of the
 * test's own placed off 0,0.
 */
class CL_NativeForegroundWindowTest
{
	@Test
	void mainPrintsTheForegroundWindow( ) throws Exception
	{
		JFrame frame = new JFrame("foreground");
		SwingUtilities.invokeAndWait(( ) -> { frame.setBounds(101, 170, 300, 260); frame.setVisible(true); frame.toFront(); });
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Point p;
		try
		{
			for (int i = 0; i < 50 && !frame.isFocused(); i++) Thread.sleep(100);
			Thread.sleep(300);
			// The window's own area on the screen, inside the window manager's frame.
			p = frame.getRootPane().getLocationOnScreen();
			System.setOut(new PrintStream(bytes, true));
			CL_NativeForegroundWindow.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
			SwingUtilities.invokeAndWait(frame::dispose);
		}
		assertTrue(bytes.toString().matches("(?s).*WindowRect\\[top=" + p.y + ", left=" + p.x + ", right=\\d+, bottom=\\d+, w=[1-9]\\d*, h=[1-9]\\d*\\].*"), p + " " + bytes);
	}
}
