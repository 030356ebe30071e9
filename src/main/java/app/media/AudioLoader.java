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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioLoader {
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
     * 加载音频
     */
    public List<ImageItem2> loadAudios(Context context) {
        // 查询数据库
        ContentResolver cr = context.getContentResolver();
        //返回结果
        List<ImageItem2> audios = new ArrayList<>();

        Uri base_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection fetches every column, and rows come newest-modified first.
        Cursor mCursor = cr.query(base_uri, null, null, null, MediaStore.Audio.Media.DATE_MODIFIED + "  desc");

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                ImageItem2 item = new ImageItem2();

                item.id = readString(mCursor,MediaStore.Audio.Media._ID);
                item.name = readString(mCursor,MediaStore.Audio.Media.TITLE);
                item.path = readString(mCursor,MediaStore.Audio.Media.DATA); // 音乐存放的路径
                item.size = readLong(mCursor,MediaStore.Audio.Media.SIZE);
                item.duration = readLong(mCursor,MediaStore.Audio.Media.DURATION);
                item.artist = readString(mCursor,MediaStore.Audio.Media.ARTIST); // 音乐的作者
                // Before API 29, BUCKET_DISPLAY_NAME is not available for audio, so the parent
                // folder is taken from the path instead: "/sdcard/Music/a.mp3" gives "Music".
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
                    String[] splits = item.path.split("/");
                    item.bucketName = splits[splits.length-2];
                }else{
                    item.bucketName = readString(mCursor,MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                }

                // An empty bucket falls back to the device model, so every item has a group name.
                if(TextUtils.isEmpty(item.bucketName)){
                    item.bucketName = Build.MODEL;
                }
                item.mimeType = readString(mCursor,MediaStore.MediaColumns.MIME_TYPE);
                //过滤无效文件
                if (item.size > 0 || new File(item.path).exists()) {
                    // Reached only when the reported size is positive or the file exists on disk,
                    // so rows with size 0 and no file are dropped.
                    audios.add(item);
                }
            }
            mCursor.close();
        }

        // This is empty when the query returns no cursor or no rows.
        return audios;
    }
}
