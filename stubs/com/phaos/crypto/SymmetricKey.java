// Stand-in for the Phaos crypto toolkit (not served by any registry): a secret key for an algorithm.
package com.phaos.crypto;

import javax.crypto.spec.SecretKeySpec;

public class SymmetricKey {
	final SecretKeySpec key;

	public SymmetricKey(byte[] key, AlgorithmIdentifier alg) {
		this.key = new SecretKeySpec(key, alg.name.split("/")[0]);
	}
}
