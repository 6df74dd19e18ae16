package com.selvevik.javaserver.compjecc;

import org.bouncycastle.math.ec.rfc7748.X25519;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Curve25519 keys and the box the session init travels in: the AES-256 key is the X25519 agreement
 * of one side's private key and the other's public key, the plaintext is [i32 len][data]
 * zero-padded to whole blocks, and AES/CBC/NoPadding runs with the 16-character nonce as IV
 * ("0102030405060708" when none is given).
 */
public final class Ecc {
    private static final String DEFAULT_NONCE = "0102030405060708";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Ecc() {
    }

    public static void keyGenerate(byte[] pubKey, byte[] privKey) {
        X25519.generatePrivateKey(RANDOM, privKey);
        X25519.generatePublicKey(privKey, 0, pubKey, 0);
    }

    public static byte[] encrypt(byte[] data, byte[] privKey, byte[] peerPubKey) throws Exception {
        return encrypt(data, privKey, peerPubKey, DEFAULT_NONCE);
    }

    public static byte[] encrypt(byte[] data, byte[] privKey, byte[] peerPubKey, String nonce) throws Exception {
        int size = (data.length + 4 + 15) / 16 * 16;
        ByteBuffer plain = ByteBuffer.allocate(size);
        plain.putInt(data.length).put(data);
        return cipher(Cipher.ENCRYPT_MODE, privKey, peerPubKey, nonce).doFinal(plain.array());
    }

    public static byte[] decrypt(byte[] data, byte[] privKey, byte[] peerPubKey) throws Exception {
        return decrypt(data, privKey, peerPubKey, DEFAULT_NONCE);
    }

    /** Undoes encrypt; throws when the length inside does not fit, as with a wrong key. */
    public static byte[] decrypt(byte[] data, byte[] privKey, byte[] peerPubKey, String nonce) throws Exception {
        ByteBuffer plain = ByteBuffer.wrap(cipher(Cipher.DECRYPT_MODE, privKey, peerPubKey, nonce).doFinal(data));
        int len = plain.getInt();
        if (len < 0 || len > plain.remaining()) {
            throw new IllegalArgumentException("ecc box does not open");
        }
        byte[] out = new byte[len];
        plain.get(out);
        return out;
    }

    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, byte[] privKey, byte[] peerPubKey, String nonce) throws Exception {
        byte[] shared = new byte[32];
        if (!X25519.calculateAgreement(privKey, 0, peerPubKey, 0, shared, 0)) {
            throw new IllegalArgumentException("bad ecc public key");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        String iv = nonce == null || nonce.trim().isEmpty() ? DEFAULT_NONCE : nonce;
        cipher.init(mode, new SecretKeySpec(shared, "AES"), new IvParameterSpec(iv.getBytes()));
        return cipher;
    }
}
