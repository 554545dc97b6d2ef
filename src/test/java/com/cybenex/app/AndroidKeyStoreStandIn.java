/*
 * Registers a JCA provider named "AndroidKeyStore" whose key store and AES key generator share one
 * static map from alias to secret key. A caller initialises Generator with a KeyGenParameterSpec,
 * which records the alias. generateKey then makes a 256-bit AES key with an ordinary AES
 * KeyGenerator and puts it under that alias. Store reads, lists and deletes entries in the same
 * map. Load and store persist nothing, and certificate entries are unsupported.
 */
package com.cybenex.app;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the device's key store ("AndroidKeyStore"), which the host lacks: AES keys made
 * under an alias with a KeyGenParameterSpec and kept in memory for the run, so that the app's
 * SecurePreferences can encrypt and read its values (the tokens, the tenant) as on a device.
 */
public final class AndroidKeyStoreStandIn extends Provider {
    /**
     * Static, so every provider, Store and Generator instance sees the same keys; entries stay
     * until deleted or the JVM exits, and the concurrent map lets several threads use it without
     * locking.
     */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public AndroidKeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "Stand-in for the device's key store");
        // JCA creates the SPI from this class name by reflection, so Store and Generator rely on
        // their implicit public no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        // This makes KeyGenerator.getInstance("AES", "AndroidKeyStore") reach Generator.
        put("KeyGenerator.AES", Generator.class.getName());
    }

    /** The key store: the aliases and their secret keys. */
    public static final class Store extends KeyStoreSpi {

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            // The protection parameter is ignored; an unknown alias gives null, which
            // KeyStore.getEntry passes on as "no such entry".
            SecretKey key = KEYS.get(alias);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            // Every entry here is a secret key, so an alias is a key entry exactly when it is
            // present.
            return KEYS.containsKey(alias);
        }

        /**
         * KeyStore refuses other calls until load has run once, so this must exist even though
         * there is nothing to read.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // The cast throws ClassCastException for any key that is not a SecretKey.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }

    /** Makes an AES key under the alias of its KeyGenParameterSpec and keeps it in the store. */
    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type fails this cast with ClassCastException; until this runs, alias
            // is null.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("A KeyGenParameterSpec is needed");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Without a prior spec init, the null alias makes the map's put throw
                // NullPointerException, which the catch below wraps.
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                SecretKey key = generator.generateKey();
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                // engineGenerateKey cannot throw checked exceptions, so NoSuchAlgorithmException
                // and the others are rethrown unchecked with their cause kept.
                throw new IllegalStateException(e);
            }
        }
    }
}
