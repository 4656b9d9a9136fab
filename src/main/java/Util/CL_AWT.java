package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Fabrique des composants Swing du programme. The number in a name is the width in pixels, B is
 * bold, C centred, R red and BLUE blue.
 */
public class CL_AWT implements CL_Constants
{
	/**
	 * Returns the font when its family is installed, otherwise the Dialog font of the same style and
	 * size (Java reports the "Dialog" family for a font it cannot find).
	 */
	public static Font getFont(Font _font)
	{
		if (_font.getFamily().equalsIgnoreCase(_font.getName()))
			return _font;
		return new Font(Font.DIALOG, _font.getStyle(), _font.getSize());
	}

	// -----------------------------------------------------------------------
	// L A B E L S
	// -----------------------------------------------------------------------
	public static JLabel createLabel(String _s)
	{
		return label(_s, FONT_ARIAL_PLAIN_14, 0);
	}

	public static JLabel createLabelB(String _s)
	{
		return label(_s, FONT_ARIAL_BOLD_14, 0);
	}

	public static JLabel createLabelBLUE(String _s)
	{
		JLabel lbl = label(_s, FONT_ARIAL_PLAIN_14, 0);
		lbl.setForeground(Color.BLUE);
		return lbl;
	}

	public static JLabel createLabel200B24(String _s)
	{
		return label(_s, FONT_ARIAL_BOLD_24, 200);
	}

	public static JLabel createLabel300(String _s)
	{
		return label(_s, FONT_ARIAL_PLAIN_14, 300);
	}

	public static JLabel createLabel300BC(String _s)
	{
		JLabel lbl = label(_s, FONT_ARIAL_BOLD_14, 300);
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		return lbl;
	}

	public static JLabel createLabel400(String _s)
	{
		return label(_s, FONT_ARIAL_PLAIN_14, 400);
	}

	public static JLabel createLabel400B(String _s)
	{
		return label(_s, FONT_ARIAL_BOLD_14, 400);
	}

	public static JLabel createLabel400R(String _s)
	{
		JLabel lbl = label(_s, FONT_ARIAL_PLAIN_14, 400);
		lbl.setForeground(Color.RED);
		return lbl;
	}

	// -----------------------------------------------------------------------
	// B U T T O N S
	// -----------------------------------------------------------------------
	public static JButton createButton120(ActionListener _listener, String _s)
	{
		JButton btn = new JButton(_s);
		btn.setFont(getFont(FONT_ARIAL_PLAIN_14));
		btn.addActionListener(_listener);
		return width(btn, 120);
	}

	public static JCheckBox createCheckBoxR(String _s)
	{
		JCheckBox chk = new JCheckBox(_s);
		chk.setFont(getFont(FONT_ARIAL_PLAIN_14));
		chk.setForeground(Color.RED);
		return chk;
	}

	public static JCheckBox createCheckBox400B(String _s)
	{
		JCheckBox chk = new JCheckBox(_s);
		chk.setFont(getFont(FONT_ARIAL_BOLD_14));
		return width(chk, 400);
	}

	public static JRadioButton createRadio300(String _s, boolean _bSelected)
	{
		JRadioButton opt = new JRadioButton(_s, _bSelected);
		opt.setFont(getFont(FONT_ARIAL_PLAIN_14));
		return width(opt, 300);
	}

	// -----------------------------------------------------------------------
	// F I E L D S
	// -----------------------------------------------------------------------
	public static JTextField createTextField100(String _s)
	{
		JTextField txt = new JTextField(_s);
		txt.setFont(getFont(FONT_ARIAL_PLAIN_14));
		return width(txt, 100);
	}

	public static JTextField createTextField300( )
	{
		JTextField txt = new JTextField( );
		txt.setFont(getFont(FONT_ARIAL_PLAIN_14));
		return width(txt, 300);
	}

	/**
	 * A 40 px field for a number, right aligned. The value is shown exactly as given and the
	 * pattern ("0", "0.00") only documents the expected form: the callers read and check the text
	 * themselves.
	 */
	public static JTextField createDecimal40(String _sPattern, String _sValue)
	{
		JTextField txt = new JTextField(_sValue);
		txt.setFont(getFont(FONT_ARIAL_PLAIN_14));
		txt.setHorizontalAlignment(SwingConstants.RIGHT);
		return width(txt, 40);
	}

	// -----------------------------------------------------------------------
	// T O O L S
	// -----------------------------------------------------------------------
	private static JLabel label(String _s, Font _font, int _iWidth)
	{
		JLabel lbl = new JLabel(_s);
		lbl.setFont(getFont(_font));
		return _iWidth > 0 ? width(lbl, _iWidth) : lbl;
	}

	// The width is fixed, the height stays the component's own.
	private static <T extends JComponent> T width(T _c, int _iWidth)
	{
		_c.setPreferredSize(new Dimension(_iWidth, _c.getPreferredSize().height));
		return _c;
	}
}
