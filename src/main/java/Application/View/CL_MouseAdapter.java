package Application.View;

import Application.Controller.CL_Controller;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Surcharge des évènements souris
 */
public class CL_MouseAdapter extends MouseInputAdapter
{
	private CL_Controller m_controller                       = null;
	private JPopupMenu    m_popup                            = null;
	
	
	/**
	 * constructeur
	 * @param _controller
	 * @param _popup
	 */
	public CL_MouseAdapter(CL_Controller _controller, JPopupMenu _popup)
    {
		this.m_controller                                    = _controller;
		this.m_popup                                         = _popup;
    }

	/**
	 * @see MouseMotionListener#mouseDragged(MouseEvent)
	 */
	public void mouseDragged (MouseEvent e)
    {
    }

	/**
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
    {
		
		// A press that is a popup trigger never counts toward the double click.
		if (!e.isPopupTrigger())
			// double clic
			if (e.getClickCount() == 2)
			{
				// pas de création de suite vidéo en cours
				if (!m_controller.getCreateVideoSuite()) 
				{
					// A double click starts the enabled captures when idle, and stops the video
					// capture when one is running. It does nothing while a video suite is being
					// created.
					if (!m_controller.getWorking())
					{ 
						// The reset runs before any save. Several capture modes can be enabled,
						// and each one saves in turn.
						m_controller.reset(); 
		                if (m_controller.getFullWindowScreenState())        m_controller.saveFullWindowScreen();
		                if (m_controller.getActiveWindowScreenState())      m_controller.saveActiveWindowScreen();
		                if (m_controller.getRegionSelectionScreenState())   m_controller.saveRegionSelectionScreen();
		                if (m_controller.getRegionFixedScreenState())       m_controller.saveRegionFixedScreen();
					}
					else
						// arrêt de la capture vidéo en cours
						m_controller.stopCaptureVideo();	
					// The message is cleared after both a start and a stop.
					m_controller.setMessage("");
				}
			}
	}
		
	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
    {
     }
	
	/**
	 * @see MouseMotionListener#mouseMoved(MouseEvent)
	 */
	public void mouseMoved(MouseEvent e)
	{
    }
	
	/**
	 * @see MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	 	// The popup is never shown while the controller is working.
	 	if (!m_controller.getWorking())
	  	{
	   		// On Linux the trigger comes with the press, so the right button's release counts too.
	   		if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
	   		{
	    		// Subtracting the height opens the menu above the cursor (the preferred height is
	    		// known before the first showing).
	    		m_popup.setLocation(e.getXOnScreen(),e.getYOnScreen()-m_popup.getPreferredSize().height);
	    	    m_popup.setInvoker(m_popup);
	    	    m_popup.setVisible(true);
	   		}
    	}
 	} 
}
