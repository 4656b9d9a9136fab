package ForegroundWindow;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CL_NativeForegroundWindow {

    // -----------------------------------------------------------------------
    // Classe représentant le rectangle de la fenêtre
    // -----------------------------------------------------------------------
    public static class WindowRect {
        public int top, left, right, bottom;

        public WindowRect() {}
        /**
         * The argument order is top, left, right, bottom, so callers pass y before x.
         */
        public WindowRect(int top, int left, int right, int bottom) {
            this.top    = top;
            this.left   = left;
            this.right  = right;
            this.bottom = bottom;
        }
        public int getWidth()  { return right  - left; }
        public int getHeight() { return bottom - top; }

        @Override
        public String toString() {
            return String.format("WindowRect[top=%d, left=%d, right=%d, bottom=%d, w=%d, h=%d]",
                    top, left, right, bottom, getWidth(), getHeight());
        }
    }

    // -----------------------------------------------------------------------
    // POINT D'ENTRÉE : dispatch selon l'OS
    // -----------------------------------------------------------------------

    /**
     * Retourne le rectangle de la fenêtre native actuellement au premier plan.
     * Fonctionne sur Windows, macOS, Linux et Solaris/Illumos.
     * En cas d'erreur, retourne le rectangle plein-écran.
     *
     * Pré-requis par OS :
     *   - Linux  : xdotool + xwininfo
     *   - Solaris: variable WINDOWID + xwininfo disponible dans le PATH
     *   - macOS  : osascript
     */
    public WindowRect getNativeForegroundWindow() {
        // Any exception from a platform branch falls back to the full-screen rectangle, so callers
        // always receive a rectangle and never null.
        try {
            if (Platform.isWindows()) {
                return getNativeForegroundWindowWindows();
            } else if (Platform.isMac()) {
                return getNativeForegroundWindowMacOS();
            } else if (Platform.isLinux()) {
                return getNativeForegroundWindowLinux();
            } else {
                // autres systèmes (Solaris, illumos, ...)
                return getNativeForegroundWindowSolaris();
            }
        } catch (Exception e) {
            System.err.println("[NativeForegroundWindow] Erreur : " + e.getMessage());
            return getFullScreenRect();
        }
    }

    // -----------------------------------------------------------------------
    // WINDOWS — API native via JNA + User32
    // -----------------------------------------------------------------------
    private WindowRect getNativeForegroundWindowWindows() {
        
        // Liste tous les handles de fenêtres natives visibles
        final ArrayList<WinDef.HWND> al = new ArrayList<WinDef.HWND>();

        // EnumWindows visits top-level windows in Z order, from top to bottom, always-on-top ones
        // first; the visible titled windows are kept.
        User32.INSTANCE.EnumWindows(new WinUser.WNDENUMPROC() {
            @Override
            public boolean callback(WinDef.HWND hWnd, Pointer lParam) {
                char[] windowText = new char[512];
                User32.INSTANCE.GetWindowText(hWnd, windowText, 512);
                WinUser.WINDOWINFO wi = new WinUser.WINDOWINFO();
                User32.INSTANCE.GetWindowInfo(hWnd, wi);
                // Both the style bit and IsWindowVisible must agree before a window is kept.
                boolean isVisible = ((wi.dwStyle & (WinUser.WS_VISIBLE)) == (WinUser.WS_VISIBLE))
                        && User32.INSTANCE.IsWindowVisible(hWnd);
                if (isVisible) {
                    String wText = Native.toString(windowText);
                    // Untitled windows are skipped because many visible helper windows have no
                    // title.
                    if (!wText.isEmpty()) {
                        al.add(hWnd);
                    }
                }
                // Returning false here would stop the enumeration after the first window.
                return true; // continue l'énumération
            }
        }, null);

        if (al.isEmpty()) return getFullScreenRect();
        
        // La fenêtre au premier plan si elle est dans la liste (une fenêtre toujours au-dessus peut
        // la précéder), sinon la première de la liste
        WinDef.HWND hWnd = User32.INSTANCE.GetForegroundWindow();
        WinDef.RECT rect = new WinDef.RECT();
        User32.INSTANCE.GetWindowRect(al.contains(hWnd) ? hWnd : al.get(0), rect);
        
        // fenêtre invalide (ex: fenêtre réduite)
        if (rect.top == -32000) return getFullScreenRect(); 
        return new WindowRect(rect.top, rect.left, rect.right, rect.bottom);
    }

    // -----------------------------------------------------------------------
    // macOS — AppleScript via osascript
    // -----------------------------------------------------------------------
    private WindowRect getNativeForegroundWindowMacOS() throws Exception {
        // AppleScript sur plusieurs lignes, passé en un seul argument -e
        String script = "tell application \"System Events\"\n"
                + "  set frontApp to first application process whose frontmost is true\n"
                + "  set frontWin to front window of frontApp\n"
                + "  set pos to position of frontWin\n"
                + "  set sz  to size     of frontWin\n"
                + "  return (item 1 of pos) & \",\" & (item 2 of pos) & \",\" &\n"
                + "         (item 1 of sz)  & \",\" & (item 2 of sz)\n"
                + "end tell";

        String output = runCommand("osascript", "-e", script).trim();
        // The AppleScript returns "x,y,w,h". The split also tolerates a space after each comma.
        String[] parts = output.split(",\\s*");
        if (parts.length < 4) {
            throw new Exception("Réponse AppleScript inattendue : " + output);
        }

        int x = Integer.parseInt(parts[0].trim());
        int y = Integer.parseInt(parts[1].trim());
        int w = Integer.parseInt(parts[2].trim());
        int h = Integer.parseInt(parts[3].trim());

        // Coordonnées aberrantes ou taille nulle = fenêtre hors écran ou invalide
        if (x < -10000 || y < -10000 || w <= 0 || h <= 0) {
            return getFullScreenRect();
        }

        // Example: x 100, y 50, w 800, h 600 gives top 50, left 100, right 900, bottom 650.
        return new WindowRect(y, x, x + w, y + h);
    }

    // -----------------------------------------------------------------------
    // Linux — xdotool (ID fenêtre) + xwininfo (géométrie)
    // -----------------------------------------------------------------------
    private WindowRect getNativeForegroundWindowLinux() throws Exception {
        // 1) Récupère l'ID de la fenêtre active
        String windowId = runCommand("xdotool", "getactivewindow").trim();
        // If xdotool finds no active window it normally exits non-zero, and runCommand has already
        // thrown. This check covers a zero exit with empty output.
        if (windowId.isEmpty()) {
            throw new Exception("xdotool n'a retourné aucun ID de fenêtre.");
        }

        // 2) Géométrie avec xwininfo
        String info = runCommand("xwininfo", "-id", windowId);
        return parseXwininfo(info);
    }

    // -----------------------------------------------------------------------
    // Solaris / illumos / Oracle Solaris / OpenSolaris
    // On utilise xwininfo sur la fenêtre du terminal courant via WINDOWID,
    // avec repli sur le rectangle plein-écran si xwininfo échoue.
    // -----------------------------------------------------------------------
    private WindowRect getNativeForegroundWindowSolaris() throws Exception {
        // "WINDOWID" est défini dans l'environnement par xterm et la majorité
        // des émulateurs X11 — contient l'ID de la fenêtre du terminal
        String windowId = System.getenv("WINDOWID");
        // Any xwininfo failure is only logged, so this method falls back to full screen instead of
        // throwing.
        if (windowId != null && !windowId.trim().isEmpty()) {
            try {
                String info = runCommand("xwininfo", "-id", windowId.trim());
                return parseXwininfo(info);
            } catch (Exception e) {
                // xwininfo peut être absent ou échouer
                System.err.println("[Solaris] xwininfo a échoué : " + e.getMessage());
            }
        }

        // Repli : on ne peut pas déterminer le rectangle de façon fiable
        // On retourne le rectangle plein-écran après avertissement
        System.err.println("[Solaris] Impossible de détecter la fenêtre active. "
                + "Utilisation du rectangle plein-écran.");
        return getFullScreenRect();
    }

    /**
     * Analyse la sortie de xwininfo et parse les coordonnées clés.
     *
     * Exemple de sortie xwininfo :
     *   Absolute upper-left X:  358
     *   Absolute upper-left Y:  184
     *   Width: 372
     *   Height: 700
     */
    private WindowRect parseXwininfo(String xwininfoOutput) throws Exception {
        int x = 0, y = 0, w = 0, h = 0;
        boolean foundX = false, foundY = false, foundW = false, foundH = false;

        // Only lines starting with these four labels are read. Relative-position and other
        // xwininfo lines are skipped.
        for (String line : xwininfoOutput.split("\n")) {
            String trimmed = line.trim();

            if (trimmed.startsWith("Absolute upper-left X:")) {
                // X and Y are read after the colon (the label holds a hyphen) and keep their minus
                // sign, so "Absolute upper-left X:  -8" parses to -8 for a window partly off screen.
                x      = Integer.parseInt(trimmed.substring(trimmed.indexOf(':') + 1).trim());
                foundX = true;
            } else if (trimmed.startsWith("Absolute upper-left Y:")) {
                y      = Integer.parseInt(trimmed.substring(trimmed.indexOf(':') + 1).trim());
                foundY = true;
            } else if (trimmed.startsWith("Width:")) {
                // Width and height keep digits only, because a size is never negative.
                w      = Integer.parseInt(trimmed.replaceAll("[^0-9]", ""));
                foundW = true;
            } else if (trimmed.startsWith("Height:")) {
                h      = Integer.parseInt(trimmed.replaceAll("[^0-9]", ""));
                foundH = true;
            }
        }

        // All four values must be present and the size positive. Otherwise the caller's catch
        // falls back to full screen.
        if (!foundX || !foundY || !foundW || !foundH || w <= 0 || h <= 0) {
            throw new Exception("xwininfo : géométrie incomplète ou invalide.\n" + xwininfoOutput);
        }

        return new WindowRect(y, x, x + w, y + h);
    }

    // -----------------------------------------------------------------------
    // Rectangle plein-écran (repli global)
    // -----------------------------------------------------------------------
    private WindowRect getFullScreenRect() {
        // This is the size of the default screen only, with the origin at 0,0.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        return new WindowRect(0, 0, (int) screen.getWidth(), (int) screen.getHeight());
    }

    // -----------------------------------------------------------------------
    // Exécute une commande et retourne sa sortie standard
    // -----------------------------------------------------------------------
    private String runCommand(String... cmd) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // stderr n'est pas fusionné dans stdout : seule la sortie standard est lue
        pb.redirectErrorStream(false);
        Process p = pb.start();

        StringBuilder sb = new StringBuilder();
        // All of stdout is read before waitFor. The returned text ends in "\n", so callers trim
        // it.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        }

        int exitCode = p.waitFor();
        // A non-zero exit throws even when some output was read.
        if (exitCode != 0) {
            throw new Exception("'" + cmd[0] + "' a retourné le code " + exitCode);
        }

        return sb.toString();
    }

    // -----------------------------------------------------------------------
    // DÉMONSTRATION
    // -----------------------------------------------------------------------
    public static void main(String[] args) {
        CL_NativeForegroundWindow nfw = new CL_NativeForegroundWindow();
        WindowRect rect = nfw.getNativeForegroundWindow();
        System.out.println("OS détecté  : " + System.getProperty("os.name"));
        System.out.println("Fenêtre     : " + rect);
    }
}
