/*
 * Shows a full-screen, always-on-top overlay over a frozen screenshot, in which a rectangle of
 * fixed width and height follows the mouse pointer. Enter or a double-click confirms and reports
 * the rectangle; Esc cancels. selectRegion builds the window on the Swing event thread. The
 * constructor captures the screen, installs the painting panel and the mouse listeners, and
 * registers a global native key hook; the window is shown only when that hook registered. Mouse
 * movement replaces the shared selection field that the panel paints, and both confirm and the Esc
 * handler call close before they invoke the callback.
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

/**
 * A borderless window that is itself the native key listener, so it receives Enter and Esc through
 * the global hook rather than through Swing key events.
 */
public class CL_RegionFixed extends JWindow implements NativeKeyListener
{
    private static final long serialVersionUID = 1L;

    // ── Callback ──────────────────────────────────────────────────────────────
    public interface SelectionCallback
    {
        /**
         * Receives the normalized rectangle in panel coordinates, which match screen coordinates
         * because the window sits at 0,0 and has the screen's size.
         */
        void onSelected(Rectangle rect);
        /**
         * Called after Esc, or by selectRegion when the key hook could not be registered.
         */
        void onCancelled();
    }

    private final SelectionCallback callback;
    /**
     * Captured once in the constructor, so later changes on the real screen never appear in the
     * overlay.
     */
    private final BufferedImage     screenshot;
    private Point                   dragStart;
    /**
     * Null until the first mouse move; after that its origin is the last pointer position and its
     * size is always iWidth by iHeight.
     */
    private Rectangle               selection;

    /**
     * The fixed selection size in pixels, as passed to selectRegion.
     */
    private int iWidth = 0;
    private int iHeight = 0;
    // True once the global key hook is registered
    private boolean keyHook = false;

    /**
     * An alpha of 80 out of 255 dims the whole screenshot; only the selected area is redrawn
     * without it.
     */
    private static final Color OVERLAY = new Color(0, 0, 0, 80);
    private static final Color SEL_FILL = new Color(100, 180, 255, 40);
    private static final Color SEL_BORDER = new Color(80, 160, 255, 220);
    private static final Color RULE_COLOR = new Color(225, 225, 225);
    private static final Font INFO_FONT = new Font("Arial", Font.BOLD, 12);

    public CL_RegionFixed(SelectionCallback callback, int _iWidth, int _iHeight)
    {
        this.callback = callback;
        iWidth = _iWidth;
        iHeight = _iHeight;

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

        // Capture screen before the overlay is shown
        try
        {
            Robot robot = new Robot();
            screenshot = robot.createScreenCapture(new Rectangle(screen));
        }
        catch (AWTException e)
        {
            // Rethrown unchecked, so the task in selectRegion fails and neither callback method is
            // called.
            throw new RuntimeException(e);
        }

        setSize(screen);
        setLocation(0, 0);
        setAlwaysOnTop(true);

        JPanel panel = new JPanel()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g)
            {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                // 1. Draw frozen screenshot
                g2.drawImage(screenshot, 0, 0, null);

                // 2. Darkening overlay
                g2.setColor(OVERLAY);
                g2.fillRect(0, 0, getWidth(), getHeight());

                // With a fixed size of zero in either dimension this is never true, and only the
                // crosshair and the first hints are drawn.
                if (selection != null && selection.width > 0 && selection.height > 0)
                {
                    Rectangle sel = normalizeRect(selection);
                    // The selection area shows the screenshot without the darkening
                    g2.drawImage(screenshot, sel.x, sel.y, sel.x + sel.width, sel.y + sel.height, sel.x, sel.y, sel.x + sel.width, sel.y + sel.height, null);
                    // 3. Tint the selection
                    g2.setColor(SEL_FILL);
                    // The composite's 0.5 multiplies the colour's own alpha, so the tint at alpha
                    // 40 lands at about 20 out of 255.
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g2.fillRect(sel.x, sel.y, sel.width, sel.height);

                    // 4. Selection border
                    g2.setColor(SEL_BORDER);
                    g2.setStroke(new BasicStroke(2f));
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                    g2.drawRect(sel.x, sel.y, sel.width, sel.height);

                    // 5. 8 handles
                    g2.setComposite(AlphaComposite.SrcOver);
                    drawHandles(g2, sel);

                    // 6. Rule of thirds
                    g2.setComposite(AlphaComposite.SrcOver);
                    drawRuleOfThirds(g2, sel);

                    // 7. Dimension label
                    g2.setComposite(AlphaComposite.SrcOver);
                    drawDimensionLabel(g2, sel);

                    // 8. Key instructions
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                    drawInstructions(g2);

                }
                else
                {
                    // No selection yet — show crosshair and instructions
                    drawCrosshair(g2);
                    drawInitialInstructions(g2);
                }
            }

            // ── Helpers ───────────────────────────────────────────────────────

            private void drawHandles(Graphics2D g2, Rectangle r)
            {
                // Handle squares are hs pixels wide and centred on the four corners and four edge
                // midpoints, clockwise from the top-left. For a selection at (100,100) sized
                // 200x80, the top-middle handle is drawn from (196,96) as an 8x8 square.
                int hs = 8;
                int[][] pts =
                { { r.x, r.y }, { r.x + r.width / 2, r.y }, { r.x + r.width, r.y }, { r.x + r.width, r.y + r.height / 2 }, { r.x + r.width, r.y + r.height }, { r.x + r.width / 2, r.y + r.height }, { r.x, r.y + r.height }, { r.x, r.y + r.height / 2 }, };
                g2.setColor(Color.WHITE);
                for (int[] p : pts)
                {
                    g2.fillRect(p[0] - hs / 2, p[1] - hs / 2, hs, hs);
                    // Each handle is filled white and outlined in the border colour; the colour
                    // goes back to white for the next fill.
                    g2.setColor(SEL_BORDER);
                    g2.drawRect(p[0] - hs / 2, p[1] - hs / 2, hs, hs);
                    g2.setColor(Color.WHITE);
                }
            }

            private void drawRuleOfThirds(Graphics2D g2, Rectangle r)
            {
                g2.setColor(RULE_COLOR);
                // A 0.5 px line dashed 4 on, 4 off.
                g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]
                { 4f, 4f }, 0f));
                // Integer division, so a width of 200 gives w3 = 66 and vertical guides at x+66
                // and x+132.
                int w3 = r.width / 3;
                int h3 = r.height / 3;
                g2.drawLine(r.x + w3, r.y, r.x + w3, r.y + r.height);
                g2.drawLine(r.x + 2 * w3, r.y, r.x + 2 * w3, r.y + r.height);
                g2.drawLine(r.x, r.y + h3, r.x + r.width, r.y + h3);
                g2.drawLine(r.x, r.y + 2 * h3, r.x + r.width, r.y + 2 * h3);
                // Restores a solid stroke so later drawing is not dashed.
                g2.setStroke(new BasicStroke(1f));
            }

            private void drawDimensionLabel(Graphics2D g2, Rectangle r)
            {
                String text = r.width + " × " + r.height + " px";
                g2.setFont(INFO_FONT);
                FontMetrics fm = g2.getFontMetrics();
                // Adds 8 px of padding on each side and 4 px above and below the text.
                int tw = fm.stringWidth(text) + 16;
                int th = fm.getHeight() + 8;
                // Centred over the selection; a label wider than the selection sticks out equally
                // on both sides.
                int tx = r.x + (r.width - tw) / 2;
                int ty = r.y - th - 6;
                // The label sits 6 px above the selection unless its top would fall within 4 px of
                // the screen's top edge, in which case it moves below. For example, with r.y = 10
                // and th = 23, ty would be -19, so it becomes 10 + height + 6.
                if (ty < 4) ty = r.y + r.height + 6;
                g2.setColor(new Color(20, 20, 20, 200));
                g2.fillRoundRect(tx, ty, tw, th, 6, 6);
                g2.setColor(SEL_BORDER);
                g2.setStroke(new BasicStroke(1f));
                g2.drawRoundRect(tx, ty, tw, th, 6, 6);
                g2.setColor(Color.WHITE);
                // The baseline is placed at ascent plus the 4 px top padding, so the text sits
                // inside the rounded box.
                g2.drawString(text, tx + 8, ty + fm.getAscent() + 4);
            }

            private void drawInstructions(Graphics2D g2)
            {
                // The hint wording is looked up by numeric ID in the language held by
                // CL_Application.m_sLang.
                String[] lines =
                { "Enter  —  " + CL_Translations.translateByID(116, CL_Application.m_sLang), "Esc  —  " + CL_Translations.translateByID(32, CL_Application.m_sLang) };
                g2.setFont(INFO_FONT);
                FontMetrics fm = g2.getFontMetrics();
                int padding = 10;
                int lineH = fm.getHeight() + 4;
                // The box width is fixed at 160 whatever the text width, and the box sits 20 px in
                // from the bottom-right corner.
                int w = 160;
                // For example, with a font height of 15, each line takes 19 px and two lines plus
                // padding give a box 58 px high.
                int h = lineH * lines.length + padding * 2;
                int x = getWidth() - w - 20;
                int y = getHeight() - h - 20;
                g2.setColor(new Color(20, 20, 20, 200));
                g2.fillRoundRect(x, y, w, h, 8, 8);
                g2.setColor(Color.WHITE);
                for (int i = 0; i < lines.length; i++)
                    g2.drawString(lines[i], x + padding, y + padding + fm.getAscent() + i * lineH);
            }

            private void drawCrosshair(Graphics2D g2)
            {
                PointerInfo pi = MouseInfo.getPointerInfo();
                // Nothing is drawn when no pointer information is available.
                if (pi == null) return;
                Point mp = pi.getLocation();
                g2.setColor(new Color(100, 180, 255, 180));
                g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]
                { 6f, 4f }, 0f));
                // The dashed lines span the whole panel through the pointer position read at paint
                // time.
                g2.drawLine(0, mp.y, getWidth(), mp.y);
                g2.drawLine(mp.x, 0, mp.x, getHeight());
            }

            private void drawInitialInstructions(Graphics2D g2)
            {
                String[] lines =
                { CL_Translations.translateByID(113, CL_Application.m_sLang), CL_Translations.translateByID(114, CL_Application.m_sLang) };
                // The first line is bold at 18 pt; the font switches to plain 14 pt at the end of
                // each pass, so every later line uses the smaller font.
                g2.setFont(new Font("SansSerif", Font.BOLD, 18));
                FontMetrics fm = g2.getFontMetrics();
                int y = getHeight() / 2 - 30;
                for (String line : lines)
                {
                    int x = (getWidth() - fm.stringWidth(line)) / 2;
                    g2.setColor(new Color(0, 0, 0, 160));
                    // A dark copy offset by 2 px serves as a drop shadow under the white text.
                    g2.drawString(line, x + 2, y + 2);
                    g2.setColor(Color.WHITE);
                    g2.drawString(line, x, y);
                    y += fm.getHeight() + 10;
                    g2.setFont(new Font("SansSerif", Font.PLAIN, 14));
                    fm = g2.getFontMetrics();
                }
            }
        };

        // Non-opaque, so Swing does not clear the background before paintComponent draws the
        // screenshot over the whole area.
        panel.setOpaque(false);
        panel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        setContentPane(panel);

        // ── Mouse ─────────────────────────────────────────────────────────────
        panel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Repaints only when the current rectangle is larger than 5 px in both directions.
                if (selection != null && selection.width > 5 && selection.height > 5) panel.repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click confirms once any selection exists; confirm still rejects
                // rectangles under 4 px.
                if (e.getClickCount() == 2 && selection != null) confirm();
            }
        });

        panel.addMouseMotionListener(new MouseMotionAdapter()
        {
            @Override
            public void mouseDragged(MouseEvent e)
            {
            }

            @Override
            public void mouseMoved(MouseEvent e)
            {
                // Fixed-size selection follows the mouse
                dragStart = e.getPoint();
                // Anchored at its top-left on the pointer, so the rectangle extends right and down
                // and can run past the screen edge.
                selection = new Rectangle(dragStart.x, dragStart.y, iWidth, iHeight);
                panel.repaint();
            }
        });

        // ── Keyboard ──────────────────────────────────────────────────────────
        GlobalScreen.setEventDispatcher(new SwingDispatchService());

        try
        {
            GlobalScreen.registerNativeHook();
            keyHook = true;
        }
        catch (NativeHookException e)
        {
            // When registration fails, the stack trace is printed and selectRegion does not open the
            // window, since keys reach this class only through the global hook.
            e.printStackTrace();
        }

        // Added even when registration failed; in that case selectRegion calls close, which
        // removes it again.
        GlobalScreen.addNativeKeyListener(this);

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                // Gives the panel focus once the window is first shown.
                panel.requestFocusInWindow();
            }
        });
    }

    /**
     * Ignores a missing selection or one under 4 px in either direction, leaving the overlay open.
     * Otherwise the overlay is closed and the hook released before the caller is handed the
     * rectangle.
     */
    private void confirm()
    {
        if (selection == null || selection.width < 4 || selection.height < 4)
        {
            return;
        }

        Rectangle norm = normalizeRect(selection);

        close();
        callback.onSelected(norm);
    }

    /**
     * Failures while unregistering are printed rather than thrown, so the listener is still
     * removed afterwards.
     */
    public void shutdownKeys()
    {
        try
        {
            GlobalScreen.unregisterNativeHook();
        }
        catch (NativeHookException e1)
        {
            e1.printStackTrace();
        }
        GlobalScreen.removeNativeKeyListener(this);
        System.runFinalization();
    }

    private void close()
    {
        // Hides first, then releases the global hook, then frees the window's resources.
        setVisible(false);
        shutdownKeys();
        dispose();
    }

    /**
     * Turns a rectangle with negative width or height into one with a positive size covering the
     * same area. For example, (100,50,-30,20) becomes (70,50,30,20).
     */
    private static Rectangle normalizeRect(Rectangle r)
    {
        int x = Math.min(r.x, r.x + r.width);
        int y = Math.min(r.y, r.y + r.height);
        int w = Math.abs(r.width);
        int h = Math.abs(r.height);
        return new Rectangle(x, y, w, h);
    }

    // ── Entry point ───────────────────────────────────────────────────────────
    public static void selectRegion(final SelectionCallback callback, int _iWidth, int _iHeight)
    {
        // Returns at once; the window is built later on the Swing event thread and the outcome
        // arrives only through the callback.
        SwingUtilities.invokeLater(() ->
        {
            CL_RegionFixed sel = new CL_RegionFixed(callback, _iWidth, _iHeight);
            // Without the key hook Esc could never cancel the overlay: it is not shown and the
            // caller is told that the selection is cancelled.
            if (sel.keyHook) sel.setVisible(true);
            else
            {
                sel.close();
                callback.onCancelled();
            }
        });
    }

    @Override
    public void nativeKeyPressed(NativeKeyEvent e)
    {

    }

    @Override
    public void nativeKeyReleased(NativeKeyEvent e)
    {
        // Acts on key release. Esc closes the overlay and reports a cancellation.
        if (e.getKeyCode() == NativeKeyEvent.VC_ESCAPE)
        {
            close();
            callback.onCancelled();
        }

        // Enter only confirms; if confirm rejects the selection, the overlay stays open.
        if (e.getKeyCode() == NativeKeyEvent.VC_ENTER)
        {
            confirm();
        }
    }

    @Override
    public void nativeKeyTyped(NativeKeyEvent e)
    {
    }
}
