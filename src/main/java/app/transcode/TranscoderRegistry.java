/*
 * Keeps ResourceTranscoders registered for source and target class pairs and answers lookups
 * against them. A lookup first checks whether the source already is the target type, which needs
 * no conversion. Otherwise it scans the entries in registration order through
 * TranscoderEntry.handles. Every method synchronizes on the registry.
 */
package app.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        // For example, Bitmap to Object or Drawable to Drawable gets the shared IdentityTranscoder
        // before any registered entry is consulted.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.get();
        }
        // The first matching entry wins, so when two registrations both match, the earlier one is
        // used; no match throws IllegalArgumentException.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (!entry.handles(resourceClass, transcodeClass)) {
                continue;
            }

            return (ResourceTranscoder<Z, R>) entry.transcoder;
        }

        throw new IllegalArgumentException(
                "No transcoder registered to transcode from "
                        + resourceClass
                        + " to "
                        + transcodeClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            transcodeClasses.add(transcodeClass);
            return transcodeClasses;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.handles(resourceClass, transcodeClass)) {
                // Adds the requested class, not the entry's target, once per matching entry. Two
                // matching entries therefore give a list with that class twice, and no match gives
                // an empty list.
                transcodeClasses.add(transcodeClass);
            }
        }
        return transcodeClasses;
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> resourceClass,
            @NonNull Class<R> transcodeClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Appends without replacing, so registering the same pair again leaves the old entry ahead
        // of the new one.
        transcoders.add(new TranscoderEntry<>(resourceClass, transcodeClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> sourceClass;
        private final Class<R> targetClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                @NonNull Class<Z> sourceClass,
                @NonNull Class<R> targetClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.targetClass = targetClass;
            this.transcoder = transcoder;
        }

        public boolean handles(@NonNull Class<?> resourceClass, @NonNull Class<?> transcodeClass) {
            // Matches when the entry's source is the requested type or a supertype of it, and its
            // target is the requested type or a subtype of it. An entry from Drawable to byte[]
            // therefore handles BitmapDrawable to byte[].
            return sourceClass.isAssignableFrom(resourceClass)
                    && transcodeClass.isAssignableFrom(this.targetClass);
        }
    }
}
