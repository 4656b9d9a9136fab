package Licence;

import Constants.CL_Constants;

import java.util.prefs.Preferences;

/**
 * Lecture de l'enregistrement de l'utilisateur dans ses préférences Java.
 */
public class CL_RegistryUser implements CL_Constants
{
	/**
	 * @return the registered name, "" when the program is not registered
	 */
	public static String getName( )
	{
		return Preferences.userRoot( ).node(SOFTWARE).get(NAMEKEY, "");
	}

	/**
	 * @return true when the preferences carry a pirate mark
	 */
	public static boolean isPirate( )
	{
		return !Preferences.userRoot( ).node(SOFTWARE).get(PIRATEKEY, "").isEmpty( );
	}
}
