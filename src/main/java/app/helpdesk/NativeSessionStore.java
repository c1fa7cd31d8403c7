/*
 * Keeps the signed-in session and per-server, per-user values in a private SharedPreferences file,
 * encrypted with an AES-GCM key held in the Android Keystore. The constructor also creates a
 * random device id once and reuses it on later runs. saveSession and loadSession round-trip a
 * Session through JSON and encryption, and a stored value that fails to decrypt or parse is
 * dropped, so the load returns null. Instance methods are synchronized on the store, while the
 * static crypto helpers fetch or create the key on every call.
 */
package app.helpdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import common.Keys;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class NativeSessionStore {
   public final SharedPreferences prefs;
   public final String deviceId;

   public NativeSessionStore(Context context) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
      this.prefs = context.getSharedPreferences("native_session", 0);
      // The device id is generated and stored only when absent. apply writes it asynchronously,
      // and the in-memory value is used even before the write lands.
      String storedId = this.prefs.getString("device_id", (String)null);
      String id = storedId;
      if (storedId == null) {
         id = UUID.randomUUID().toString();
         Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
         this.prefs.edit().putString("device_id", id).apply();
      }

      this.deviceId = id;
   }

   // The input holds the 12-byte IV followed by the ciphertext
   public static String decrypt(String encoded, String associatedData) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Flag 2 is Base64.NO_WRAP, matching what encrypt produces.
      byte[] data = Base64.decode(encoded, 2);
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      SecretKey key = getOrCreateKey();
      Intrinsics.checkNotNull(data);
      // Mode 2 is Cipher.DECRYPT_MODE with a 128-bit tag. The associated data must be the same
      // string given to encrypt, or null in both calls.
      cipher.init(2, (Key)key, new GCMParameterSpec(128, ArraysKt.copyOfRange(data, 0, 12)));
      if (associatedData != null) {
         byte[] aad = associatedData.getBytes(Charsets.UTF_8);
         Intrinsics.checkNotNullExpressionValue(aad, "getBytes(...)");
         cipher.updateAAD(aad);
      }

      // The remainder is ciphertext plus the GCM tag; any change to it, to the IV or to the
      // associated data makes doFinal throw AEADBadTagException, a BadPaddingException, instead of
      // returning wrong text.
      byte[] plain = cipher.doFinal(ArraysKt.copyOfRange(data, 12, data.length));
      Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
      return new String(plain, Charsets.UTF_8);
   }

   // Returns the IV followed by the ciphertext, Base64 encoded
   public static String encrypt(String text, String associatedData) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // Mode 1 is Cipher.ENCRYPT_MODE. No IV is passed, so the cipher generates a fresh random one
      // on every call, and getIV reads it back.
      cipher.init(1, (Key)getOrCreateKey());
      if (associatedData != null) {
         byte[] aad = associatedData.getBytes(Charsets.UTF_8);
         Intrinsics.checkNotNullExpressionValue(aad, "getBytes(...)");
         cipher.updateAAD(aad);
      }

      byte[] iv = cipher.getIV();
      Intrinsics.checkNotNullExpressionValue(iv, "getIV(...)");
      byte[] bytes = text.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
      byte[] encrypted = cipher.doFinal(bytes);
      Intrinsics.checkNotNullExpressionValue(encrypted, "doFinal(...)");
      // Sizes one buffer for both parts and appends the ciphertext after the IV. Example: a
      // 12-byte IV and 5 bytes of text give 12 + 5 + 16 tag bytes = 33 bytes before Base64.
      byte[] combined = Arrays.copyOf(iv, iv.length + encrypted.length);
      System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
      Intrinsics.checkNotNull(combined);
      String result = Base64.encodeToString(combined, 2);
      Intrinsics.checkNotNullExpressionValue(result, "encodeToString(...)");
      return result;
   }

   public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
      // Loads the keystore on each call and looks the key up by its fixed alias; if nothing stored
      // there is a SecretKey, a new one is generated under the same alias.
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      keyStore.load((KeyStore.LoadStoreParameter)null);
      Key storedKey = keyStore.getKey("blyp_native_session_v1", (char[])null);
      SecretKey existing;
      if (storedKey instanceof SecretKey) {
         existing = (SecretKey)storedKey;
      } else {
         existing = null;
      }

      SecretKey key = existing;
      if (existing == null) {
         KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
         // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT, and the key is limited to GCM without
         // padding at 256 bits, matching the transformation used by encrypt and decrypt.
         // Generating through the AndroidKeyStore provider stores the key under the alias, so
         // later calls find it.
         generator.init((new KeyGenParameterSpec.Builder("blyp_native_session_v1", 3)).setBlockModes(new String[]{"GCM"}).setEncryptionPaddings(new String[]{"NoPadding"}).setKeySize(256).build());
         SecretKey generated = generator.generateKey();
         Intrinsics.checkNotNullExpressionValue(generated, "generateKey(...)");
         key = generated;
      }

      return key;
   }

   public static String sessionKeyFor(String server, String user) throws NoSuchAlgorithmException, JSONException {
      // Hashes the JSON form of server and user with SHA-256 and encodes the digest with flags 10
      // (URL_SAFE | NO_WRAP), always 44 characters. This keeps the raw server and user text out of
      // the preference key name.
      String json = (new JSONObject()).put("server", server).put("user", user).toString();
      Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] bytes = json.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
      return Keys.concatPrefix("trusted_", Base64.encodeToString(digest.digest(bytes), 10));
   }

   public final synchronized void clearSession() {
      // commit is synchronous and its result is checked, so a failed removal throws instead of
      // silently leaving the old session in place.
      if (!this.prefs.edit().remove("session").commit()) {
         throw new IllegalStateException("Не удалось удалить сеанс");
      }
   }

   public final synchronized Session loadSession() {
      // No stored entry means no session, and null is returned without touching the keystore.
      String stored = this.prefs.getString("session", (String)null);
      if (stored == null) {
         return null;
      }

      Session session;
      try {
         // The session is stored without associated data, so decryption also passes null.
         String json = decrypt(stored, (String)null);
         JSONObject object = new JSONObject(json);
         String server = object.getString("server");
         Intrinsics.checkNotNullExpressionValue(server, "getString(...)");
         String token = object.getString("token");
         Intrinsics.checkNotNullExpressionValue(token, "getString(...)");
         session = new Session(server, token);
      } catch (Throwable e) {
         session = null;
         // A stored session that cannot be read is removed
         this.clearSession();
      }

      return session;
   }

   public final synchronized void saveSession(Session session) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
      JSONObject object = (new JSONObject()).put("server", session.server).put("token", session.token);
      SharedPreferences.Editor editor = this.prefs.edit();
      String json = object.toString();
      Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
      // The encrypted blob and a plain copy of server go through one editor and are committed
      // together; a false result from commit throws, so the caller learns the write failed.
      if (!editor.putString("session", encrypt(json, (String)null)).putString("server", session.server).commit()) {
         throw new IllegalStateException("Не удалось сохранить сеанс");
      }
   }

   public final synchronized void putEncryptedValue(String server, String user, String value) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
      // The derived preference key doubles as associated data, so a value moved under another
      // server and user entry fails to decrypt.
      String key = sessionKeyFor(server, user);
      // A null or empty value removes the entry instead of storing an encryption of nothing.
      if (value == null || value.isEmpty()) {
         this.prefs.edit().remove(key).apply();
      } else {
         this.prefs.edit().putString(key, encrypt(value, key)).apply();
      }

   }
}
