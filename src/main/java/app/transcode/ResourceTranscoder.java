package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * An interface for converting a given resource type into another type, for example, converting
 * {@link android.graphics.Bitmap}s to {@link android.graphics.drawable.BitmapDrawable}s.
 *
 * @param <Z> The type of the input resource.
 * @param <R> The type of the output resource.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Transcodes a resource of one type into a resource of another type or returns null if the
   * conversion cannot be performed.
   *
   * @param toTranscode The object to convert.
   * @param options The set of options to apply.
   */
  @Nullable
  Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options);
}
