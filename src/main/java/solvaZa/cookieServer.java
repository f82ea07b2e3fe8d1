/*
 * Runs a single-threaded TCP service bound to localhost. It reads up to six optional positional
 * arguments, and any that are missing or fail to parse fall back to a default. Clients are
 * accepted one at a time and each sends one line. A line of 30 or more characters goes to
 * solvaZa.solvaZa along with the settings, and the result is logged with a timestamp and sent
 * back. A shorter line or no line gets an empty reply, and the connection is then closed.
 */
package solvaZa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cookieServer {

	public static void main (String args[])
	{
		if (usageOnly(args))
			return;

		// Each argument is read in its own try block, so one bad value resets only that setting.
		// With args {"x","HR"}, the port falls back to 1500 while the system name HR is kept.
		int port = 1500;
		try {
			port = Integer.parseInt( args[0] );
			System.out.println("port = " + port);
		} catch (Exception pex ) {
			port = 1500;
			System.out.println("port = 1500 (default)");
		}
		String szSysName = "CSP";
		String szMode = "DEVL";
		int zoneOffset = -5;
		String szLogDir = "";
		int nAheadTimeLimit = 0;

		try {
			szSysName = args[1];
			System.out.println("system name = " + szSysName);
		} catch (Exception pex ) {
			szSysName = "CSP";
			System.out.println("system name = CSP (default)");
		}
		try {
			szMode = args[2];
			System.out.println("system mode = " + szMode);
		} catch (Exception pex ) {
			szMode = "DEVL";
			System.out.println("system mode = DEVL (default)");
		}
		try {
			zoneOffset = Integer.parseInt( args[3] );
			System.out.println("time zone offset is = " + zoneOffset);
		} catch (Exception pex ) {
			zoneOffset = -5;
			System.out.println("time zone offset is (EST) = -5 (default)");
		}
		try {
			szLogDir = args[4];
			System.out.println("error log directory = " + szLogDir);
		} catch (Exception pex ) {
			szLogDir = "";
			System.out.println("error log directory = \"\" (default)");
		}
		try {
			// Given in minutes and passed as the last argument to solvaZa.solvaZa.
			nAheadTimeLimit = Integer.parseInt( args[5] );
			System.out.println("cookie timestamp ahead limit is = " + nAheadTimeLimit + " minutes.");
		} catch (Exception pex ) {
			nAheadTimeLimit = 0;
			System.out.println("cookie timestamp ahead limit is = 0 minutes (default)");
		}
	
		DateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss: ");
		try { 
			InetAddress inet = InetAddress.getByName("localhost");
			// A backlog of 0 lets ServerSocket use its default. Binding to the localhost address
			// accepts only local connections.
			ServerSocket sock = new ServerSocket(port, 0, inet);

			System.out.println("Server waiting for client on port "
				+ sock.getInetAddress() + ":" + sock.getLocalPort());

			// The loop never ends on its own. An IOException from accept or from opening a
			// client's streams escapes to the outer catch, which prints it and ends main.
			while(true) {
				Socket theClient = sock.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(theClient.getInputStream()));
				PrintWriter out = new PrintWriter(theClient.getOutputStream(), true);
				String ep, respStr = "";
				try {
					ep = in.readLine();//the request is a single line of text
					if (ep != null) {
						// Lines of fewer than 30 characters are answered with an empty line
						// without calling solvaZa.
						if (ep.length() >= 30){
							respStr = solvaZa.solvaZa(ep,szSysName,szMode,zoneOffset,szLogDir, nAheadTimeLimit);
							System.out.println(sdf.format(new Date())+respStr);
						out.println(respStr);
						} else {
						System.out.println(sdf.format(new Date())+"");
						out.println("");
						}
					} else {
						System.out.println(sdf.format(new Date())+"");
						out.println("");
					}
				} catch(java.io.IOException ex) {System.out.println(ex);}
				// Closing the socket first also closes its streams, so the later closes are
				// redundant.
				try { 
					theClient.close();
					in.close();
					out.close();
				} catch (java.io.IOException ex) {System.out.println(ex);}
			}
		} catch(java.io.IOException ex) {System.out.println(ex);}		
		
	}

	/**
	 * Returns true after printing usage when the first argument is -h or ? in any case, or when
	 * more than six arguments are given. With no arguments it returns false and every default
	 * applies.
	 */
	private static boolean usageOnly(String args[]) {
		if (args.length > 0) {
			if ((args[0].equalsIgnoreCase("-h")) || (args[0].equalsIgnoreCase("?")) ||
			   (args.length > 6)) {
				System.out.println("Usage: java solvaZa.cookieServer" +
				  " [port] [sysname] [DEVL or PROD] [time zone offset from GMT] " +
				  "\nAll parameters are optional.  The defaults are:\n" +
				  "port = 1500 \n" +
				  "system name = CSP \n" + 
				  "system mode = DEVL \n" +
				  "time zone offset from GMT = -5 (EST)\n"
				);
				return true;
			}
		}
		return false;
	}

}
