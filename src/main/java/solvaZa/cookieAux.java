/*
 * Unwraps a signed cookie string: verifyCookie splits a hex length prefix into content and
 * signature, checks an RSA signature over the content with a built-in public key, and for
 * AUTH_SYMCONF also Base64-decodes and AES-128-CBC decrypts that content. Keys, the cipher and the
 * algorithm identifier sit in static fields that initCSPKeys loads lazily and every instance
 * shares. Failures are logged through logDebug and returned as an empty string. Logging writes
 * nothing until setCSPDebug has been given a non-empty directory.
 */
package solvaZa;

import com.phaos.crypto.AES;
import com.phaos.crypto.AlgID;
import com.phaos.crypto.CBCAlgorithmIdentifier;
import com.phaos.crypto.Padding;
import com.phaos.crypto.RSAMDSignature;
import com.phaos.crypto.RSAPublicKey;
import com.phaos.crypto.SymmetricKey;
import com.phaos.utils.Utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class cookieAux {
	public cookieAux() {
	}

	/**
	 * With dev mode on, logDebug writes FYI messages as well as errors.
	 */
	public static void setdevMode(boolean mode){
		devMode = mode;
	}

	public static void setCSPDebug(String logdir){
		if(logdir != null){
			// The directory is joined directly to a name of the form MMddyyyy.err, so logdir must
			// end with its own separator; an empty cspDebug turns off all logging.
			if (logdir.length() < 1){//no directory, no debug
				cookieAux.cspDebug = "";
			}else{
				cookieAux.cspDebug = logdir + getLogFileForToday( "err" );
			}
		}else{
			cookieAux.cspDebug = "";
		}
	}

	/**
	 * FYIonly true (LOG_FYI) marks an informational message, written only in dev mode; errors
	 * (LOG_ERROR) are written whenever a log path is set. Each call opens the file in append mode
	 * and closes it again, and an IOException is swallowed so logging cannot fail the caller.
	 */
	public static void logDebug( String message, boolean FYIonly ) {

		if( cookieAux.cspDebug.equals( "" ) )
			return;

		try {
			//append to the log file
			if( devMode ) {
				PrintWriter debugout =
					new PrintWriter( new FileWriter( cookieAux.cspDebug, true ) );
				debugout.println( message );
				debugout.close();
			} else if( !FYIonly ) {
				PrintWriter debugout =
					new PrintWriter( new FileWriter( cookieAux.cspDebug, true ) );
				debugout.println( message );
				debugout.close();
			}
		} catch( IOException ioexcept ) {}

		return;
	}

	/**
	 * The extension "err" gives a name such as MMddyyyy.err. As a side effect, the current Date
	 * string is stored for getCurrentLogFile to compare against.
	 */
	private static String getLogFileForToday( String resExt ) {
		String filepart = "";
		Date currentDate = new Date();   //force current date into new object
		//format:
		strCurrentLogFileDate = currentDate.toString();
		SimpleDateFormat dateFormat = new SimpleDateFormat( "MMddyyyy" + "." );
		filepart = dateFormat.format( currentDate );
		filepart += resExt;
		return( filepart );
	}

	/**
	 * Rebuilds strLogFile through getLogFileForToday whenever the stored Date string differs from
	 * the current Date.toString().
	 */
	private static String getCurrentLogFile() {
		Date currentDate = new Date();   //force current date into new object
		//make sure filenames are current relative to the date
		if( !strCurrentLogFileDate.equals( currentDate.toString() ) ) {
			strLogFile = getLogFileForToday( "err" );
		}
		return( strLogFile );
	}

	/**
	 * Returns the verified content for AUTH_ONLY or its decrypted plaintext for AUTH_SYMCONF. An
	 * empty string covers a parse failure, a key load failure, a failed signature check and a
	 * failed decryption. Clearing isServerOp makes initCSPKeys load the public key.
	 */
	public String verifyCookie(String inCookie, int decodeType){
		String authCode = "";
		String contentPart = "";

		isServerOp = false;
		try {
			//the first 4 hex digits give the content length, the signature follows the content
			String szLength = inCookie.substring(0, 4);
			// A cookie starting "0010" gives length 16, so characters 4 to 19 are the content and
			// everything from index 20 on is the signature. A null cookie, a non-hex prefix or a
			// string shorter than the stated length falls into the catch.
			int cookieLength = Integer.parseInt(szLength, 16);

			contentPart = inCookie.substring(4, 4+cookieLength);
			authCode = inCookie.substring(4+cookieLength);
		} catch(Exception ex){
			logDebug("Error parsing cookie content:"+ex.toString(), LOG_ERROR);
			return "";
		}

		// Runs after parsing, so a malformed cookie never triggers key loading. An unknown
		// decodeType still passes here and is rejected by the switch default.
		if(!initCSPKeys(decodeType)){
			logDebug("initCSPKeys failed", LOG_ERROR);
			return "";
		}

                String returnVal = "";
		switch (decodeType) {
                        case AUTH_ONLY:
                                if (verifyCookieSignature(contentPart, authCode)) {
                                        returnVal = contentPart;
                                }
                                break;
                        // The signature covers the Base64 ciphertext text, so it is checked before
                        // any decryption is attempted.
                        case AUTH_SYMCONF:
                                if (verifyCookieSignature(contentPart, authCode)) {
					returnVal = AESdecrypt(contentPart);
				}
                                break;
                        default:
                                logDebug("Unwrap failed, unknown transform:"+decodeType, LOG_ERROR);
                                return "";
		}
		return returnVal;
	}

	/**
	 * Each key is loaded at most once into a static field and then reused. A parse failure returns
	 * false and leaves the field null, so the next call tries again. The symmetric key is loaded
	 * only for AUTH_SYMCONF.
	 */
	private boolean initCSPKeys(int decodeType){
		if(!isServerOp){
			if(authPublic == null){
				authPublic = loadPubKey(RSAPublicKeyBER);
				if (authPublic == null) return false;
			}
		}
		if((decodeType == AUTH_SYMCONF) && (confKey == null)){
			//Need for ConfCipher
			confKey = loadSymKey(fixedConfKey, confIV);
			if (confKey == null) return false;
		}
		return true;
	}

	/**
	 * Checks sig against the platform-default bytes of doc using authPublic, so initCSPKeys must
	 * have run first. A signature that fails to decode, or an exception during verification,
	 * returns FAILURE rather than throwing.
	 */
	public boolean verifyCookieSignature(String doc, String sig){
		byte sigOfBits[] = null;
		boolean result = true;
		try {
			sigOfBits = (b64DecodetoBytes(sig));
			RSAMDSignature authSig = new RSAMDSignature(authPublic);
			authSig.setDocument(doc.getBytes());
			authSig.setSigBytes(sigOfBits);
			result = authSig.verify();
		} catch (Exception ex){
			logDebug("Auth validation errored: "+ex.toString(), LOG_ERROR);
			return FAILURE;
		}
		logDebug("Verification result:"+result, LOG_FYI);
		return(result);
	}

	/**
	 * A new cipher is built on every call and kept in the static confCipher. The whole ciphertext
	 * is decrypted as one final block with PKCS5 padding. The plaintext is turned into a String
	 * with the platform default charset, and any error returns an empty string.
	 */
	private String AESdecrypt(String doc) {
		final boolean LASTBLOCK = true;
		byte[] plainText = null;

		try {
			byte[] incipher= b64DecodetoBytes(doc);

			confCipher = new AES();
			confCipher.initialize(cbcAlg, confKey, Padding.PKCS5);
			plainText = confCipher.decrypt(incipher, LASTBLOCK);
		} catch (Exception ex) {
			logDebug("Decrypt errored: "+ex.toString(), LOG_ERROR);
			return "";
		}
		logDebug("Decryption Result:"+new String(plainText), LOG_FYI);
		return(new String(plainText));
	}

	/**
	 * Replaces the static cbcAlg with AES-128-CBC bound to ivBytes, and builds the key against
	 * that identifier.
	 */
	private SymmetricKey loadSymKey ( byte keyBytes[], byte ivBytes[] ) {
		SymmetricKey newKey = null;
		try {
			cbcAlg = new CBCAlgorithmIdentifier(AlgID.aes128_CBC,ivBytes);
			newKey = new SymmetricKey (keyBytes,cbcAlg);
		} catch ( Exception ex ) {
			logDebug( "SKey load failure: " + ex.toString(), LOG_ERROR );
			return null;
		}
		logDebug( "Loaded SKey: " + newKey.toString(), LOG_FYI );
		return( newKey );
	}

	private RSAPublicKey loadPubKey ( byte keyBytes[] ) {
		RSAPublicKey newKey = null;
		try {
			newKey = new RSAPublicKey (keyBytes);
		} catch ( Exception ex ) {
			logDebug( "Public key load failure: " + ex.toString(), LOG_ERROR );
			return null;
		}
		logDebug( "Loaded public key: " + newKey.toString(), LOG_FYI );
		return( newKey );
	}

	/**
	 * For example, "ab-c_d.." becomes "ab/c+d==" before decoding. A failure is logged and
	 * rethrown, so callers see the exception.
	 */
	private static byte[] b64DecodetoBytes(String inStr) throws Exception{
		byte[] inBytes = null;
		try {
			//map the cookie's URL-safe alphabet back to standard Base64
                        inStr = inStr.replace('-', '/');
                        inStr = inStr.replace('.', '=');
                        inStr = inStr.replace('_', '+');
			inBytes = Utils.fromBase64( inStr );
		} catch (Exception ex) {
			logDebug( "b64Decode failure: " + ex.toString(), LOG_ERROR );
			throw ex;
		}
		return(inBytes);
	}

	/**
	 * Per-instance flag; verifyCookie sets it to false so initCSPKeys loads the public key.
	 */
	private boolean isServerOp = true;
	private static SymmetricKey confKey = null;
	private static AES confCipher = null;
	private static CBCAlgorithmIdentifier cbcAlg = null;

	private static RSAPublicKey authPublic = null;

	private static boolean providerLoaded = false;
	private static boolean devMode = false;
	private static String cspDebug = "";
	/**
	 * The Date.toString() value from the last time a log name was built.
	 */
	private static String strCurrentLogFileDate = "";
	private static String strLogFile = "";
	private static String _logId = "cookieAux";

	/**
	 * Values for verifyCookie's decodeType. UNKNOWN_TRANSFORM, like any other value, reaches the
	 * switch default and yields an empty string.
	 */
	public static final int UNKNOWN_TRANSFORM = 0;
	public static final int AUTH_ONLY = 1;
	public static final int AUTH_SYMCONF = 2;

	/**
	 * Passed as logDebug's FYIonly flag.
	 */
	public static final boolean LOG_FYI = true;
	public static final boolean LOG_ERROR = false;

	////////////////// some consts
	public final static boolean FAILURE = false;
	public final static boolean SUCCESS = true;

        // placeholder: supply the shared AES-128 confidentiality key
        public final static byte[] fixedConfKey = {
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0
        };     
	/**
	 * The 16-byte IV that loadSymKey pairs with fixedConfKey.
	 */
	public final static byte[] confIV = {
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
        	(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0
        };
	
	/**
	 * BER-encoded RSA public key that loadPubKey parses into authPublic.
	 */
	static byte RSAPublicKeyBER[] = 
	{
	// Start of BER encoded binary blob
	(byte) 0x30, (byte) 0x7a, (byte) 0x30, (byte) 0x0d, (byte) 0x06, (byte) 0x09, (byte) 0x2a, 
	(byte) 0x86, (byte) 0x48, (byte) 0x86, (byte) 0xf7, (byte) 0x0d, (byte) 0x01, (byte) 0x01, 
	(byte) 0x01, (byte) 0x05, (byte) 0x00, (byte) 0x03, (byte) 0x69, (byte) 0x00, (byte) 0x30, 
	(byte) 0x66, (byte) 0x02, (byte) 0x61, (byte) 0x00, (byte) 0xd0, (byte) 0xb8, (byte) 0xa5, 
	(byte) 0x42, (byte) 0xc4, (byte) 0x6d, (byte) 0x56, (byte) 0xec, (byte) 0x37, (byte) 0xb5, 
	(byte) 0x9c, (byte) 0xbb, (byte) 0x90, (byte) 0x42, (byte) 0xb1, (byte) 0x84, (byte) 0x0a, 
	(byte) 0x67, (byte) 0xae, (byte) 0x72, (byte) 0x27, (byte) 0x8d, (byte) 0xe4, (byte) 0x1b, 
	(byte) 0xc1, (byte) 0x11, (byte) 0xf1, (byte) 0x23, (byte) 0xb2, (byte) 0x6c, (byte) 0xb2, 
	(byte) 0xe9, (byte) 0x20, (byte) 0x06, (byte) 0x5b, (byte) 0x3d, (byte) 0x3e, (byte) 0x21, 
	(byte) 0xef, (byte) 0xfd, (byte) 0xbd, (byte) 0xe0, (byte) 0x7a, (byte) 0xde, (byte) 0x32, 
	(byte) 0xb8, (byte) 0xe6, (byte) 0x8e, (byte) 0x04, (byte) 0x73, (byte) 0x9c, (byte) 0x24, 
	(byte) 0x38, (byte) 0xaf, (byte) 0x66, (byte) 0xad, (byte) 0x49, (byte) 0xee, (byte) 0x8d, 
	(byte) 0x1f, (byte) 0x9c, (byte) 0x8b, (byte) 0x14, (byte) 0x0a, (byte) 0x13, (byte) 0x66, 
	(byte) 0x17, (byte) 0x2b, (byte) 0xe0, (byte) 0xcd, (byte) 0xdd, (byte) 0x2b, (byte) 0xdb, 
	(byte) 0xcc, (byte) 0xde, (byte) 0xda, (byte) 0xf6, (byte) 0x63, (byte) 0x56, (byte) 0x5e, 
	(byte) 0x65, (byte) 0xbf, (byte) 0xfa, (byte) 0xba, (byte) 0x60, (byte) 0x2d, (byte) 0x23, 
	(byte) 0x0c, (byte) 0x46, (byte) 0x4c, (byte) 0x93, (byte) 0xae, (byte) 0x6e, (byte) 0x72, 
	(byte) 0x69, (byte) 0xc7, (byte) 0x02, (byte) 0x01, (byte) 0x11
	};
}
