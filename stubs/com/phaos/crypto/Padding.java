// Stand-in for the Phaos crypto toolkit (not served by any registry): a block padding, by its JCA name.
package com.phaos.crypto;

public class Padding {
	public static final Padding PKCS5 = new Padding("PKCS5Padding");

	final String name;

	private Padding(String name) {
		this.name = name;
	}
}
