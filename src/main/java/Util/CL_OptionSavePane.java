package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

public class CL_OptionSavePane
{
	/**
	 * Asks for a file to write, offering only the given filters.
	 * 
	 * @param _current the folder to open, or a file to propose
	 * @return the chosen file, with the chosen filter's extension added when missing, or null when
	 *         cancelled
	 */
	public static File showSaveDialogFileWithFilters(Component _parent, JFileChooser _chooser, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _current)
	{
		_chooser.setDialogTitle(_sTitle);
		_chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		_chooser.setAcceptAllFileFilterUsed(false);
		for (CL_Filter filter : _alFilters)
			_chooser.addChoosableFileFilter(filter);
		if (!_alFilters.isEmpty())
			_chooser.setFileFilter(_alFilters.get(0));
		if (_current != null)
		{
			if (_current.isDirectory())
				_chooser.setCurrentDirectory(_current);
			else if (_current.getParentFile() != null && _current.getParentFile().isDirectory())
				_chooser.setSelectedFile(_current);
		}
		if (_chooser.showDialog(_parent, _sApprove) != JFileChooser.APPROVE_OPTION || _chooser.getSelectedFile() == null)
			return null;
		File file = _chooser.getSelectedFile();
		if (_chooser.getFileFilter() instanceof CL_Filter)
		{
			String sExtension = "." + ((CL_Filter) _chooser.getFileFilter()).m_sExtension;
			if (!file.getName().toLowerCase().endsWith(sExtension))
				file = new File(file.getPath() + sExtension);
		}
		return file;
	}
}
