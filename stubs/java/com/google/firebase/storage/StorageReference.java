package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage's StorageReference: a path in the bucket. Its file is served by
 * the local server at getDownloadUrl(storage URL setting). Equal paths are equal references, and
 * toString() is the path, so image caches can key on it.
 */
public class StorageReference {

    /** Segments joined by "/", with no leading or trailing slash; "" is the root. */
    private final String path;

    StorageReference(String path) {
        this.path = normalize(path);
    }

    public StorageReference child(String childPath) {
        return new StorageReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** The path with a leading slash, e.g. "/android_icons/12.png"; "/" for the root. */
    public String getPath() {
        return "/" + path;
    }

    /** The last segment, e.g. "12.png"; "" for the root. */
    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file's HTTP address under the storage base URL, e.g. ".../storage/" + "a/b.png". */
    public String getDownloadUrl(String storageBaseUrl) {
        return storageBaseUrl.endsWith("/") ? storageBaseUrl + path : storageBaseUrl + "/" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageReference && ((StorageReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }

    private static String normalize(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (normalized.length() > 0) {
                    normalized.append('/');
                }
                normalized.append(segment);
            }
        }
        return normalized.toString();
    }
}
