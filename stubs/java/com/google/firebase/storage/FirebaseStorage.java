package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: references to paths in the one bucket, whose files the local
 * server serves under the storage URL setting (see StorageReference.getDownloadUrl).
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /**
     * A reference from a bucket URL: "gs://bucket/a/b.png" or "http(s)://host/a/b.png" give the path
     * "a/b.png".
     */
    public StorageReference getReferenceFromUrl(String url) {
        int schemeEnd = url.indexOf("://");
        String rest = schemeEnd < 0 ? url : url.substring(schemeEnd + 3);
        int pathStart = rest.indexOf('/');
        return new StorageReference(pathStart < 0 ? "" : rest.substring(pathStart));
    }
}
