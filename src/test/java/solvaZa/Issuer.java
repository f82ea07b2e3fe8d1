package solvaZa;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test stand-in for the CSP sign-in server: issues cookies with its own RSA key pair, whose public
 * key replaces cookieAux.RSAPublicKeyBER before the first verification (cookieAux caches it).
 */
public class Issuer {
	private static final KeyPair keys = newKeys();

	private static KeyPair newKeys() {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair pair = gen.generateKeyPair();
			cookieAux.RSAPublicKeyBER = pair.getPublic().getEncoded();
			return pair;
		} catch (GeneralSecurityException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** plain text for ENV, timestamped minutes from now (the JVM's clock, as with zoneOffset -5) */
	public static String plain(String env, int minutes) {
		Calendar time = new GregorianCalendar();
		time.add(Calendar.MINUTE, minutes);
		return "jdoe|CSP|" + env + "|" + new SimpleDateFormat("yyyyMMddHHmm").format(time.getTime());
	}

	/** an AUTH_SYMCONF cookie: the plain text encrypted with the code's own key, then signed */
	public static String cookie(String plain) throws Exception {
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cookieAux.fixedConfKey, "AES"),
			new IvParameterSpec(cookieAux.confIV));
		return signed(b64(aes.doFinal(plain.getBytes())));
	}

	/** LLLL + content + signature */
	public static String signed(String content) throws Exception {
		Signature sig = Signature.getInstance("MD5withRSA");
		sig.initSign(keys.getPrivate());
		sig.update(content.getBytes());
		return String.format("%04x", content.length()) + content + b64(sig.sign());
	}

	private static String b64(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes).replace('/', '-').replace('+', '_').replace('=', '.');
	}
}
