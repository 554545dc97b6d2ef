package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sign-in's tokens: an access token is a JWT signed with HMAC-SHA256 under this run's own
 * secret, carrying the claims the app reads (id, sub, email, names, langCode, isAdmin,
 * isFirstLogin, exp); a refresh token is a random string kept in the store's refreshTokens table.
 * expireAll() makes every access token given so far answer 401, as an expired one would.
 */
public final class Tokens {
    private static final byte[] SECRET = new byte[32];
    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();
    /** Access tokens live an hour. */
    static final long LIFETIME_SECONDS = 3600;
    private static int generation = 1;

    static {
        new SecureRandom().nextBytes(SECRET);
    }

    private Tokens() {
    }

    /** A token pair for the user, as the app's TokenModel reads it. */
    public static JsonObject pair(Store store, JsonObject user) {
        JsonObject claims = new JsonObject();
        claims.addProperty("id", user.get("id").getAsInt());
        claims.addProperty("sub", user.get("sub").getAsString());
        claims.addProperty("email", user.get("email").getAsString());
        for (String name : new String[]{"firstName", "lastName", "preferredName", "langCode"}) {
            if (user.has(name)) {
                claims.add(name, user.get(name));
            }
        }
        claims.addProperty("isAdmin", user.has("isAdmin") && user.get("isAdmin").getAsBoolean());
        claims.addProperty("isFirstLogin", user.has("isFirstLogin") && user.get("isFirstLogin").getAsBoolean());
        claims.addProperty("exp", System.currentTimeMillis() / 1000 + LIFETIME_SECONDS);
        synchronized (Tokens.class) {
            claims.addProperty("gen", generation);
        }
        String header = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        String access = header + "." + body + "." + encode(sign(header + "." + body));

        JsonObject refresh = new JsonObject();
        refresh.addProperty("token", UUID.randomUUID().toString());
        refresh.addProperty("userId", user.get("id").getAsInt());
        store.insert("refreshTokens", refresh);

        JsonObject pair = new JsonObject();
        pair.addProperty("accessToken", access);
        pair.addProperty("refreshToken", refresh.get("token").getAsString());
        return pair;
    }

    /**
     * The user row that a valid access token names ("Bearer " before it or not), or null when the
     * token is missing, not signed here, expired, or given before expireAll().
     */
    public static JsonObject userOf(Store store, String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        byte[] expected = sign(parts[0] + "." + parts[1]);
        byte[] given;
        try {
            given = Base64.getUrlDecoder().decode(parts[2]);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!MessageDigest.isEqual(expected, given)) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (Tokens.class) {
            if (claims.get("gen").getAsInt() != generation) {
                return null;
            }
        }
        if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000) {
            return null;
        }
        return store.find("users", claims.get("id").getAsInt());
    }

    /** The user a stored refresh token belongs to, or null; the token is used up. */
    public static JsonObject redeem(Store store, String refreshToken) {
        synchronized (store) {
            JsonObject row = store.find("refreshTokens", "token", refreshToken);
            if (row == null) {
                return null;
            }
            store.table("refreshTokens").remove(row);
            return store.find("users", row.get("userId").getAsInt());
        }
    }

    public static synchronized void expireAll() {
        generation++;
    }

    private static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return ENCODER.encodeToString(bytes);
    }
}
