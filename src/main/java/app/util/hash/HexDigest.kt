/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm and returns the digest as
 * uppercase hex, two characters per byte.
 */
package app.util.hash

import java.security.MessageDigest

object HexDigest {
    private val HEX = "0123456789ABCDEF".toCharArray()

    fun digestHex(algorithm: String, input: String): String {
        // An unsupported algorithm name throws NoSuchAlgorithmException.
        val md = MessageDigest.getInstance(algorithm)
        val bytes = md.digest(input.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking turns a signed byte such as -1 into 255, so it is written as "FF".
            val v = b.toInt() and 0xFF
            sb.append(HEX[v ushr 4])
            sb.append(HEX[v and 0x0F])
        }
        return sb.toString()
    }

    fun sha1Hex(input: String): String = digestHex("SHA-1", input)
}
