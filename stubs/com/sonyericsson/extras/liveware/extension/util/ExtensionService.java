/*
 * Stand-in for the watch SDK's extension service: a small working replacement written from this
 * project's callers. It registers the extension with the host app and dispatches the host's
 * intents to the extension and to its controls.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.SQLException;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Base service of an extension. The host's broadcasts reach it through startService; the
 * service keeps one {@link ControlExtension} per host app.
 */
public abstract class ExtensionService extends Service {

    /** Host to extension: register with the host. */
    public static final String ACTION_REGISTER_REQUEST =
            "com.sonyericsson.extras.liveware.aef.registration.REGISTER_REQUEST";

    /** Host to extension: the user opened or acted on an event (extras event_id, action). */
    public static final String ACTION_VIEW_EVENT =
            "com.sonyericsson.extras.liveware.aef.notification.VIEW_EVENT";

    /** Registration of this extension, for subclasses that build it once and keep it. */
    protected RegistrationInformation mRegistrationInformation;

    /** The controls shown, by host app package. */
    private final Map<String, ControlExtension> mControls = new HashMap<String, ControlExtension>();

    /**
     * Creates the service without an extension key.
     */
    public ExtensionService() {
    }

    /**
     * Creates the service.
     *
     * @param extensionKey The extension key, unused here.
     */
    public ExtensionService(String extensionKey) {
    }

    /**
     * @return What the extension registers with the host.
     */
    protected abstract RegistrationInformation getRegistrationInformation();

    /**
     * @return Whether the service should be restarted by the system while a host is connected.
     */
    protected abstract boolean keepRunningWhenConnected();

    /**
     * Result of a registration request.
     *
     * @param success Whether the extension and its sources are registered.
     */
    public void onRegisterResult(boolean success) {
    }

    /**
     * The user opened or acted on one of the extension's events.
     *
     * @param intent The {@link #ACTION_VIEW_EVENT} intent.
     */
    public void onViewEvent(Intent intent) {
    }

    /**
     * The device locale changed.
     */
    protected void onLocaleChanged() {
    }

    /**
     * Creates the control shown through a host app.
     *
     * @param hostAppPackageName The host app package.
     * @return The control, or null when the extension has none.
     */
    public ControlExtension createControlExtension(String hostAppPackageName) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        return keepRunningWhenConnected() ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Dispatches one intent from the host or the system.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if (ACTION_REGISTER_REQUEST.equals(action)) {
            onRegisterResult(register());
        } else if (ACTION_VIEW_EVENT.equals(action)) {
            onViewEvent(intent);
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            onLocaleChanged();
        } else if (action != null) {
            handleControlIntent(action, intent);
        }
    }

    /**
     * Registers the extension and its notification sources with the host.
     *
     * @return Whether the registration succeeded.
     */
    private boolean register() {
        ContentResolver resolver = getContentResolver();
        try {
            try (ContentProviderClient client =
                    resolver.acquireContentProviderClient(Registration.Extension.URI)) {
                if (client == null) {
                    Dbg.w("Registration failed: host app not reachable");
                    return false;
                }
            }
            RegistrationInformation info = getRegistrationInformation();
            ContentValues extension = info.getExtensionRegistrationConfiguration();
            int updated = resolver.update(Registration.Extension.URI, extension,
                    Registration.Extension.PACKAGE_NAME + " = ?", new String[] {
                        getPackageName()
                    });
            if (updated == 0 && resolver.insert(Registration.Extension.URI, extension) == null) {
                Dbg.e("Registration failed: extension not inserted");
                return false;
            }
            for (ContentValues source : info.getSourceRegistrationConfigurations()) {
                String specificId = source.getAsString(Notification.Source.EXTENSION_SPECIFIC_ID);
                if (NotificationUtil.getSourceId(this, specificId) == NotificationUtil.INVALID_ID
                        && resolver.insert(Notification.Source.URI, source) == null) {
                    Dbg.e("Registration failed: source " + specificId + " not inserted");
                    return false;
                }
            }
            return true;
        } catch (SQLException | SecurityException | IllegalArgumentException e) {
            Dbg.e("Registration failed", e);
            return false;
        }
    }

    /**
     * Dispatches a control intent to the control of its host app.
     */
    private void handleControlIntent(String action, Intent intent) {
        String host = intent.getStringExtra(ControlExtension.EXTRA_AHA_PACKAGE_NAME);
        if (host == null) {
            Dbg.w("Ignored " + action + ": no host app package");
            return;
        }
        ControlExtension control = mControls.get(host);
        if (ControlExtension.ACTION_START.equals(action) && control == null) {
            control = createControlExtension(host);
            if (control == null) {
                Dbg.w("No control extension for " + host);
                return;
            }
            mControls.put(host, control);
        }
        if (control == null) {
            Dbg.w("Ignored " + action + ": no control for " + host);
            return;
        }
        int reference = intent.getIntExtra(ControlExtension.EXTRA_LAYOUT_REFERENCE, -1);
        int position = intent.getIntExtra(ControlExtension.EXTRA_LIST_ITEM_POSITION, -1);
        switch (action) {
            case ControlExtension.ACTION_START:
                break;
            case ControlExtension.ACTION_RESUME:
                control.onResume();
                break;
            case ControlExtension.ACTION_STOP:
                mControls.remove(host);
                break;
            case ControlExtension.ACTION_KEY_EVENT:
                control.onKey(intent.getIntExtra(ControlExtension.EXTRA_KEY_ACTION, -1),
                        intent.getIntExtra(ControlExtension.EXTRA_KEY_CODE, -1),
                        intent.getLongExtra(ControlExtension.EXTRA_TIMESTAMP, 0L));
                break;
            case ControlExtension.ACTION_OBJECT_CLICK:
                control.onObjectClick(reference);
                break;
            case ControlExtension.ACTION_LIST_REQUEST_ITEM:
                control.onRequestListItem(reference, position);
                break;
            case ControlExtension.ACTION_LIST_ITEM_CLICK:
                control.onListItemClick(reference, position);
                break;
            default:
                Dbg.d("Ignored unknown action " + action);
                break;
        }
    }
}
