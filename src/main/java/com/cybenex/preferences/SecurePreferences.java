package com.cybenex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * SharedPreferences file whose values are encrypted with an AES key kept in the Android key
 * store. Each value is stored as Base64 of the 12-byte IV followed by the AES/GCM cipher text.
 * One instance is kept per process until clearInstance is called.
 */
public class SecurePreferences {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    private static SecurePreferences instance;

    private final SharedPreferences preferences;
    private final String keyAlias;

    private SecurePreferences(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        keyAlias = context.getPackageName() + "." + name;
    }

    /**
     * Returns the open store, opening the file with the given name first when none is open.
     */
    public static synchronized SecurePreferences getInstance(Context context, String name) {
        if (instance == null) {
            instance = new SecurePreferences(context, name);
        }
        return instance;
    }

    /**
     * Encrypts and writes the value at once (commit). A null value removes the key.
     */
    public void putValue(String key, String value) throws Exception {
        if (value == null) {
            remove(key);
            return;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
        byte[] iv = cipher.getIV();
        byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] stored = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
        preferences.edit().putString(key, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
    }

    /**
     * Returns the decrypted value, or null when the key was never written.
     */
    public String getString(String key) throws Exception {
        String stored = preferences.getString(key, null);
        if (stored == null) {
            return null;
        }
        byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH, bytes, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Removes one key and writes at once.
     */
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * Forgets the open instance, so the next getInstance opens the store again.
     */
    public void clearInstance() {
        synchronized (SecurePreferences.class) {
            instance = null;
        }
    }

    private SecretKey getSecretKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        if (keyStore.containsAlias(keyAlias)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(keyAlias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
