package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.ByteBufferUtil;

/**
 * An {@link ResourceTranscoder} that returns a byte array loaded from the original file backing the
 * {@link GifDrawable}.
 */
public class GifToBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
