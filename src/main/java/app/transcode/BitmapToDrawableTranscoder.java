/*
 * Wraps a Bitmap resource as a BitmapDrawable resource through Glide's LazyBitmapDrawableResource,
 * using the Resources given at construction for the drawable.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

/**
 * Converts {@link Bitmap}s to {@link BitmapDrawable}s using {@link LazyBitmapDrawableResource}.
 */
public class BitmapToDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapToDrawableTranscoder(@NonNull Resources resources) {
    // checkNotNull throws at construction when resources is null, not on the first transcode.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Nullable
  @Override
  public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
    return LazyBitmapDrawableResource.obtain(resources, resource);
  }
}
