// Stand-in for the Phaos crypto toolkit (not served by any registry): the algorithms the project names.
package com.phaos.crypto;

public class AlgID {
	public static final AlgorithmIdentifier md5 = new AlgorithmIdentifier("MD5");
	public static final AlgorithmIdentifier aes128_CBC = new AlgorithmIdentifier("AES/CBC");
}
