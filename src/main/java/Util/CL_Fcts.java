package Util;

public class CL_Fcts
{
	/**
	 * Keeps at most _iDigits decimals of a number written as text, for example ("0.0333",2) gives
	 * "0.03". The extra decimals are cut, not rounded; a number without decimals is returned as is.
	 */
	public static String maxDigits(String _sNumber, int _iDigits)
	{
		int iDot = _sNumber.indexOf('.');
		if (iDot < 0 || _sNumber.length() - iDot - 1 <= _iDigits)
			return _sNumber;
		// With no decimal kept, the dot goes too.
		return _sNumber.substring(0, _iDigits == 0 ? iDot : iDot + _iDigits + 1);
	}
}
