/*
 * Encrypts text with an RSA public key given as Base64 and returns the ciphertext as Base64
 * without line breaks.
 */
package app.helpers;

import android.util.Base64;

import com.cybenex.util.Utilities;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {

    /**
     * Any failure is logged and yields an empty string. That includes plaintext longer than PKCS#1
     * v1.5 allows, which is key bytes minus 11, so 245 for a 2048-bit key.
     */
    public static String encryptWithPublicKey(String text, String key)
            throws Exception {
        try {

            PublicKey publicKey = parsePublicKey(key);
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            final byte[] plainBytes = text.getBytes();
            final byte[] cipherBytes = cipher.doFinal(plainBytes);
            final String encodedBytes = Base64.encodeToString(cipherBytes,
                    Base64.NO_WRAP);
            return encodedBytes;
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return "";
    }

    public static PublicKey parsePublicKey(String publicKeyString)
            throws Exception {

        // The Base64 must decode to a DER X.509 SubjectPublicKeyInfo.
        byte[] keyBytes = Base64.decode(publicKeyString, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(spec);
    }
}
