package Application.Controller;

import Region.CL_RegionSelector;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;

import javax.swing.SwingUtilities;

/**
 * Selection callback that takes a snapshot of a user-selected region and
 * starts the save flow on the Swing thread.
 */
class CL_RegionSelectCallback implements CL_RegionSelector.SelectionCallback {
    final CL_Controller controller;

    /**
     * @param controller the owning controller, used to store the captured image and start the save flow
     */
    CL_RegionSelectCallback(CL_Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onSelected(Rectangle region) {
        Robot robot = null;
        try {
            robot = new Robot();
            // The capture runs on the calling thread before the save flow is queued, so
            // screencapture is already set when start() runs.
            controller.screencapture = robot.createScreenCapture(region);
        } catch (AWTException e) {
            e.printStackTrace();
        }
        SwingUtilities.invokeLater(() -> controller.new CL_saveRegionSelectionScreenSuite().start());
    }

    @Override
    public void onCancelled() {
        // Cancelling still clears the working state, on the Swing thread.
        SwingUtilities.invokeLater(() -> controller.setWorking(false));
    }
}
