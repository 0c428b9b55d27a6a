/*
 * Bridges VK sharing to the app. `onCreate` initializes the SDK with the Application, and `init`
 * stores the activity used for login and dialogs. `share` either starts a login with the fixed
 * permission scope or shows the share dialog.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.vk.sdk.VKSdk;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.dialogs.VKShareDialog;

public class VKHelper {
    public static Activity _activity = null;

    /**
     * Permission scopes requested at login.
     */
    private static final String[] sMyScope = new String[] {
            "friends",
            "wall",
            "photos",
            "messages",
            "docs"
    };

    public static void onCreate(Application application) {
        VKSdk.initialize(application);
    }

    public static void init(Activity activity) {
        _activity = activity;
    }

    /**
     * When not logged in, only the login is started and nothing is shared, so the caller must call
     * again afterwards. srImg is prefixed with "photo" to form the photo reference, and _activity
     * must be a FragmentActivity because of the cast.
     */
    public static void share(String srText, String srUrl, String srUrlText, String srImg) {
        Log.d(VKHelper.class.getSimpleName(), String.format("===============share"));
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(_activity, sMyScope);
        } else {
            VKPhotoArray photos = new VKPhotoArray();
            photos.add(new VKApiPhoto("photo" + srImg));

            new VKShareDialog()
                .setText(srText)
                .setUploadedPhotos(photos)
                .setAttachmentLink(srUrlText, srUrl)
                .show(((FragmentActivity)_activity).getSupportFragmentManager(), "VK_SHARE_DIALOG");
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
