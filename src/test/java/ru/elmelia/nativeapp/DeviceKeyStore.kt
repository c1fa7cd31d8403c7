/*
 * Test host stand-in for the device's "AndroidKeyStore" provider, which Robolectric lacks: an
 * in-memory key store and an AES key generator that stores the key it makes under the alias of
 * its KeyGenParameterSpec, which is what NativeSessionStore expects of the device.
 */
package ru.elmelia.nativeapp

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * A single provider object holds all the shared state: the JCA creates Store and AesGenerator by
 * class name through reflection, so they reach each other only through the object's stored map.
 */
object DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory test key store") {
    /**
     * Provider is Serializable, so a deserialized copy resolves back to this singleton and its
     * map.
     */
    private fun readResolve(): Any = DeviceKeyStore
    /**
     * Every Store instance and every generated key share this map, and in this file only
     * engineDeleteEntry removes entries from it.
     */
    val stored = mutableMapOf<String, Key>()

    init {
        // Entries map "Type.Algorithm" to class names, so KeyStore.getInstance("AndroidKeyStore")
        // and KeyGenerator.getInstance("AES", "AndroidKeyStore") resolve to the nested classes.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    fun install() {
        // The lookup by name makes repeated calls no-ops, and addProvider appends at the lowest
        // priority, so a plain AES request without a provider name still goes to an earlier
        // provider.
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = stored[alias]
        override fun engineContainsAlias(alias: String) = alias in stored
        override fun engineDeleteEntry(alias: String) { stored.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(stored.keys.toList())
        override fun engineSize() = stored.size
        override fun engineIsKeyEntry(alias: String) = alias in stored
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { stored[alias] = key }
        /**
         * Only secret keys in Key form are held; raw-byte and certificate entries are refused, and
         * chains, certificates and dates read as null.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Store and load do nothing because the contents live only in memory, so a load with a
         * null stream succeeds.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        override fun engineInit(random: SecureRandom?) {}
        /**
         * A parameter spec of any other type fails this cast.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey {
            // The SunJCE provider is named explicitly so the request cannot resolve back to this
            // provider.
            val generator = KeyGenerator.getInstance("AES", "SunJCE")
            // A spec keySize of 128 gives a 128-bit key; a non-positive size, or no spec at all,
            // gives 256.
            generator.init(spec?.keySize?.takeIf { it > 0 } ?: 256)
            // The key is stored only when an earlier init supplied a spec; otherwise it is only
            // returned.
            return generator.generateKey().also { key -> spec?.let { stored[it.keystoreAlias] = key } }
        }
    }
}
