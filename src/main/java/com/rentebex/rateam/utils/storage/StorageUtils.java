package com.rentebex.rateam.utils.storage;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * References to the app's files in the storage bucket (organization logos, the home banner);
 * GlideImageLoader loads them.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The file at the path in the bucket, e.g. "android_icons/organization_logos/12.png".
     */
    public static StorageReference getReference(String path) {
        return FirebaseStorage.getInstance().getReference().child(path);
    }
}
