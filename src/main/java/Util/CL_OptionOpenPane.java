package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class CL_OptionOpenPane
{
	/**
	 * Asks for a folder.
	 * 
	 * @param _current the folder to open first
	 * @return the chosen folder, or null when cancelled
	 */
	public static File showOpenDialogDirectory(Component _parent, JFileChooser _chooser, String _sTitle, String _sApprove, File _current)
	{
		_chooser.setDialogTitle(_sTitle);
		_chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		_chooser.setAcceptAllFileFilterUsed(false);
		if (_current != null && _current.isDirectory())
			_chooser.setCurrentDirectory(_current);
		if (_chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION)
			return null;
		return _chooser.getSelectedFile();
	}
}
