// Stand-in for the Phaos crypto toolkit (not served by any registry): AES decryption on the JDK's Cipher.
package com.phaos.crypto;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class AES {
	private Cipher cipher;

	public void initialize(CBCAlgorithmIdentifier alg, SymmetricKey key, Padding padding) throws GeneralSecurityException {
		cipher = Cipher.getInstance(alg.name + "/" + padding.name);
		cipher.init(Cipher.DECRYPT_MODE, key.key, new IvParameterSpec(alg.iv));
	}

	public byte[] decrypt(byte[] cipherText, boolean lastBlock) throws GeneralSecurityException {
		return lastBlock ? cipher.doFinal(cipherText) : cipher.update(cipherText);
	}
}
