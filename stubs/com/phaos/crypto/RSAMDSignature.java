// Stand-in for the Phaos crypto toolkit (not served by any registry): RSA PKCS#1 v1.5 over MD5 verification on the JDK.
package com.phaos.crypto;

import java.security.GeneralSecurityException;
import java.security.Signature;

public class RSAMDSignature {
	private final RSAPublicKey key;
	private byte[] document;
	private byte[] sigBytes;

	public RSAMDSignature(RSAPublicKey key) {
		this.key = key;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}

	public void setSigBytes(byte[] sigBytes) {
		this.sigBytes = sigBytes;
	}

	public boolean verify() throws GeneralSecurityException {
		Signature sig = Signature.getInstance("MD5withRSA");
		sig.initVerify(key.key);
		sig.update(document);
		return sig.verify(sigBytes);
	}
}
