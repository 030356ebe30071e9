package com.cydalin.mobilego.daemon.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells image, video and audio files by their extension, as the media scanner does.
 */
public class MediaFileUtil {

    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic",
            "heif", "wbmp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm",
            "avi", "mov", "ts", "wmv", "asf", "flv", "mpg", "mpeg");
    private static final List<String> AUDIOS = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "oga", "opus",
            "flac", "amr", "awb", "mid", "midi", "wma", "mka", "imy", "ota", "rtttl", "xmf");

    private static String extension(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageFile(String path) {
        return IMAGES.contains(extension(path));
    }

    public static boolean isVideoFile(String path) {
        return VIDEOS.contains(extension(path));
    }

    public static boolean isAudioFile(String path) {
        return AUDIOS.contains(extension(path));
    }
}
