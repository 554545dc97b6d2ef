package backend;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The hub's key pair for the profile and password values that the app encrypts: the app gets the
 * public key (Base64 of its X.509 form, GET /app/hub/encryption) and encrypts with RSA and PKCS#1
 * padding; the stand-in reads the values with the private key. Made anew for each run.
 */
public final class HubKeys {
    private static final KeyPair PAIR;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            PAIR = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private HubKeys() {
    }

    public static String publicKey() {
        return Base64.getEncoder().encodeToString(PAIR.getPublic().getEncoded());
    }

    /** The plain text of a value the app encrypted with the public key. */
    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, PAIR.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Not encrypted with the hub's key", e);
        }
    }
}
