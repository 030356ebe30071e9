package app.media.util;

/** One media file as the loaders read it from the media store. */
public class ImageItem2 {
    public String id;
    public String name;
    public String path;
    public String bucketName;
    public String mimeType;
    /** Audio: the artist. */
    public String artist;
    public long size;
    /** Audio and video: the duration in ms. */
    public long duration;
    public long width;
    public long height;
    public long dateModified;
}
