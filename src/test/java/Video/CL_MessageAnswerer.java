package Video;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers Yes/OK to every JOptionPane the program opens (or closes its window while m_bClose is
 * set) and keeps "type:text" of each one.
 * Stopped (interrupt, join) after its test class, so that it answers no other test's dialog.
 */
public class CL_MessageAnswerer extends Thread
{
	final List<String> m_messages = Collections.synchronizedList(new ArrayList<String>());
	volatile boolean m_bClose = false;
	private final Set<JOptionPane> m_seen = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

	public CL_MessageAnswerer()
	{
		setDaemon(true);
		start();
	}

	public void run()
	{
		while (true)
		{
			for (Window w : Window.getWindows())
			{
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
				if (pane != null && m_seen.add(pane))
				{
					Object o = pane.getMessage();
					m_messages.add(pane.getMessageType() + ":" + (o instanceof JLabel ? ((JLabel) o).getText() : o));
					boolean close = m_bClose;
					SwingUtilities.invokeLater(() -> { if (close) w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)); else pane.setValue(JOptionPane.YES_OPTION); });
				}
			}
			try { Thread.sleep(100); } catch (InterruptedException e) { return; }
		}
	}

	/** Waits up to _lMs for a message beginning with _sStart. */
	boolean await(String _sStart, long _lMs) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + _lMs; System.currentTimeMillis() < end; Thread.sleep(100))
			synchronized (m_messages)
			{
				for (String s : m_messages)
					if (s.startsWith(_sStart)) return true;
			}
		return false;
	}

	private static JOptionPane find(Component _c)
	{
		if (_c instanceof JOptionPane) return (JOptionPane) _c;
		if (_c instanceof Container)
			for (Component c : ((Container) _c).getComponents())
				if (find(c) != null) return find(c);
		return null;
	}

	public static Object field(Object _o, String _sName) throws Exception
	{
		Field f = _o.getClass().getDeclaredField(_sName);
		f.setAccessible(true);
		return f.get(_o);
	}
}
