/*
 * Runs end-to-end checks on the entry points built around the validator: the command-line tool,
 * the socket server, ASPGateKeeper with an environment list, hrCookie's hex comparison, AUTH_ONLY
 * mode and the error log. Each cookie comes from Issuer, stamped 30 minutes ahead so that it
 * passes the expiry check.
 */
package solvaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalreNix.ASPGateKeeper;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
	@Test
	void cmdGateKeeperPrintsContent() throws Exception {
		String plain = Issuer.plain("PROD", 30);
		String cookie = Issuer.cookie(plain);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is captured and restored in finally, so later tests print normally even
		// if main throws; the exact equality below also requires that no line break follow the
		// text.
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			CmdGateKeeper.main(new String[] { cookie, "CSP", "PROD" });
		} finally {
			System.setOut(console);
		}
		assertEquals(plain, out.toString());
	}

	@Test
	void cookieServerAnswersEachLine() throws Exception {
		String plain = Issuer.plain("DEVL", 30);
		String cookie = Issuer.cookie(plain);
		int port;
		// Binding port 0 picks a free port, and the socket is closed so that the server can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Thread server = new Thread(() -> cookieServer.main(new String[] { "" + port }));
		// A daemon thread does not keep the JVM alive after the tests finish.
		server.setDaemon(true);
		server.start();
		assertEquals(plain, ask(port, cookie));
		// A line too short to be a cookie is answered with an empty line.
		assertEquals("", ask(port, "too short"));
	}

	private static String ask(int port, String line) throws Exception {
		// Retries while the server is not yet listening: up to 52 attempts with 100 ms pauses, and
		// the ConnectException from the 52nd attempt is rethrown.
		for (int tries = 0; ; tries++) {
			try (Socket sock = new Socket("localhost", port)) {
				new PrintWriter(sock.getOutputStream(), true).println(line);
				return new BufferedReader(new InputStreamReader(sock.getInputStream())).readLine();
			} catch (java.net.ConnectException ex) {
				if (tries > 50) throw ex;
				Thread.sleep(100);
			}
		}
	}

	@Test
	void decriptCookieAcceptsEnvironmentList() throws Exception {
		String plain = Issuer.plain("PROD", 30);
		assertEquals(plain, new ASPGateKeeper().DecriptCookie(Issuer.cookie(plain), "CSP", "DEVL,PROD"));
	}

	@Test
	void hrCookieVerifiesMd5Hex() {
		hrCookie hr = new hrCookie();
		// By these assertions, verify returns 0 on a match, 1 on a mismatch and -1 for empty
		// input.
		assertEquals(0, hr.verify("abc", "900150983cd24fb0d6963f7d28e17f72"));
		assertEquals(1, hr.verify("abd", "900150983cd24fb0d6963f7d28e17f72"));
		assertEquals(-1, hr.verify("", "900150983cd24fb0d6963f7d28e17f72"));
	}

	@Test
	void authOnlyReturnsSignedPlainContent() throws Exception {
		String plain = Issuer.plain("PROD", 30);
		// In AUTH_ONLY mode the signed text is not encrypted and comes back unchanged.
		assertEquals(plain, new cookieAux().verifyCookie(Issuer.signed(plain), cookieAux.AUTH_ONLY));
	}

	@Test
	void rejectionIsAppendedToErrorLog(@TempDir File dir) throws Exception {
		String cookie = Issuer.cookie(Issuer.plain("PROD", 30));
		String prefix = dir.getPath() + File.separator;
		// Both rejections append to one file named from the prefix, the current MMddyyyy date and
		// ".err".
		assertEquals("", new ASPGateKeeper().DecriptCookie(cookie, "XYZ", "PROD", -5, prefix));
		assertEquals("", new ASPGateKeeper().DecriptCookie(cookie, "CSP", "DEVL", -5, prefix));
		String log = Files.readString(Path.of(prefix + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".err"));
		assertTrue(log.contains("System mismatch [XYZ]"), log);
		assertTrue(log.contains("Validation failed [PROD]!=[DEVL]"), log);
	}
}
