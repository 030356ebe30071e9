package app.media;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.media.util.ImageItem2;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class VideoLoader {
    /**
     * 读取长整型字段
     */
    @SuppressLint("Range")
    public static long readLong(Cursor cursor, String columnName) {
        // Any failure reading the column is logged and yields 0, so callers cannot tell a failed
        // read from a stored 0.
        try {
            //读取字段的数据
            return cursor.getLong(cursor.getColumnIndex(columnName));

        } catch (Exception ex) {
            Logger2.error("filed=" + columnName);
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取文字内容
     */
    @SuppressLint("Range")
    public static String readString(Cursor cursor, String columnName) {
        // Any failure reading the column is logged and yields an empty string instead of throwing.
        try {
            //读取字段的数据
            return cursor.getString(cursor.getColumnIndex(columnName));

        } catch (Exception ex) {
            Logger2.error("filed=" + columnName);
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 加载视频
     */
    public List<ImageItem2> loadVideos(Context context) {
        // 查询数据库
        ContentResolver cr = context.getContentResolver();
        //返回结果
        List<ImageItem2> images = new ArrayList<>();
        // Every column read below must be listed here. Otherwise the lookup finds no column and
        // the item silently gets 0 or "".
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DATE_MODIFIED
        };

        Uri base_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The image and video DATE_MODIFIED constants name the same date_modified column, so this
        // sorts videos newest first.
        Cursor mCursor = cr.query(base_uri, projection, null, null,  MediaStore.Images.ImageColumns.DATE_MODIFIED + "  desc");
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ImageItem2 item = new ImageItem2();
                item.id = readString(mCursor,MediaStore.Video.Media._ID);
                item.name = readString(mCursor,MediaStore.Video.Media.DISPLAY_NAME);
                item.path = readString(mCursor,MediaStore.Video.Media.DATA);
                item.size = readLong(mCursor,MediaStore.Video.Media.SIZE);
                item.bucketName = readString(mCursor,MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                item.duration = readLong(mCursor,MediaStore.Video.Media.DURATION);
                item.mimeType = readString(mCursor,MediaStore.Video.Media.MIME_TYPE);
                item.width = readLong(mCursor,MediaStore.Video.Media.WIDTH);
                item.height = readLong(mCursor,MediaStore.Video.Media.HEIGHT);
                item.dateModified = readLong(mCursor,MediaStore.Video.Media.DATE_MODIFIED);

                // An empty bucket falls back to the device model, so every item has a group name.
                if(TextUtils.isEmpty(item.bucketName)){
                    item.bucketName = Build.MODEL;
                }

                // Unlike audio, every row is kept, with no size or file-existence check.
                images.add(item);

            }
            mCursor.close();
        }

        // This is empty when the query returns no cursor or no rows.
        return images;
    }
}
