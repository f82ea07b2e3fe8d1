// Stand-in for the Phaos crypto toolkit (not served by any registry): an RSA public key read from DER SubjectPublicKeyInfo.
package com.phaos.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

public class RSAPublicKey {
	final PublicKey key;

	public RSAPublicKey(byte[] ber) throws GeneralSecurityException {
		key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(ber));
	}
}
