// Stand-in for the Phaos crypto toolkit (not served by any registry): a message digest on the JDK's.
package com.phaos.crypto;

import java.security.NoSuchAlgorithmException;

public class MessageDigest {
	private final java.security.MessageDigest md;
	private byte[] digestBits;

	private MessageDigest(java.security.MessageDigest md) {
		this.md = md;
	}

	public static MessageDigest getInstance(AlgorithmIdentifier alg) throws NoSuchAlgorithmException {
		return new MessageDigest(java.security.MessageDigest.getInstance(alg.name));
	}

	public void update(byte[] data) {
		md.update(data);
	}

	public void computeCurrent() {
		digestBits = md.digest();
	}

	public byte[] getDigestBits() {
		return digestBits;
	}
}
