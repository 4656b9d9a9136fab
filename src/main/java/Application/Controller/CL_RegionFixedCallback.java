package Application.Controller;

import Region.CL_RegionFixed;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;

import javax.swing.SwingUtilities;

/**
 * Selection callback that takes a snapshot of a fixed region and starts the
 * save flow on the Swing thread.
 */
class CL_RegionFixedCallback implements CL_RegionFixed.SelectionCallback {
    final CL_Controller controller;

    /**
     * @param controller the owning controller
     */
    CL_RegionFixedCallback(CL_Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onSelected(Rectangle region) {
        Robot robot = null;
        try {
            robot = new Robot();
            // Capture happens before invokeLater queues the save flow, so the suite sees this
            // snapshot in screencapture.
            controller.screencapture = robot.createScreenCapture(region);
        } catch (AWTException e) {
            e.printStackTrace();
        }
        SwingUtilities.invokeLater(() -> controller.new CL_saveRegionFixedScreenSuite().start());
    }

    @Override
    public void onCancelled() {
        // A cancelled fixed-region pick ends work through setWorking(false) on the Swing thread.
        SwingUtilities.invokeLater(() -> controller.setWorking(false));
    }
}
