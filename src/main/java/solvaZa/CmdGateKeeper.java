/*
 * Passes the first three command-line arguments, an optional zone offset (default -5) and an
 * optional debug value to solvaZa.solvaZa, then prints the result with no trailing newline.
 */
package solvaZa;

public class CmdGateKeeper {
	private static String strRet = null;
	private static String strSecCookie = null;
	private static String strSysName = null;
	private static String strAuthEnv = null;
	private static int    zoneOffset = -5;
	private static String strDebug = null;

	public static void main(String args[]) {
		strRet = "";

		strSecCookie = args[0];
		strSysName = args[1];
		strAuthEnv = args[2];

		if (args.length > 3){
			zoneOffset = Integer.parseInt(args[3]);
		}

		if (args.length > 4){
			strDebug = args[4];
		}

		strRet = solvaZa.solvaZa(strSecCookie,strSysName,strAuthEnv,zoneOffset,strDebug);
		System.out.print(strRet);
	}
}
