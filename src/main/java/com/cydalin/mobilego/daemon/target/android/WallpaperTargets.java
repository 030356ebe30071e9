/*
 * Sets and exports the home and lock screen wallpapers through WallpaperManager. Each public
 * method of WallpaperTarget first fetches the manager into a shared field, which currentDrawable
 * then reads. setWallpapers decodes each image file, trying a raw pixel layout marked near the
 * file's end before BitmapFactory, and scales the raw home image to cover the screen.
 * getWallpaperInfo and backupWallpapers render the current wallpapers to PNG, then return them as
 * Base64 or write them under external storage with a list file copied from assets.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cydalin.common.util.FileUtils;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.WallpaperSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import logging.Logger2;

public class WallpaperTargets {
  public static WallpaperSettings createTarget(Context context) {
    return new WallpaperTarget(context);
  }

  public static class WallpaperTarget implements WallpaperSettings {

    private Context context;
    /**
     * Null until a public method calls WallpaperManager.getInstance; currentDrawable reads it, so
     * it must run only after that.
     */
    private WallpaperManager wallpaperManager;
    // 签名
    private static final byte[] signature = { 'b', 'p', 'l', 'i', 's', 't', '0', '0' };

    public WallpaperTarget(Context context) {
      this.context = context;
    }

    /**
     * Scales the source uniformly to cover the whole target and centres it, cropping the overflow
     * on one axis. Example: 1000×500 into 400×800 gives 800000 > 200000, so scale = 800/500 = 1.6,
     * the scaled width is 1600 and postX = (400 - 1600) * 0.5 = -600, which cuts 600 pixels from
     * each side. The source is recycled, so callers must not reuse it.
     */
    private Bitmap fitBitmap(Bitmap sourceBitmap, int expectWidth, int expectHeight) {
      Bitmap targetBitmap = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(targetBitmap);
      Matrix matrix = new Matrix();
      float postX = 0, postY = 0, scale = 1; // scale 放大或缩小的因子
      int actualWidth = sourceBitmap.getWidth(); // 实际宽
      int actualHeight = sourceBitmap.getHeight(); // 实际高
      // A ratio tie takes the else branch, where both factors match and postY comes out zero.
      if (actualWidth * expectHeight > expectWidth * actualHeight) { // 这说明 目标宽/实际宽 > 目标高 /
                                                                     // 实际高
        scale = expectHeight / (float) actualHeight; // 较小的为 目标高 / 实际高,则应使用该值作为放大的因子
        postX = (expectWidth - (actualWidth * scale)) * 0.5f; // 见下说明
      } else {
        scale = expectWidth / (float) actualWidth;
        postY = (expectHeight - (actualHeight * scale)) * 0.5f; // 见下说明
      }
      // 上面的说明：
      // 若 目标宽/实际宽 > 目标高 / 实际高,则应使用该值作为放大的因子
      // (expectWidth - (actualWidth * scale)) 即求出总共要偏移掉的距离,它称之为 偏移因子
      // * 0.5是扣去左右（上下）后,使之平分.
      matrix.setScale(scale, scale);
      matrix.postTranslate(Math.round(postX), Math.round(postY));
      canvas.drawBitmap(sourceBitmap, matrix, null);
      sourceBitmap.recycle();
      return targetBitmap;
    }

    /**
     * The current wallpaper of the home (FLAG_SYSTEM) or lock screen (FLAG_LOCK), read from its
     * file. Without one (a live or default home wallpaper) the home screen falls back to the
     * drawable the manager draws, and the lock screen gives null: it shows the home wallpaper.
     */
    private Drawable currentDrawable(int which) {
      ParcelFileDescriptor file = wallpaperManager.getWallpaperFile(which);
      if (file == null) {
        return which == WallpaperManager.FLAG_LOCK ? null : wallpaperManager.getDrawable();
      }
      Bitmap bitmap = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
      try {
        file.close();
      } catch (IOException e) {
      }
      // An undecodable file gives null here rather than the manager's fallback drawable.
      return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Renders the drawable at its intrinsic size into a new bitmap and compresses it to PNG in
     * memory; opaque drawables use RGB_565, others keep alpha with ARGB_8888. A null drawable
     * throws NullPointerException at once, which the lock-screen try blocks catch.
     */
    private byte[] drawableToPngBytes(Drawable drawble) {
      int wallpaperWidth = drawble.getIntrinsicWidth();
      int wallpaperHeight = drawble.getIntrinsicHeight();

      Bitmap mBitmap = Bitmap.createBitmap(wallpaperWidth, wallpaperHeight,
          drawble.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);

      Canvas canvas = new Canvas(mBitmap);
      drawble.setBounds(0, 0, wallpaperWidth, wallpaperHeight);
      drawble.draw(canvas);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      mBitmap.compress(CompressFormat.PNG, 100, baos);
      byte[] buffer = baos.toByteArray();
      try {
        baos.close();
      } catch (IOException e) {
      }
      return buffer;
    }

    @Override
    @TargetApi(24)
    public boolean setWallpapers(String homePage, String lockPage) throws IOException {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(lockPage) && new File(lockPage).exists()) {
        wallpaperManager = WallpaperManager.getInstance(context);
        Bitmap bitmap = decodeEmbeddedBitmap(lockPage);
        if (bitmap == null) {
          bitmap = BitmapFactory.decodeFile(lockPage);
        }
        if (bitmap != null) {
          // A null crop hint uses the whole bitmap, true allows backup, and FLAG_LOCK limits the
          // change to the lock screen; this image is not fitted.
          wallpaperManager.setBitmap(bitmap,null,true,
              WallpaperManager.FLAG_LOCK);
          bitmap.recycle();
        }
      }
      if (!TextUtils.isEmpty(homePage) && new File(homePage).exists()) {
        wallpaperManager = WallpaperManager.getInstance(context);
        Bitmap bitmap = decodeEmbeddedBitmap(homePage);
        // Stays -1 unless the API 24+ decodeFile branch stores the id setBitmap returns; the log
        // below runs only when the embedded decode failed, since that branch returns early.
        int flag = -1;
        if (bitmap != null) {
          // Only the raw pixel image is fitted, to the display width in pixels by the manager's
          // desired minimum height.
          bitmap = fitBitmap(bitmap, context.getResources().getDisplayMetrics().widthPixels,
              wallpaperManager.getDesiredMinimumHeight());
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            wallpaperManager.setBitmap(bitmap,null,true,
                    WallpaperManager.FLAG_SYSTEM);
          } else {
            wallpaperManager.setBitmap(bitmap);
          }
          if (bitmap != null) {
            bitmap.recycle();
          }
          return true;
        } else {
            bitmap = BitmapFactory.decodeFile(homePage);
            if (bitmap != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    flag = wallpaperManager.setBitmap(bitmap, null, true,
                            WallpaperManager.FLAG_SYSTEM);
                } else {
                    wallpaperManager.setBitmap(bitmap);
                }
                bitmap.recycle();
            }
        }
        Logger2.log("WallpaperManager.FLAG_SYSTEM="+flag);
      }
      return true;
    }

    @Override
    @TargetApi(24)
    public ITarget.WallpaperInfo getWallpaperInfo() {
      byte[] buffer = null;
      wallpaperManager = WallpaperManager.getInstance(context);
      Drawable drawble = currentDrawable(WallpaperManager.FLAG_SYSTEM);
      buffer = drawableToPngBytes(drawble);
      String homeBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);

      ITarget.WallpaperInfo wallpaperInfo = new ITarget.WallpaperInfo();
      wallpaperInfo.homeScreenData = homeBase64;
      try {
        drawble = currentDrawable(WallpaperManager.FLAG_LOCK);
        buffer = drawableToPngBytes(drawble);
        String lockBase64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        wallpaperInfo.lockScreenData = lockBase64;
      } catch (Exception e) {
          Log.i("TWallpaperManager", e.toString());
      }
      return wallpaperInfo;
    }

    /**
     * Writes home_wallpaper.png and, when a separate lock wallpaper exists, lock_wallpaper.png
     * under itransfer/Wallpapers, then copies asset wallpapers2.list to itransfer/Wallpapers.list
     * after a lock image, otherwise wallpapers1.list.
     */
    public void backupWallpapers() {
      byte[] buffer = null;
      // the shared storage that /sdcard names on a device
      File output = new File(Environment.getExternalStorageDirectory(), "itransfer");
      File wallpaperDir = new File(output, "Wallpapers");
      File homePng = new File(wallpaperDir, "home_wallpaper.png");
      File lockPng = new File(wallpaperDir, "lock_wallpaper.png");
      File wallpapersList = new File(output, "Wallpapers.list");
      if (!wallpaperDir.exists())
        wallpaperDir.mkdirs();

      Drawable drawble = null;
      wallpaperManager = WallpaperManager.getInstance(context);
      drawble = currentDrawable(WallpaperManager.FLAG_SYSTEM);
      buffer = drawableToPngBytes(drawble);

      FileUtils.writeBytes(context, buffer, homePng.getAbsolutePath());

      try {
        drawble = currentDrawable(WallpaperManager.FLAG_LOCK);

        // A missing lock wallpaper file gives null here and falls through to wallpapers1.list, as
        // does any exception in this block, even one raised after lock_wallpaper.png is written.
        if (drawble != null) {
          buffer = drawableToPngBytes(drawble);
          FileUtils.writeBytes(context, buffer, lockPng.getAbsolutePath());
          FileUtils.copyAsset(context, "wallpapers2.list", wallpapersList.getAbsolutePath());
          return;
        }
      } catch (Exception e) {
        Logger2.logWithTag("TWallpaperManager", e.toString());
      }
      FileUtils.copyAsset(context, "wallpapers1.list", wallpapersList.getAbsolutePath());
    }

      /**
       * Decodes a raw image: rows of four-byte pixels from the first byte of the file, width and
       * height as little-endian ints 20 bytes before its end, and an eight-byte marker within its
       * last 256 bytes. Returns null without the marker or without a size that fits the file; an
       * IOException after the bitmap is created returns the rows filled so far.
       */
      Bitmap decodeEmbeddedBitmap(String path) {
          Bitmap bmp = null;
          try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
              long len = f.length();
              byte[] buf = new byte[256];
              // A file under 256 bytes makes this seek negative, which throws IOException and
              // yields null.
              f.seek(len - 256);
              f.read(buf, 0, 256);
              int signPos = 0;

              // Tests marker starts 1 to 248 so all eight bytes stay inside buf; start 0 is never
              // tested, so signPos 0 means not found.
              for (int i = 0; i < 256 - signature.length; i++) {
                  if (buf[i + 1] == 'b' && buf[i + 2] == 'p' && buf[i + 3] == 'l' && buf[i + 4] == 'i' && buf[i + 5] == 's' && buf[i + 6] == 't'
                          && buf[i + 7] == signature[6] && buf[i + 8] == signature[7]) {
                      signPos = i + 1;
                      break;
                  }
              }
              if (signPos <= 0)
                  return null;
              // last non-zero byte before the signature; the zero bytes in between are skipped after each row
              int dataEnd = signPos;
              // If every earlier byte is zero, dataEnd stops at 0 and rowPadding becomes signPos -
              // 1.
              while (dataEnd > 0) {
                  dataEnd--;
                  if (buf[dataEnd] != 0) {
                      break;
                  }
              }
              // Example: with the last non-zero byte at 200 and the signature at 210, rowPadding
              // is 9.
              int rowPadding = signPos - dataEnd - 1;

              f.seek(len - 20);
              byte[] infoBuf = new byte[8];
              int infoLen = f.read(infoBuf, 0, 8);
              if (infoLen == 8) {
                  // Example: bytes 80 07 00 00 give 0x0780, a width of 1920.
                  int width = (infoBuf[0] & 0xff) | (infoBuf[1] & 0xff) << 8 | (infoBuf[2] & 0xff) << 16 | (infoBuf[3] & 0xff) << 24;
                  int height = (infoBuf[4] & 0xff) | (infoBuf[5] & 0xff) << 8 | (infoBuf[6] & 0xff) << 16 | (infoBuf[7] & 0xff) << 24;
                  // Rejects a size whose four-byte pixels would exceed the file length, and keeps
                  // 4 * width in int range. Example: 1080×1920 needs 4320 bytes per row, so the
                  // file must hold at least 4320 * 1920 = 8,294,400 bytes.
                  if (width <= 0 || height <= 0 || width > Integer.MAX_VALUE / 4
                          || width > len / 4 || height > len / (4L * width)) {
                      f.close();
                      return null;
                  }
                  f.seek(0);
                  bmp = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                  byte[] color = new byte[4 * width];
                  for (int y = 0; y < height; y++) {
                      // A short read stops decoding; rows not reached keep the values createBitmap
                      // gave them.
                      int len2 = f.read(color, 0, 4 * width);
                      if (len2 < 4 * width)
                          break;
                      for (int x = 0; x < width; x++) {
                          int a, r, g, b;

                          // Bytes are stored blue, green, red, alpha; for example 10 20 30 FF
                          // becomes the ARGB int 0xFF302010.
                          a = (color[x * 4 + 3] & 0xff) << 24;
                          r = (color[x * 4 + 2] & 0xff) << 16;
                          g = (color[x * 4 + 1] & 0xff) << 8;
                          b = (color[x * 4 + 0] & 0xff);

                          int argb = a | r | g | b;

                          bmp.setPixel(x, y, argb);
                      }
                      f.skipBytes(rowPadding);
                  }
              }

          } catch (Exception ignored) {
          }
          return bmp;
      }

  }
}
