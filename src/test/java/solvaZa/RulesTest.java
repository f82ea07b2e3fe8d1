/*
 * Checks each rejection rule of the validator; the check helper fixes the system as "CSP" and uses
 * an empty debug prefix.
 */
package solvaZa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import GalreNix.ASPGateKeeper;
import org.junit.jupiter.api.Test;

class RulesTest {
	private static String check(String cookie, String env, int zoneOffset, int aheadMinutes) {
		return solvaZa.solvaZa(cookie, "CSP", env, zoneOffset, "", aheadMinutes);
	}

	@Test
	void damagedCookiesAreRejected() throws Exception {
		String cookie = Issuer.cookie(Issuer.plain("PROD", 30));
		// A cookie is four hex digits giving the content length, then the content, then the
		// signature, so a prefix of "0040" puts the signature at index 68.
		int sigStart = 4 + Integer.parseInt(cookie.substring(0, 4), 16);
		String content = cookie.substring(4, sigStart);
		String signature = cookie.substring(sigStart);
		// Choosing 'B' when the first character is 'A' guarantees the character actually changes.
		String flip = content.charAt(0) == 'A' ? "B" : "A";
		assertEquals("", check(cookie.substring(0, 4) + flip + content.substring(1) + signature, "PROD", -5, 0));
		assertEquals("", check(cookie.substring(0, sigStart) + flip + signature.substring(1), "PROD", -5, 0));
		// A length prefix that is not hex must be rejected rather than throw.
		assertEquals("", check("zzzz" + cookie.substring(4), "PROD", -5, 0));
		assertEquals("", check(Issuer.signed("bm90IGFlcyBjaXBoZXJ0ZXh0"), "PROD", -5, 0));
		// Swapping "x|" for "y|" keeps the length unchanged, so only the signature check can catch
		// the change.
		assertEquals("", new cookieAux().verifyCookie(Issuer.signed("x|PROD").replace("x|", "y|"), cookieAux.AUTH_ONLY));
	}

	@Test
	void onlySystemCspIsAccepted() throws Exception {
		assertEquals("", new ASPGateKeeper().DecriptCookie(Issuer.cookie(Issuer.plain("PROD", 30)), "HR", "PROD"));
	}

	@Test
	void environmentMustMatchOrBeListed() throws Exception {
		String cookie = Issuer.cookie(Issuer.plain("PROD", 30));
		assertEquals("", check(cookie, "DEVL", -5, 0));
		assertEquals("", check(cookie, "DEVL,TEST", -5, 0));
		assertEquals("", check(cookie, "XPROD,PRODX", -5, 0));
	}

	@Test
	void expiredTimestampIsRejectedAfterZoneShift() throws Exception {
		// A stamp two minutes in the past is expired.
		assertEquals("", check(Issuer.cookie(Issuer.plain("PROD", -2)), "PROD", -5, 0));
		String plain = Issuer.plain("PROD", 30);
		String cookie = Issuer.cookie(plain);
		assertEquals(plain, new ASPGateKeeper().DecriptCookie(cookie, "CSP", "PROD", -5));
		// A zone of -7 moves the current time 2 hours later, past the stamp.
		assertEquals("", new ASPGateKeeper().DecriptCookie(cookie, "CSP", "PROD", -7));
	}

	@Test
	void aheadLimitIsClampedTo10To60Minutes() throws Exception {
		String near = Issuer.plain("PROD", 8);
		// The limit of 5 is raised to 10, so a stamp 8 minutes ahead passes.
		assertEquals(near, check(Issuer.cookie(near), "PROD", -5, 5));
		assertEquals("", check(Issuer.cookie(Issuer.plain("PROD", 90)), "PROD", -5, 120));
	}
}
