/*
 * Holds the targeted user's attributes in three maps: public ones mirrored row by row in the user
 * table of the SDK database, private ones kept only in memory, and device facts built on each
 * call. The constructor reads the table once. setAttribute then writes both the map and the table,
 * and load later adds the server's attributes without overwriting local ones. Rows can be
 * encrypted with AES-GCM under a key derived from the app secret and app key. Each row records
 * whether it was encrypted, so rows of both kinds can be read back.
 */
package abbi.io.abbisdk;

import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The user the SDK targets: its public attributes (kept in the WMUserData table, encrypted when
 * the host asked for it), private attributes (memory only) and the device's attributes. Loaded
 * becomes true once the server's user record was merged in.
 */
public class SdkUser {
    /**
     * Passed to every DAO call, so only rows filed under this table name are read, replaced and
     * deleted.
     */
    static final String TABLE = "user";
    private final Map<String, Object> userAttributes = new HashMap<>();
    private final Map<String, Object> privateAttributes = new HashMap<>();
    private boolean loaded;

    SdkUser() {
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        if (dao != null) {
            for (WMUserData row : dao.findAll(TABLE)) {
                // Each row carries its own encrypted flag, so rows written before and after the
                // encrypt-all flag changed are both readable. A row that fails to decrypt, for
                // example after the app secret changed, yields null and stays out of memory,
                // though it remains in the table.
                String value = row.encrypted ? decrypt(row.content) : row.content;
                if (value != null) userAttributes.put(row.key, value);
            }
        }
    }

    /**
     * A null value removes the attribute. Campaign conditions are evaluated again with it.
     */
    public synchronized void setAttribute(String key, Object value) {
        if (key == null) return;
        // The evaluator is refreshed before the map changes and before the removal branch returns,
        // so every set or removal with a non-null key triggers it.
        Evaluator.getInstance().refresh();
        WMUserDataDao dao = SdkCore.getInstance().getUserDataDao();
        if (value == null) {
            userAttributes.remove(key);
            if (dao != null) dao.delete(TABLE, key);
            return;
        }
        userAttributes.put(key, value);
        if (dao != null) {
            boolean encrypt = FeatureFlags.isEncryptAllData();
            // Values are stored as text, so an attribute set as the number 5 reads back from the
            // table as the String "5" after the user is rebuilt.
            String text = String.valueOf(value);
            // Deleting first means the key ends up with just the row inserted next.
            dao.delete(TABLE, key);
            // If encryption throws, the exception leaves this method after the map already holds
            // the new value and the old row is already deleted.
            dao.insert(new WMUserData(key, TABLE, encrypt ? encrypt(text) : text, encrypt));
        }
    }

    public synchronized void setAttributes(Map<String, Object> attributes) {
        // Each entry goes through setAttribute, so null values remove their keys and the evaluator
        // is refreshed once per entry.
        for (Map.Entry<String, Object> entry : attributes.entrySet()) {
            setAttribute(entry.getKey(), entry.getValue());
        }
    }

    public synchronized Object get(String key) {
        return userAttributes.get(key);
    }

    public synchronized Map<String, Object> getAll() {
        // A copy, so callers can iterate it while attributes keep changing.
        return new HashMap<>(userAttributes);
    }

    public Map<String, Object> getUserAttributes() {
        // The map itself, so edits made through it change memory only and never reach the table.
        return userAttributes;
    }

    public Map<String, Object> getPrivateAttributes() {
        return privateAttributes;
    }

    public Map<String, Object> getDeviceAttributes() {
        // Built fresh on each call. The language here is the device locale's, not the SDK's
        // language setting.
        Map<String, Object> device = new HashMap<>();
        device.put("os", "android");
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("device_model", Build.MODEL);
        device.put("language", Locale.getDefault().getLanguage());
        device.put("app_version", SdkCore.getInstance().getAppVersion());
        device.put("sdk_version", SdkCore.getInstance().getSdkVersion());
        return device;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Merges the server's attributes, keeping the ones set on the device.
     */
    public synchronized void load(JSONObject serverUser) {
        // A missing server user or missing attributes object still marks the user loaded.
        JSONObject attributes = serverUser != null ? serverUser.optJSONObject("attributes") : null;
        if (attributes != null) {
            for (java.util.Iterator<String> it = attributes.keys(); it.hasNext(); ) {
                String key = it.next();
                // Keys already set on the device win. With local plan=pro and server plan=free,
                // tier=2, plan stays pro and tier is added. Server values are not written to the
                // table.
                if (!userAttributes.containsKey(key)) userAttributes.put(key, attributes.opt(key));
            }
        }
        loaded = true;
    }

    /**
     * AES-GCM with a key made from the app secret; the 12-byte nonce leads the base64 text.
     */
    private static String encrypt(String text) {
        try {
            // A fresh random 12-byte nonce is drawn on every call, so the same text encrypts
            // differently each time.
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is the nonce followed by the ciphertext with its 16-byte tag. A 5-byte
            // text gives 12+5+16=33 bytes, which is 44 base64 characters.
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot encrypt user data", e);
        }
    }

    /**
     * Null when the text does not open with the current key.
     */
    private static String decrypt(String text) {
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are read as the nonce and the rest as ciphertext with tag. Text
            // shorter than that, or with a tag that does not match, throws and ends in null.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("cannot decrypt user data " + e.getMessage());
            return null;
        }
    }

    private static SecretKeySpec key() throws Exception {
        String secret = FeatureFlags.getAppSecret() + ":" + FeatureFlags.getAppKey();
        // SHA-256 gives 32 bytes, so the key is AES-256. It is derived again on every call.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
