/*
 * Shows an always-on-top dialog with elapsed time and a counter, as "hh:mm:ss - n". start records
 * the start time and turns the label green; inc only raises the count, which appears on the next
 * refresh; stop refreshes, stores the elapsed milliseconds for getValue and turns the label red.
 * Closing the window hides it, so the one instance is reused.
 */
package Time;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CL_Timer extends JDialog implements CL_Constants
{
	private static final long serialVersionUID = 1L;
	
	private CL_Timer m_this = null;
	private JLabel m_lblTime = null;
	
	private long m_lTime = 0;
	/**
	 * Reset to 0 by reset and start; it is never lowered except by those calls.
	 */
	private int m_iCount = 0;
	
	/**
	 * Stays 0 until the first stop and is not cleared by reset or start.
	 */
	private long m_lValue = 0;
	
	public CL_Timer( )
	{
		setFont(CL_AWT.getFont(FONT_ARIAL_PLAIN_14));
		setTitle(CL_Translations.titleByID(6,CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault( ) + "Images/splashimage.gif"));
		
		addWindowListener(new WindowHandler( ));
		
		m_this = this;
		
		JPanel pnlDatas = new JPanel( );
		pnlDatas.setLayout(new GridBagLayout( ));
		
		GridBagConstraints c = new GridBagConstraints( );
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.ipadx = 10;
		c.ipady = 10;
		
		c.gridx = 0;
		c.gridy = 0;
		pnlDatas.add(m_lblTime = CL_AWT.createLabel200B24("00:00:00 - 0"),c);
		
		getContentPane( ).add(pnlDatas,BorderLayout.CENTER);
		
		// Sets the red idle colour before the window is first shown.
		reset( );
		
		pack( );
		
		setResizable(false);
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);		
		setVisible(false);
	}
	
	public void reset( )
	{
		m_iCount = 0;
		m_lblTime.setText(msToHour(0) + " - " + m_iCount);
		m_lblTime.setForeground(Color.red);
	}
	
	public void start( )
	{
		reset( );
		m_lTime = new Date( ).getTime( );
		m_lblTime.setForeground(Color.green);
	}
	
	public void refresh( )
	{
		// Elapsed time is measured from m_lTime, so start must have been called first; before that
		// the base is 0.
		m_lblTime.setText(msToHour((new Date( ).getTime( ) - m_lTime)) + " - " + m_iCount);
	}
	
	public void inc( )
	{
		m_iCount++;
	}
	
	public void stop( )
	{
		refresh( );
		// The clock is read again after refresh, so the stored value can be a few milliseconds
		// above what the label shows.
		m_lValue = (new Date( ).getTime( ) - m_lTime);
		m_lblTime.setForeground(Color.red);
	}
	
	public long getValue( )
	{
		return m_lValue;
	}
	
	/**
	 * Formats a duration as hh:mm:ss.
	 * 
	 * @param i This is in milliseconds
	 */
	private String msToHour (long i)
	{
		// For 3723000 ms: hours 1, minutes 2, seconds 3, giving "01:02:03"; hours do not wrap at
		// 24.
		long hours = i / (1000 * 60 * 60);
		long minutes = (i % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (i % (1000 * 60)) / 1000; 
		return addZero(hours) + ":" + addZero(minutes) + ":" + addZero(seconds);  
	}
	
	private String addZero (long i)
	{
		// Only single digits get a leading zero; 100 hours prints as "100".
		if( i < 10 ) return "0" + i;
		else return "" + i;
	}

	class WindowHandler extends WindowAdapter
	{
		public void windowClosing (WindowEvent e)
		{
			m_this.setVisible(false);
		}
	}
}
