/*
 * Wraps Glide so that options are gathered apart from the request builder and applied only at
 * into. Each with(..) first makes sure the process Glide has a loader for StorageReference models,
 * then wraps that Glide's RequestManager in a GlideRequests. Its load or asBitmap returns a
 * GlideRequest whose setters return the same object, so they can be chained. A StorageReference
 * model takes the path StorageReferenceLoaderFactory, then StorageReferenceLoader, then Glide's
 * own GlideUrl-to-InputStream loader.
 */
package com.rentebex.rateam.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.storage.StorageReference;
import com.rentebex.rateam.R;

import java.io.InputStream;

/**
 * Glide for the screens, with the request options chained on the request (load(..)
 * .diskCacheStrategy(..).placeholder(..).into(..)). It can load a storage reference: the
 * reference's file is fetched from the storage URL setting by Glide's own URL loader.
 */
public final class GlideImageLoader {

    /**
     * The Glide that the storage loader was added to.
     */
    private static Glide registeredGlide;

    private GlideImageLoader() {
    }

    public static GlideRequests with(Context context) {
        register(context);
        return new GlideRequests(Glide.with(context));
    }

    public static GlideRequests with(Fragment fragment) {
        // The fragment must be attached: register reads its context before Glide.with ties the
        // requests to the fragment's lifecycle.
        register(fragment.getContext());
        return new GlideRequests(Glide.with(fragment));
    }

    /**
     * Synchronized, and it checks against the last Glide it saw rather than a flag. Calls from
     * several threads add the loader once per Glide instance, and a new instance returned by
     * Glide.get gets it again.
     */
    private static synchronized void register(Context context) {
        Glide glide = Glide.get(context);
        if (glide != registeredGlide) {
            String storageUrl = context.getString(R.string.storage_url);
            // The storage URL is read from resources once here, and the factory keeps it for every
            // load.
            glide.getRegistry().append(StorageReference.class, InputStream.class, new StorageReferenceLoaderFactory(storageUrl));
            registeredGlide = glide;
        }
    }

    /**
     * Starts the requests of a screen.
     */
    public static final class GlideRequests {
        private final RequestManager requestManager;

        GlideRequests(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public GlideRequest<Drawable> load(@Nullable Object model) {
            return new GlideRequest<>(requestManager.load(model));
        }

        public GlideRequest<Bitmap> asBitmap() {
            return new GlideRequest<>(requestManager.asBitmap());
        }
    }

    /**
     * One request: its model, its options, and the view or target it goes into.
     */
    public static final class GlideRequest<T> {
        /**
         * Reassigned with what RequestBuilder.load returns, so a second load replaces the model.
         */
        private RequestBuilder<T> requestBuilder;
        /**
         * Options collect here, in any order before or after load. Each setter keeps the
         * RequestOptions that the call returns.
         */
        private RequestOptions options = new RequestOptions();

        GlideRequest(RequestBuilder<T> requestBuilder) {
            this.requestBuilder = requestBuilder;
        }

        public GlideRequest<T> load(@Nullable Object model) {
            requestBuilder = requestBuilder.load(model);
            return this;
        }

        public GlideRequest<T> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
            options = options.diskCacheStrategy(strategy);
            return this;
        }

        public GlideRequest<T> skipMemoryCache(boolean skip) {
            options = options.skipMemoryCache(skip);
            return this;
        }

        public GlideRequest<T> signature(@NonNull Key signature) {
            options = options.signature(signature);
            return this;
        }

        public GlideRequest<T> placeholder(@DrawableRes int resourceId) {
            options = options.placeholder(resourceId);
            return this;
        }

        public GlideRequest<T> error(@DrawableRes int resourceId) {
            options = options.error(resourceId);
            return this;
        }

        public GlideRequest<T> fallback(@DrawableRes int resourceId) {
            options = options.fallback(resourceId);
            return this;
        }

        public void into(@NonNull ImageView imageView) {
            // The options are merged into the builder only now. A setter called after into has no
            // effect on the load already started.
            requestBuilder.apply(options).into(imageView);
        }

        public <Y extends Target<T>> Y into(@NonNull Y target) {
            // Returns the target so that the caller can keep it and clear or reuse it later.
            return requestBuilder.apply(options).into(target);
        }
    }

    private static class StorageReferenceLoaderFactory implements ModelLoaderFactory<StorageReference, InputStream> {
        private final String storageUrl;

        StorageReferenceLoaderFactory(String storageUrl) {
            this.storageUrl = storageUrl;
        }

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Glide's registry calls build and passes the factory from which the existing GlideUrl
            // loader is taken. teardown is empty because the factory holds nothing beyond the URL
            // string.
            return new StorageReferenceLoader(storageUrl, multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Loads a reference as the URL of its file.
     */
    private static class StorageReferenceLoader implements ModelLoader<StorageReference, InputStream> {
        private final String storageUrl;
        private final ModelLoader<GlideUrl, InputStream> urlLoader;

        StorageReferenceLoader(String storageUrl, ModelLoader<GlideUrl, InputStream> urlLoader) {
            this.storageUrl = storageUrl;
            this.urlLoader = urlLoader;
        }

        @Nullable
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
            // Size and options pass through unchanged. Because Glide caches a GlideUrl load under
            // its URL, the same file loaded by reference and by URL can share cache entries.
            return urlLoader.buildLoadData(new GlideUrl(reference.getDownloadUrl(storageUrl)), width, height, options);
        }

        @Override
        public boolean handles(@NonNull StorageReference reference) {
            // Every reference is accepted. A bad one fails later, in the URL load.
            return true;
        }
    }
}
