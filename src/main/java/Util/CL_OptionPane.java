package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Boîtes de message du programme.
 */
public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iMessageType)
	{
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iMessageType);
	}

	/**
	 * @return the JOptionPane answer (YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION)
	 */
	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOptionType)
	{
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOptionType);
	}
}
