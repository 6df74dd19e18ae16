/*
 * Makes two key pairs, encrypts a fixed string with the first private key and the second public
 * key, then decrypts with the second private key and the first public key.
 */
package com.selvevik.javaserver.compjecc;

public class EccTest {

	public static void main(String[] args) throws Exception {

		byte[] pubKey1 = new byte[32];
		byte[] priKey1 = new byte[32];
		Ecc.keyGenerate(pubKey1, priKey1);
		Ecc.toHexString(pubKey1);
		Ecc.toHexString(priKey1);

		byte[] pubKey2 = new byte[32];
		byte[] priKey2 = new byte[32];
		Ecc.keyGenerate(pubKey2, priKey2);
		Ecc.toHexString(pubKey2);
		Ecc.toHexString(priKey2);

		String txt = "0123456789abcdefghijklmnopqrstuvwxyz";

		byte[] cipher = Ecc.encrypt(txt.getBytes(), priKey1, pubKey2);
		Ecc.toHexString(cipher);

		byte[] dec_txt = Ecc.decrypt(cipher, priKey2, pubKey1);
		new String(dec_txt);

		new String(dec_txt).equals(txt);

	}

}
