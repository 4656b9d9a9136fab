/*
 * Shows a full-screen, always-on-top borderless window over a frozen capture of the default screen
 * size and lets the user drag out a rectangle on it, returning the rectangle through a callback.
 * selectRegion builds the window on the Swing thread, and the constructor captures the screen
 * before the window is ever shown. Mouse listeners write dragStart and selection, which the
 * painter and the global key listener read. Native key events are dispatched on the Swing thread,
 * so no locking is used. Enter or a double click confirms, Esc cancels, and both paths tear down
 * the key hook before the callback runs.
 */
package Region;

import Application.CL_Application;
import Application.Model.CL_Translations;

import com.github.kwhat.jnativehook.GlobalScreen;
import com.github.kwhat.jnativehook.NativeHookException;
import com.github.kwhat.jnativehook.dispatcher.SwingDispatchService;
import com.github.kwhat.jnativehook.keyboard.NativeKeyEvent;
import com.github.kwhat.jnativehook.keyboard.NativeKeyListener;

import java.awt.AWTException;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class CL_RegionSelector extends JWindow implements NativeKeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * onSelected receives the even-sized rectangle from normalizeRect, in screen coordinates,
	 * because the window sits at 0,0 with the screen's size.
	 */
	public interface SelectionCallback {
		void onSelected(Rectangle region);

		void onCancelled();
	}

	private final SelectionCallback callback;
	private final BufferedImage screenshot;
	/**
	 * Point of the latest mouse press; each new drag is measured from here.
	 */
	private Point dragStart;
	/**
	 * Raw drag rectangle, null until the first drag event; a press without a drag leaves the
	 * previous one in place.
	 */
	private Rectangle selection;
	// True once the global key hook is registered
	private boolean keyHook = false;

	/**
	 * Translucent black laid over the whole capture so that the unselected area looks dimmed.
	 */
	private static final Color OVERLAY = new Color(0, 0, 0, 80);
	private static final Color SEL_FILL = new Color(100, 180, 255, 40);
	private static final Color SEL_BORDER = new Color(80, 160, 255, 220);
	private static final Color RULE_COLOR = new Color(225, 225, 225);
	private static final Font INFO_FONT = new Font("Arial", Font.BOLD, 12);

	public CL_RegionSelector(SelectionCallback callback) {
		this.callback = callback;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

		try {
			Robot robot = new Robot();
			// An AWTException is rethrown unchecked, so construction fails and neither callback
			// method runs.
			screenshot = robot.createScreenCapture(new Rectangle(screen));
		} catch (AWTException e) {
			throw new RuntimeException(e);
		}

		setSize(screen);
		setLocation(0, 0);
		setAlwaysOnTop(true);

		JPanel panel = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

				g2.drawImage(screenshot, 0, 0, null);
				g2.setColor(OVERLAY);
				g2.fillRect(0, 0, getWidth(), getHeight());

				if (selection != null && selection.width > 0 && selection.height > 0) {
					Rectangle sel = normalizeRect(selection);

					// Redraws the selected part of the capture 1:1 over the dimming overlay, so
					// the chosen area appears undimmed.
					g2.drawImage(screenshot, sel.x, sel.y, sel.x + sel.width, sel.y + sel.height, sel.x, sel.y, sel.x + sel.width, sel.y + sel.height, null);

					g2.setColor(SEL_FILL);
					// The 0.5 alpha multiplies SEL_FILL's own alpha of 40, which gives a very
					// light tint.
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
					g2.fillRect(sel.x, sel.y, sel.width, sel.height);

					g2.setColor(SEL_BORDER);
					g2.setStroke(new BasicStroke(2f));
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
					g2.drawRect(sel.x, sel.y, sel.width, sel.height);

					// Full opacity is restored so the handles, guides and label are not drawn at
					// half strength.
					g2.setComposite(AlphaComposite.SrcOver);
					drawHandles(g2, sel);
					g2.setComposite(AlphaComposite.SrcOver);
					drawRuleOfThirds(g2, sel);

					g2.setComposite(AlphaComposite.SrcOver);
					drawDimensionLabel(g2, sel);

					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
					drawInstructions(g2);
				} else {
					drawCrosshair(g2);
					drawInitialInstructions(g2);
				}
			}

			private void drawHandles(Graphics2D g2, Rectangle r) {
				int hs = 8;
				// Eight points: the four corners and the four edge midpoints, clockwise from the
				// top-left.
				int[][] pts = { { r.x, r.y }, { r.x + r.width / 2, r.y }, { r.x + r.width, r.y },
						{ r.x + r.width, r.y + r.height / 2 }, { r.x + r.width, r.y + r.height },
						{ r.x + r.width / 2, r.y + r.height }, { r.x, r.y + r.height }, { r.x, r.y + r.height / 2 } };

				g2.setColor(Color.WHITE);
				for (int[] p : pts) {
					// Subtracting hs/2 (4) centres each 8 px square on its point; it is filled
					// white, then outlined, and the colour is reset for the next handle.
					g2.fillRect(p[0] - hs / 2, p[1] - hs / 2, hs, hs);
					g2.setColor(SEL_BORDER);
					g2.drawRect(p[0] - hs / 2, p[1] - hs / 2, hs, hs);
					g2.setColor(Color.WHITE);
				}
			}

			private void drawRuleOfThirds(Graphics2D g2, Rectangle r) {
				g2.setColor(RULE_COLOR);
				g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
						new float[] { 4f, 4f }, 0f));
				// Integer thirds: for a width of 301, w3 is 100, so the lines fall at x+100 and
				// x+200.
				int w3 = r.width / 3, h3 = r.height / 3;
				g2.drawLine(r.x + w3, r.y, r.x + w3, r.y + r.height);
				g2.drawLine(r.x + 2 * w3, r.y, r.x + 2 * w3, r.y + r.height);
				g2.drawLine(r.x, r.y + h3, r.x + r.width, r.y + h3);
				g2.drawLine(r.x, r.y + 2 * h3, r.x + r.width, r.y + 2 * h3);
				// The dashed stroke is replaced so that later drawing is solid.
				g2.setStroke(new BasicStroke(1f));
			}

			private void drawDimensionLabel(Graphics2D g2, Rectangle r) {
				String text = r.width + " × " + r.height + " px";
				g2.setFont(INFO_FONT);
				FontMetrics fm = g2.getFontMetrics();
				// The label box has 8 px of padding on each side of the text and 4 px above and
				// below it.
				int tw = fm.stringWidth(text) + 16;
				int th = fm.getHeight() + 8;
				int tx = r.x + (r.width - tw) / 2;
				int ty = r.y - th - 6;
				// If the box would sit above the screen's top edge, it moves below the selection
				// instead; with r.y = 10 and th = 23, ty = 10 - 23 - 6 = -19, so the box is placed
				// at r.y + r.height + 6.
				if (ty < 4)
					ty = r.y + r.height + 6;

				g2.setColor(new Color(20, 20, 20, 200));
				g2.fillRoundRect(tx, ty, tw, th, 6, 6);
				g2.setColor(SEL_BORDER);
				g2.setStroke(new BasicStroke(1f));
				g2.drawRoundRect(tx, ty, tw, th, 6, 6);
				g2.setColor(Color.WHITE);
				g2.drawString(text, tx + 8, ty + fm.getAscent() + 4);
			}

			private void drawInstructions(Graphics2D g2) {
				String[] lines = new String[] {
						"Enter  —  " + CL_Translations.translateByID(116, CL_Application.m_sLang),
						"Esc  —  " + CL_Translations.translateByID(32, CL_Application.m_sLang) };
				g2.setFont(INFO_FONT);
				FontMetrics fm = g2.getFontMetrics();
				int padding = 10;
				int lineH = fm.getHeight() + 4;
				int w = 160;
				int h = lineH * lines.length + padding * 2;
				// A fixed 160 px wide box anchored 20 px from the bottom-right corner; its height
				// grows with the number of lines plus 10 px padding above and below.
				int x = getWidth() - w - 20;
				int y = getHeight() - h - 20;

				g2.setColor(new Color(20, 20, 20, 200));
				g2.fillRoundRect(x, y, w, h, 8, 8);
				g2.setColor(Color.WHITE);
				for (int i = 0; i < lines.length; i++) {
					g2.drawString(lines[i], x + padding, y + padding + fm.getAscent() + i * lineH);
				}
			}

			private void drawCrosshair(Graphics2D g2) {
				PointerInfo pi = MouseInfo.getPointerInfo();
				// getPointerInfo can return null, in which case no crosshair is drawn.
				if (pi == null)
					return;
				Point mp = pi.getLocation();
				g2.setColor(new Color(100, 180, 255, 180));
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f,
						new float[] { 6f, 4f }, 0f));
				// Pointer coordinates are screen coordinates, which match panel coordinates
				// because the window covers the screen from 0,0.
				g2.drawLine(0, mp.y, getWidth(), mp.y);
				g2.drawLine(mp.x, 0, mp.x, getHeight());
			}

			private void drawInitialInstructions(Graphics2D g2) {
				String[] lines = { CL_Translations.translateByID(113, CL_Application.m_sLang),
						CL_Translations.translateByID(114, CL_Application.m_sLang) };
				g2.setFont(new Font("SansSerif", Font.BOLD, 18));
				FontMetrics fm = g2.getFontMetrics();
				int y = getHeight() / 2 - 30;
				for (String line : lines) {
					int x = (getWidth() - fm.stringWidth(line)) / 2;
					g2.setColor(new Color(0, 0, 0, 160));
					// A black copy offset by 2 px acts as a drop shadow under the white text.
					g2.drawString(line, x + 2, y + 2);
					g2.setColor(Color.WHITE);
					g2.drawString(line, x, y);
					y += fm.getHeight() + 10;
					// Only the first line uses the bold 18 pt font; every later line is plain 14
					// pt, and the advance above uses the metrics of the line just drawn.
					g2.setFont(new Font("SansSerif", Font.PLAIN, 14));
					fm = g2.getFontMetrics();
				}
			}
		};

		panel.setOpaque(false);
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		setContentPane(panel);

		panel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dragStart = e.getPoint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Only selections larger than 5 px on both sides trigger a repaint on release.
				if (selection != null && selection.width > 5 && selection.height > 5)
					panel.repaint();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click confirms whatever selection already exists, since clicking
				// without dragging does not change it.
				if (e.getClickCount() == 2 && selection != null)
					confirm();
			}
		});

		panel.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragStart != null) {
					// Rectangle.add grows the zero-size rectangle at dragStart into the bounding
					// box of both points, so x and y stay top-left and the sizes stay non-negative
					// whichever way the user drags.
					selection = new Rectangle(dragStart);
					selection.add(e.getPoint());
					panel.repaint();
				}
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				// Repaints only before any selection exists, so that the crosshair follows the
				// pointer.
				if (selection == null)
					panel.repaint();
			}
		});

		// Delivers native key events on the Swing event thread, where the listener can safely
		// touch selection and the window.
		GlobalScreen.setEventDispatcher(new SwingDispatchService());
		// If registering fails, a stack trace is printed and selectRegion does not open the window,
		// since Enter and Esc would then do nothing.
		try {
			GlobalScreen.registerNativeHook();
			keyHook = true;
		} catch (NativeHookException e) {
			e.printStackTrace();
		}
		// The listener is added even when registering fails; close removes it again.
		GlobalScreen.addNativeKeyListener(this);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				panel.requestFocusInWindow();
			}
		});
	}

	private void confirm() {
		// The selection is normalized before close disposes the window, and the overlay is hidden
		// and the hook removed before the caller gets the rectangle.
		Rectangle norm = normalizeRect(selection);
		close();
		callback.onSelected(norm);
	}

	public void shutdownKeys() {
		try {
			// If unregistering fails, the stack trace is printed and the listener is still
			// removed.
			GlobalScreen.unregisterNativeHook();
		} catch (NativeHookException e1) {
			e1.printStackTrace();
		}
		GlobalScreen.removeNativeKeyListener(this);
		System.runFinalization();
	}

	private void close() {
		this.setVisible(false);
		shutdownKeys();

		this.dispose();
	}

	/**
	 * Ensures both dimensions are even by rounding down to the nearest even number.
	 *
	 * @param r the input rectangle
	 * @return a new Rectangle with even width and even height
	 */
	private static Rectangle normalizeRect(Rectangle r) {
		int evenW = Math.abs(r.width) & ~1; // clear lowest bit → always even
		int evenH = Math.abs(r.height) & ~1;

		// With the non-negative rectangles produced by dragging, this keeps r.x and r.y; a 301 × 7
		// selection becomes 300 × 6, and a 1 px side becomes 0.
		int x = Math.min(r.x, r.x + evenW);
		int y = Math.min(r.y, r.y + evenH);
		return new Rectangle(x, y, evenW, evenH);
	}

	public static void selectRegion(SelectionCallback callback) {
		// Returns at once; the result arrives later through the callback, on the Swing thread.
		SwingUtilities.invokeLater(() -> {
			CL_RegionSelector sel = new CL_RegionSelector(callback);
			// Without the key hook Esc could never cancel the overlay: it is not shown and the
			// caller is told that the selection is cancelled.
			if (sel.keyHook) {
				sel.setVisible(true);
			} else {
				sel.close();
				callback.onCancelled();
			}
		});
	}

	/**
	 * Only key releases act; pressed and typed events are ignored.
	 */
	@Override
	public void nativeKeyPressed(NativeKeyEvent e) {
	}

	@Override
	public void nativeKeyReleased(NativeKeyEvent e) {
		// The hook is global, so Esc or Enter is caught even while another window has the focus.
		if (e.getKeyCode() == NativeKeyEvent.VC_ESCAPE) {
			close();
			callback.onCancelled();
		}
		// Enter does nothing until a drag has created a selection.
		if (e.getKeyCode() == NativeKeyEvent.VC_ENTER && selection != null) {
			confirm();
		}
	}

	@Override
	public void nativeKeyTyped(NativeKeyEvent e) {
	}
}
