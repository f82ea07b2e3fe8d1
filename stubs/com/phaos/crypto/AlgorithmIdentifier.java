// Stand-in for the Phaos crypto toolkit (not served by any registry): an algorithm, by its JCA name.
package com.phaos.crypto;

public class AlgorithmIdentifier {
	final String name;

	AlgorithmIdentifier(String name) {
		this.name = name;
	}
}
