package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Options;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into byte arrays using {@link
 * Bitmap#compress(Bitmap.CompressFormat, int, java.io.OutputStream)}.
 */
public class BitmapToBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

  private final Bitmap.CompressFormat format;
  private final int quality;

  /**
   * Constructor that creates a new {@link BitmapToBytesTranscoder} that uses {@link
   * android.graphics.Bitmap.CompressFormat#JPEG} and the maximum quality value of 100.
   */
  public BitmapToBytesTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  /**
   * Constructor that creates a new {@link BitmapToBytesTranscoder} that uses the given {@link
   * android.graphics.Bitmap.CompressFormat} and the quality.
   *
   * @param format The {@link android.graphics.Bitmap.CompressFormat} to use in {@link
   *     Bitmap#compress(android.graphics.Bitmap.CompressFormat, int, java.io.OutputStream)}.
   * @param quality A value between 0 and 100 (inclusive) with 100 indicating best quality and 0
   *     indicating worst quality.
   */
  public BitmapToBytesTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Bitmap> resource, @NonNull Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    resource.get().compress(format, quality, os);
    resource.recycle();
    return new BytesResource(os.toByteArray());
  }
}
