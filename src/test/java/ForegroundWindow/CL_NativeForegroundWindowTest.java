package ForegroundWindow;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Job 12: the class's own main prints the foreground window's rectangle.
 */
class CL_NativeForegroundWindowTest
{
	@Test
	void mainPrintsTheForegroundWindow( )
	{
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try { CL_NativeForegroundWindow.main(new String[0]); }
		finally { System.setOut(out); }
		assertTrue(bytes.toString().matches("(?s).*WindowRect\\[top=-?\\d+, left=-?\\d+, right=\\d+, bottom=\\d+, w=[1-9]\\d*, h=[1-9]\\d*\\].*"), bytes.toString());
	}
}
