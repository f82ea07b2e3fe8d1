/*
 * verify hashes the string's default-charset bytes with MD5, formats the digest as hex and
 * compares it exactly with sig. It returns 0 on a match, 1 on a mismatch, and -1 for an empty
 * string or when no digest is available.
 */
package solvaZa;

import com.phaos.crypto.AlgID;
import com.phaos.crypto.AlgorithmIdentifier;
import com.phaos.crypto.MessageDigest;
import com.phaos.utils.Utils;

public class hrCookie {
	private static int FALSE = 1;
	private static int TRUE= 0;
	private static int ERR = -1;
	
	public hrCookie() {
	}	
	
	public int verify(String str, String sig){
		int rc = 0;
		if (str.length() == 0) return ERR; 
		AlgorithmIdentifier alg = AlgID.md5;
		MessageDigest h;
		try {
			h = MessageDigest.getInstance(alg);
		}
		catch (Exception ec) {
			return ERR;
		}
		h.update(str.getBytes());
		h.computeCurrent();
		String s = Utils.toHexString(h.getDigestBits());
		if (s.compareTo(sig) == 0) 
			rc = TRUE; 
		else 
			rc = FALSE;
		return rc;	
	}
}
