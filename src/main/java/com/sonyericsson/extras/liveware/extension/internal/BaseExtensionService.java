/*
 * Resolves the extension's registration lazily from the manifest. getRegistrationInformation reads
 * the "ExtensionRegistration" meta-data and loads that class by reflection. It constructs the
 * class with this service as its Context and caches the result in the inherited
 * mRegistrationInformation field. keepRunningWhenConnected and createControlExtension both go
 * through that method, so whichever runs first triggers the lookup and later calls reuse the
 * cached object. A lookup or construction failure surfaces as an IllegalArgumentException.
 */
package com.sonyericsson.extras.liveware.extension.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

/**
 * Extension service that creates its registration information from the class named by the
 * "ExtensionRegistration" meta-data in AndroidManifest.xml. A class name starting with "." is
 * taken relative to the package name. The class must extend {@link ExtensionRegistration}
 * and have a constructor taking a {@link Context}.
 */
public class BaseExtensionService extends ExtensionService {

    public static final String LOG_TAG = "BaseExtensionService";

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        // Starts empty rather than null so the catch blocks can append it to their messages even
        // when the failure happens before the meta-data is read.
        String classNameString = "";
        // Only the first call does the reflective work; once the field is set, the cached object
        // is returned as is.
        if (mRegistrationInformation == null) {
            try {
                PackageManager pm = getApplicationContext().getPackageManager();
                String pn = this.getPackageName();
                Log.w(LOG_TAG, "PackageName :" + pn);
                ApplicationInfo ai = pm.getApplicationInfo(pn, PackageManager.GET_META_DATA);
                // With no meta-data in the manifest there is no bundle; it is read as an empty
                // one, so the missing key is reported below.
                Bundle metaData = ai.metaData != null ? ai.metaData : Bundle.EMPTY;
                Set<String> set = metaData.keySet();
                for (String key : set) {
                    Log.v(LOG_TAG, "metadata:" + key);
                }
                // A missing key yields null and raises the exception below, which the
                // IllegalArgumentException catch then rewraps as "Extension registration not
                // found".
                classNameString = (String) metaData.get("ExtensionRegistration");
                if (classNameString == null) {
                    throw new IllegalArgumentException("No ExtensionRegistration"
                            + " metadata declared in AndroidManifest.xml " + classNameString);
                }
                Log.d(LOG_TAG, "classNameString :" + classNameString);

                // A leading dot is shorthand relative to the package: with package
                // com.example.app, ".MyRegistration" becomes "com.example.app.MyRegistration".
                if (classNameString.startsWith(".")) {
                    classNameString = getPackageName() + classNameString;
                }
                Class<?> registrationClass = Class.forName(classNameString);
                // The subclass check runs before construction, so an unrelated class is rejected
                // here rather than failing later at the cast to RegistrationInformation.
                if (registrationClass != null
                        && ExtensionRegistration.class.isAssignableFrom(registrationClass)) {
                    Constructor<?> constructor = registrationClass.getConstructor(Context.class);
                    // Passes the service itself as the Context; an exception thrown inside that
                    // constructor arrives as InvocationTargetException.
                    mRegistrationInformation = (RegistrationInformation) constructor.newInstance(this);
                } else {
                    throw new IllegalArgumentException("Registration class "
                            + registrationClass + " must extend " + "ExtensionRegistration");
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException("Extension registration not found " + classNameString,
                        e);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("Extension registration not found " + classNameString,
                        e);
            } catch (InstantiationException e) {
                throw new IllegalArgumentException("Extension registration not found " + classNameString,
                        e);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Extension registration not found " + classNameString,
                        e);
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException(
                        "Extension Service must have a Service(Context context) constructor",
                        e);
            } catch (IllegalArgumentException e) {
                // Also catches the two IllegalArgumentExceptions thrown inside this try, so their
                // messages end up as the cause of a new one.
                throw new IllegalArgumentException(
                        "Extension registration not found " + classNameString, e);
            } catch (InvocationTargetException e) {
                throw new IllegalArgumentException(
                        "Could not generate Extension registration" + classNameString, e);
            }

        }
        return mRegistrationInformation;
    }

    @Override
    protected boolean keepRunningWhenConnected() {

        // The cast relies on the registration having come from getRegistrationInformation, which
        // only builds subclasses of ExtensionRegistration.
        return ((ExtensionRegistration) getRegistrationInformation()).keepRunningWhenConnected();
    }

    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        // Delegates to the registration, whose default implementation returns null or throws
        // depending on the targeted Control API version.
        return ((ExtensionRegistration) getRegistrationInformation())
                .createControlExtension(hostAppPackageName);
    }

}
