/*
 * Provides static helpers for a TCP layer: AES encryption in CBC or ECB mode without padding, RSA
 * public-key encryption, gzip compression, SHA-1 hashing, DES key generation and IPv4 formatting.
 * aesEncrypt zero-fills its input to a whole block, so a decrypted result may carry trailing
 * zeros. EncodeAESWithLen and DecodeAESWithLen wrap the AES calls with a length prefix through
 * PackData so the original byte count comes back. RSA encryption goes through getRSAPublic, which
 * accepts PEM or bare Base64 key text. The helpers keep no state between calls.
 */
package com.draverix.netbase.tcp;

import android.util.Base64;

import com.draverix.android.util.PackData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
    public static final byte[] iv = {
        0,0,0,0,
        0,0,0,0,
        0,0,0,0,
        0,0,0,0
    };

    private static final String DES = "DES/ECB/NoPadding";
    private static final String RSA = "RSA";
    public static final String AESCIPHER_CBCALGORITHM="AES/CBC/NoPadding";
    public static final String AESCIPHER_ECBALGORITHM="AES/ECB/NoPadding";
    /**
     * NoPadding means the encrypted array must be a multiple of 16 bytes, or doFinal throws. CBC
     * uses the IV built from the string literal, so it must match the one aesEncrypt used.
     * Trailing zero fill from encryption is not removed.
     */
    public static byte[] aesDecrypt(byte[] encrypted, byte[] keyBytes, boolean cbc) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher;

        if (cbc) {
            cipher = Cipher.getInstance(AESCIPHER_CBCALGORITHM);
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        } else {
            cipher = Cipher.getInstance(AESCIPHER_ECBALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * The key must be 16, 24 or 32 bytes, or init throws. Empty content passes the modulo check
     * and returns an empty array.
     */
    public static byte[] aesEncrypt(byte[] content, byte[] key, boolean cbc) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher;
        if(cbc) {
            cipher = Cipher.getInstance(AESCIPHER_CBCALGORITHM);
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        }else{
            cipher = Cipher.getInstance(AESCIPHER_ECBALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        }
        int blocklen = cipher.getBlockSize();
        if(content.length % blocklen ==0) {
            byte[] decrypted = cipher.doFinal(content);
            return decrypted;
        }else{
            // NoPadding mode: zero-fill up to the next block boundary
            byte[] autoFillData = new byte[content.length + blocklen - (content.length % blocklen)];
            System.arraycopy(content, 0, autoFillData, 0, content.length);
            return cipher.doFinal(autoFillData);
        }
    }

    /**
     * PKCS1 padding limits content to the key's modulus size minus 11 bytes, for example 245 bytes
     * with a 2048-bit key.
     */
    public static byte[] rsaEncrypt(byte[] content, String publicKeyString) throws Exception {
        PublicKey publicKey = getRSAPublic(publicKeyString);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] decrypted = cipher.doFinal(content);
        return decrypted;
    }

    public static byte[] rsaEncrypt(byte[] content, byte[] publicKeyString) throws Exception {
        // The key bytes are read as UTF-8 text, either PEM or bare Base64.
        return rsaEncrypt(content, new String(publicKeyString, "utf-8"));
    }

    /**
     * Same as the fixed-IV overload, but CBC uses the caller's IV, which must be 16 bytes. In ECB
     * mode ivkey is ignored.
     */
    public static byte[] aesDecrypt(byte[] encrypted, byte[] keyBytes, byte[] ivkey, boolean cbc) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher;

        if (cbc) {
            cipher = Cipher.getInstance(AESCIPHER_CBCALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivkey);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        } else {
            cipher = Cipher.getInstance(AESCIPHER_ECBALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        }
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * The caller's IV is used only in CBC mode. Zero fill follows the same rule as the fixed-IV
     * overload.
     */
    public static byte[] aesEncrypt(byte[] content, byte[] key, byte[] ivkey, boolean cbc) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher;
        if(cbc) {
            cipher = Cipher.getInstance(AESCIPHER_CBCALGORITHM);

            IvParameterSpec iv = new IvParameterSpec(ivkey);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        }else{
            cipher = Cipher.getInstance(AESCIPHER_ECBALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        }
        int blocklen = cipher.getBlockSize();
        if(content.length % blocklen ==0) {
            byte[] decrypted = cipher.doFinal(content);
            return decrypted;
        }else{
            // NoPadding mode: zero-fill up to the next block boundary
            byte[] autoFillData = new byte[content.length + blocklen - (content.length % blocklen)];
            System.arraycopy(content, 0, autoFillData, 0, content.length);
            return cipher.doFinal(autoFillData);
        }
    }

    public static byte[] CompressData(byte[] blockdata) throws IOException {
        ByteArrayOutputStream outsteam = new ByteArrayOutputStream();
        GZIPOutputStream gzipsteam1 = new GZIPOutputStream(outsteam);
        gzipsteam1.write(blockdata);
        // finish writes the gzip trailer. The byte array stays readable after the streams are
        // closed.
        gzipsteam1.finish();
        gzipsteam1.close();

        byte[] retbyte = outsteam.toByteArray();
        outsteam.close();

        return  retbyte;
    }

    public static byte[] DeCompressData(byte[] encryptedBlock) throws IOException {
        ByteArrayInputStream instream = new ByteArrayInputStream(encryptedBlock);
        GZIPInputStream gzipsteam1 = new GZIPInputStream(instream);
        ByteArrayOutputStream outsteam = new ByteArrayOutputStream();

        byte[] buff = new byte[1024];
        int bcount = 0;
        // read returns -1 at the end of the stream, which stops the loop. Input that is not gzip
        // makes the constructor or read throw IOException.
        while((bcount = gzipsteam1.read(buff)) > 0) {
            outsteam.write(buff, 0, bcount);
        }
        gzipsteam1.close();

        byte[] retbyte = outsteam.toByteArray();
        outsteam.close();

        return retbyte;
    }

    /**
     * unpackBytes reads the length-prefixed payload that EncodeAESWithLen packed, so the zero fill
     * left by aesEncrypt after it is dropped.
     */
    public static byte[] DecodeAESWithLen(byte[] encrypted, byte[] aeskey, byte[] ivkey, boolean cbc) throws Exception{
        byte[] decrypted = aesDecrypt(encrypted,aeskey,ivkey,cbc);
        PackData packData=new PackData();
        packData.resetInBuff(decrypted);
        return packData.unpackBytes();
    }

    /**
     * The parameter named encrypted holds the plain bytes. For 10 bytes the packed buffer is 14
     * bytes, which aesEncrypt zero-fills to 16 before encrypting.
     */
    public static byte[] EncodeAESWithLen(byte[] encrypted, byte[] aeskey, byte[] ivkey, boolean cbc) throws Exception{
        // 4 extra bytes for the length prefix written by packBytes
        byte[] decrypted = new byte[4+encrypted.length];
        PackData packData=new PackData();
        packData.resetOutBuff(decrypted);
        packData.packBytes(encrypted);
        return aesEncrypt(decrypted,aeskey,ivkey,cbc);
    }



    public static String IntIp2String(long ipInt){
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return new String(sb);
    }


    /**
     * Returns the 20-byte SHA-1 digest, or null if SHA-1 is unavailable.
     */
    public static byte[] encryptToSHA(byte[] info) {
        byte[] digesta=null;
        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");
            alga.update(info);
            digesta = alga.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digesta;
    }


    /**
     * Returns the encoded DES key from a SecureRandom-seeded generator, or null if DES is
     * unavailable.
     */
    public static byte[] generateDESKey() {
        SecureRandom sr = new SecureRandom();

        KeyGenerator kg = null;
        try {
            kg = KeyGenerator.getInstance("DES");

            kg.init(sr);

            return kg.generateKey().getEncoded();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure in parsing or key building is caught and yields null, so callers get null rather
     * than an exception.
     */
    public static PublicKey getRSAPublic(String key){
        PublicKey publicKey = null;
        try {
            // PEM input: drop the header and footer lines, keep the Base64 body
            if(key.indexOf("-----BEGIN PUBLIC KEY")!=-1) {
                String[] lines = key.split("\n");
                if(lines.length<3)
                    return null;
                StringBuffer str = new StringBuffer();
                for(int i=1;i<lines.length-1;i++){
                    str.append(lines[i]);
                }
                key = str.toString();
            }
            byte[] encodedKey = android.util.Base64.decode(key, android.util.Base64.DEFAULT);
            X509EncodedKeySpec x509=new X509EncodedKeySpec(encodedKey);
            KeyFactory rsaKeyFac= KeyFactory.getInstance("RSA");
            publicKey=rsaKeyFac.generatePublic(x509);

        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
        return publicKey;
    }

    public static void main(String args[]) throws Exception {

    }
}
