package Util;

import java.util.Random;

public class CL_Servers
{
	// Download hosts, any of them serves the same files.
	private static final String[] SERVERS = { "www.software-vendor.example", "www.vendor.example" };

	public static String getRandomServer( )
	{
		return SERVERS[new Random( ).nextInt(SERVERS.length)];
	}
}
