/*
 * Encrypts and decrypts byte arrays with AES-GCM under a 128-bit key that is drawn at random in
 * the constructor and kept only in this instance, so only the same instance can decrypt what it
 * encrypted. encrypt emits a fresh 12-byte IV followed by the ciphertext and its 128-bit tag, and
 * decrypt splits that layout apart again.
 */
package com.amazonaws.ivs.broadcast;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherEncrypt {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private final Key secretKey;
    private final SecureRandom random = new SecureRandom();

    public CipherEncrypt() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        secretKey = new SecretKeySpec(key, "AES");
    }

    public byte[] decrypt(byte[] data) throws Exception {
        // Only inputs shorter than the IV are rejected here; anything whose tag fails to verify,
        // including input shorter than the IV plus 16 tag bytes, makes doFinal throw.
        if (data == null || data.length < IV_LENGTH) {
            throw new IllegalArgumentException("Input too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV on every call, because GCM must not repeat an IV under the same key.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return result;
    }
}
