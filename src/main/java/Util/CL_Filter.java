package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File-chooser filter on one extension, given without its dot (e.g. "gif").
 */
public class CL_Filter extends FileFilter
{
	String m_sExtension = null;
	private String m_sDescription = null;

	public CL_Filter(String _sExtension, String _sDescription)
	{
		m_sExtension = _sExtension.toLowerCase( );
		m_sDescription = _sDescription;
	}

	@Override
	public boolean accept(File _f)
	{
		// Folders stay visible so the user can move through them.
		return _f.isDirectory( ) || _f.getName( ).toLowerCase( ).endsWith("." + m_sExtension);
	}

	@Override
	public String getDescription( )
	{
		return m_sDescription;
	}
}
