package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager, a sign-in service that is not rebuilt: there is no
 * Facebook sign-in here, so a login attempt ends as if the user closed the login screen — the
 * registered callback gets onCancel, posted on the main looper through the CallbackManager.
 */
public class LoginManager {

    /** The request code the login results come back under. */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static LoginManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            callback.onCancel();
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager manager = callbackManager;
        if (manager != null) {
            mainHandler.post(() -> manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null));
        }
    }
}
