/*
 * Base class for an extension's registration data: subclasses fill the protected fields, and the
 * getters turn them into API versions and the ContentValues that describe the extension. The API
 * versions, two of the icon IDs and the extension key are static, so their values are shared by
 * every instance in the process. getExtensionRegistrationConfiguration pulls in getExtensionKey,
 * which reads or creates the key once and stores it in private shared preferences. Subclasses
 * decide keepRunningWhenConnected, and they override createControlExtension when they target the
 * Control API.
 */
package com.sonyericsson.extras.liveware.extension.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public abstract class ExtensionRegistration extends RegistrationInformation {


    /**
     * The name of the shared preferences file containing the extension key.
     */
    private static final String EXTENSION_KEY_PREF = "EXTENSION_KEY_PREF";
    /**
     * Used for the package name, resource URIs and shared preferences; the constructor rejects
     * null so those calls can rely on it.
     */
    protected final Context mContext;

    /**
     * Static, so a value set through any instance is seen by all of them; a version that is never
     * set stays 0.
     */
    protected static int targetControlApiVersion;
    protected static int requiredControlApiVersion;
    protected static int targetWidgetApiVersion;
    protected static int requiredWidgetApiVersion;
    protected static int targetSensorApiVersion;
    protected static int requiredSensorApiVersion;
    protected static int requiredNotificationApiVersion;
    protected static int extensionIcon;
    protected int extension48Icon;
    protected static int hostAppIcon;
    protected int extensionBwIcon;
    protected static String extensionKey;
    protected String configurationActivity;
    protected String extensionName;
    protected String configurationText;

    public ExtensionRegistration(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    @Override
    public int getRequiredControlApiVersion() {
        return requiredControlApiVersion;
    }

    @Override
    public int getTargetControlApiVersion() {
        // Never reports a target below the required version: required 2 with target 0 gives 2.
        return Math.max(requiredControlApiVersion, targetControlApiVersion);
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return requiredWidgetApiVersion;
    }

    @Override
    public int getTargetWidgetApiVersion() {
        return Math.max(requiredWidgetApiVersion, targetWidgetApiVersion);
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return requiredNotificationApiVersion;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return requiredSensorApiVersion;
    }

    @Override
    public int getTargetSensorApiVersion() {
        return Math.max(requiredSensorApiVersion, targetSensorApiVersion);
    }

    @Override
    public boolean isWidgetSizeSupported(int width, int height) {
        return true;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        ContentValues values = new ContentValues();
        values.put("configurationActivity", configurationActivity);
        values.put("name", extensionName);
        values.put("configurationText", configurationText);
        values.put("extension_key", getExtensionKey());
        values.put("notificationApiVersion",
                getRequiredNotificationApiVersion());
        values.put("packageName", mContext.getPackageName());
        // The large host-app icon and the extension icon are always put, whatever their resource
        // IDs; the two icons below are optional.
        String iconHostappUri = ExtensionUtils.getUriString(mContext, hostAppIcon);
        values.put("iconLargeUri", iconHostappUri);

        String iconExtensionUri = ExtensionUtils.getUriString(mContext, extensionIcon);
        values.put("extensionIconUri", iconExtensionUri);
        // A resource ID of 0 means the subclass set no icon, so the key is left out of the values
        // entirely.
        if (extension48Icon != 0) {
            String iconExtension48pxUri = ExtensionUtils.getUriString(mContext, extension48Icon);
            values.put("extension48PxIconUri",
                    iconExtension48pxUri);
        }
        if (extensionBwIcon != 0) {
            String iconExtensionBwUri = ExtensionUtils.getUriString(mContext, extensionBwIcon);
            values.put("extensionIconUriBlackWhite",
                    iconExtensionBwUri);
        }

        return values;
    }
    
    
    public static String generateKey() throws NoSuchAlgorithmException {
        // Create an AES key
        SecureRandom secureRandom = new SecureRandom();
        // Produces a 256-bit AES key from a fresh SecureRandom; only its encoded bytes are kept,
        // not the key object.
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256, secureRandom);
        SecretKey key = keyGenerator.generateKey();
        byte[] keyBytes = key.getEncoded();
        // Convert computed encoded key to String format
        String returnKeyString;
        try {
            // Turns the 32 key bytes into a String by decoding them as UTF-8, falling back to the
            // platform default charset if UTF-8 is rejected.
            returnKeyString = new String(keyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            returnKeyString = new String(keyBytes);
        }
        return returnKeyString;
    }



    @Override
    public String getExtensionKey() {
        Log.w(BaseExtensionService.LOG_TAG, "key is set:" + !TextUtils.isEmpty(extensionKey));
        // The key is looked up in order: the static cache, then shared preferences, then a freshly
        // generated key. Each later step runs only when the earlier ones produced null or an empty
        // string.
        if (TextUtils.isEmpty(extensionKey)) {
            // The preferences file and the entry inside it share the name EXTENSION_KEY_PREF.
            SharedPreferences pref = mContext.getSharedPreferences(EXTENSION_KEY_PREF,
                    Context.MODE_PRIVATE);
            extensionKey = pref.getString(EXTENSION_KEY_PREF, null);
            Log.w(BaseExtensionService.LOG_TAG,
                    "key was null, from pref:" + !TextUtils.isEmpty(extensionKey));
            if (TextUtils.isEmpty(extensionKey)) {
                // No key found, create a new one and store for future use.
                try {
                    extensionKey = ExtensionRegistration.generateKey();
                    Log.w(BaseExtensionService.LOG_TAG, "key was null, from generator");
                } catch (NoSuchAlgorithmException e) {
                    // AES not available, fall back to a random UUID
                    extensionKey = UUID.randomUUID().toString();
                    Log.w(BaseExtensionService.LOG_TAG, "key was null, generator exception");
                }
                // commit writes synchronously, so the new key is stored before it is returned, and
                // a later process with an empty static cache reads the same key back.
                pref.edit()
                        .putString(
                                EXTENSION_KEY_PREF,
                                extensionKey).commit();
            }
        }

        return extensionKey;
    }



    /**
     * Tells whether the extension should keep running while it is connected
     * to the host application.
     * 
     * @return {@code true} to keep the extension running when connected.
     */
    public abstract boolean keepRunningWhenConnected();

    /*
     * ControlExtension factory method. Extensions that target the Control
     * Extension API must override it; otherwise it throws for them. For
     * extensions that do not target that API it returns null.
     */
    public ControlExtension createControlExtension(String hostAppPackageName) {
        
        // Uses the target version, which is at least the required one, so declaring only a
        // required Control API version is enough to make this throw.
        if (getTargetControlApiVersion() > 0) {
            throw new IllegalArgumentException(
                    "Extension targets Control APi, must implement method");
        }

        // Extensions whose required and target Control API versions are both 0 or below get null.
        return null;
    }
}
