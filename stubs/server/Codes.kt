/*
 * Small codecs the stand-in server needs: RFC 6238 TOTP codes (HMAC-SHA1, 30 s steps, base32
 * secrets) for the second factor, a compact QR encoder (byte mode, error level L, versions 1-6,
 * mask 0) that renders otpauth:// setup links as PNG, and HS256 JSON Web Tokens for LiveKit.
 */
package stubs.server

import kotlinx.serialization.json.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

object Codes {
    private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    fun newSecret(): String = base32(ByteArray(20).also(SecureRandom()::nextBytes))

    fun base32(bytes: ByteArray): String {
        val sb = StringBuilder()
        var buffer = 0
        var bits = 0
        for (b in bytes) {
            buffer = (buffer shl 8) or (b.toInt() and 255); bits += 8
            while (bits >= 5) { sb.append(B32[(buffer shr (bits - 5)) and 31]); bits -= 5 }
        }
        // The last partial group is zero-filled into one final character, and no '=' padding
        // follows, unlike RFC 4648 base32, which pads its output to a multiple of eight
        // characters.
        if (bits > 0) sb.append(B32[(buffer shl (5 - bits)) and 31])
        return sb.toString()
    }

    private fun unbase32(s: String): ByteArray {
        val out = ByteArrayOutputStream()
        var buffer = 0
        var bits = 0
        for (c in s.uppercase()) {
            // Any character outside the alphabet is skipped, '=' padding and spaces included,
            // whereas RFC 4648 base32 decoding rejects such characters unless the format that uses
            // it says otherwise.
            val v = B32.indexOf(c).takeIf { it >= 0 } ?: continue
            buffer = (buffer shl 5) or v; bits += 5
            if (bits >= 8) { out.write((buffer shr (bits - 8)) and 255); bits -= 8 }
        }
        return out.toByteArray()
    }

    fun totp(secret: String, step: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(unbase32(secret), "HmacSHA1")) }
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array())
        val o = h[19].toInt() and 15
        val v = ((h[o].toInt() and 127) shl 24) or ((h[o + 1].toInt() and 255) shl 16) or
            ((h[o + 2].toInt() and 255) shl 8) or (h[o + 3].toInt() and 255)
        return "%06d".format(v % 1_000_000)
    }

    /** Accepts the code of the current 30 s step and of one step before or after (clock drift). */
    fun totpValid(secret: String, code: String): Boolean {
        if (secret.isEmpty() || !Regex("^\\d{6}$").matches(code.trim())) return false
        val step = Instant.now().epochSecond / 30
        return (-1..1).any { totp(secret, step + it) == code.trim() }
    }

    fun jwt(claims: JsonObject, secret: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val head = b64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = b64.encodeToString(claims.toString().toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        return "$head.$body." + b64.encodeToString(mac.doFinal("$head.$body".toByteArray()))
    }

    // ---- QR ----

    // Level L, versions 1..6: total codewords, EC codewords per block, blocks.
    private val VERSIONS = listOf(Triple(26, 7, 1), Triple(44, 10, 1), Triple(70, 15, 1), Triple(100, 20, 1), Triple(134, 26, 1), Triple(172, 18, 2))

    fun qrPng(text: String, scale: Int = 8): ByteArray {
        val m = qr(text.toByteArray(Charsets.UTF_8))
        val n = m.size + 8
        val img = BufferedImage(n * scale, n * scale, BufferedImage.TYPE_BYTE_BINARY)
        for (y in 0 until n * scale) for (x in 0 until n * scale) {
            val (r, c) = y / scale - 4 to x / scale - 4
            val dark = r in m.indices && c in m.indices && m[r][c]
            img.setRGB(x, y, if (dark) 0 else 0xFFFFFF)
        }
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Returns the module matrix [row][column], true = dark. */
    fun qr(data: ByteArray): Array<BooleanArray> {
        val v = VERSIONS.indexOfFirst { (total, ec, blocks) -> 12 + data.size * 8 <= (total - ec * blocks) * 8 } + 1
        require(v > 0) { "text too long for QR" }
        val (total, ecLen, blocks) = VERSIONS[v - 1]
        val capacity = total - ecLen * blocks
        // Data bits: byte mode, 8-bit count, bytes, terminator, pad bytes.
        val bits = mutableListOf<Int>()
        fun put(value: Int, len: Int) = (len - 1 downTo 0).forEach { bits += (value shr it) and 1 }
        put(4, 4); put(data.size, 8); data.forEach { put(it.toInt() and 255, 8) }
        put(0, minOf(4, capacity * 8 - bits.size))
        while (bits.size % 8 != 0) bits += 0
        val codewords = bits.chunked(8).map { it.fold(0) { a, b -> a * 2 + b } }.toMutableList()
        var pad = 0xEC
        while (codewords.size < capacity) { codewords += pad; pad = pad xor 0xEC xor 0x11 }
        val per = capacity / blocks
        val dataBlocks = codewords.chunked(per)
        val ecBlocks = dataBlocks.map { rsRemainder(it, ecLen) }
        val all = (0 until per).flatMap { i -> dataBlocks.map { it[i] } } + (0 until ecLen).flatMap { i -> ecBlocks.map { it[i] } }

        val size = 17 + 4 * v
        val mod = Array(size) { BooleanArray(size) }
        val fn = Array(size) { BooleanArray(size) }
        fun set(x: Int, y: Int, dark: Boolean) { mod[y][x] = dark; fn[y][x] = true }
        for (i in 0 until size) { set(6, i, i % 2 == 0); set(i, 6, i % 2 == 0) }
        for ((cx, cy) in listOf(3 to 3, size - 4 to 3, 3 to size - 4))
            for (dy in -4..4) for (dx in -4..4) {
                val d = maxOf(Math.abs(dx), Math.abs(dy))
                if (cx + dx in 0 until size && cy + dy in 0 until size) set(cx + dx, cy + dy, d != 2 && d != 4)
            }
        if (v > 1) for (dy in -2..2) for (dx in -2..2) set(size - 7 + dx, size - 7 + dy, maxOf(Math.abs(dx), Math.abs(dy)) != 1)
        // Format information for level L (01) and mask 0.
        var rem = 1 shl 3
        repeat(10) { rem = (rem shl 1) xor ((rem ushr 9) * 0x537) }
        val format = ((1 shl 3 shl 10) or rem) xor 0x5412
        fun bit(i: Int) = (format shr i) and 1 != 0
        for (i in 0..5) set(8, i, bit(i))
        set(8, 7, bit(6)); set(8, 8, bit(7)); set(7, 8, bit(8))
        for (i in 9..14) set(14 - i, 8, bit(i))
        for (i in 0..7) set(size - 1 - i, 8, bit(i))
        for (i in 8..14) set(8, size - 15 + i, bit(i))
        set(8, size - 8, true)
        // Data in two-column zigzag from the bottom right, then mask 0 ((x + y) even flips).
        var i = 0
        var right = size - 1
        while (right >= 1) {
            if (right == 6) right = 5
            for (vert in 0 until size) for (k in 0..1) {
                val x = right - k
                val y = if ((right + 1) and 2 == 0) size - 1 - vert else vert
                if (!fn[y][x] && i < all.size * 8) { mod[y][x] = (all[i ushr 3] shr (7 - (i and 7))) and 1 != 0; i++ }
            }
            right -= 2
        }
        for (y in 0 until size) for (x in 0 until size) if (!fn[y][x] && (x + y) % 2 == 0) mod[y][x] = !mod[y][x]
        return mod
    }

    private fun gfMul(x: Int, y: Int): Int {
        var z = 0
        for (i in 7 downTo 0) { z = (z shl 1) xor ((z ushr 7) * 0x11D); z = z xor (((y ushr i) and 1) * x) }
        return z
    }

    private fun rsRemainder(data: List<Int>, degree: Int): List<Int> {
        val div = IntArray(degree).also { it[degree - 1] = 1 }
        var root = 1
        repeat(degree) {
            for (j in 0 until degree) { div[j] = gfMul(div[j], root); if (j + 1 < degree) div[j] = div[j] xor div[j + 1] }
            root = gfMul(root, 2)
        }
        val res = IntArray(degree)
        for (b in data) {
            val factor = b xor res[0]
            System.arraycopy(res, 1, res, 0, degree - 1); res[degree - 1] = 0
            for (k in 0 until degree) res[k] = res[k] xor gfMul(div[k], factor)
        }
        return res.toList()
    }
}
