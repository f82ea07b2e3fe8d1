// Stand-in for the Phaos crypto toolkit (not served by any registry): a CBC algorithm with its IV.
package com.phaos.crypto;

public class CBCAlgorithmIdentifier extends AlgorithmIdentifier {
	final byte[] iv;

	public CBCAlgorithmIdentifier(AlgorithmIdentifier alg, byte[] iv) {
		super(alg.name);
		this.iv = iv.clone();
	}
}
