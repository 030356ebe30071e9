package app.target;

import app.command.Command;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * One path for the media scanner: its mime type, and once scanned, the media id, the media type and
 * the audio, video or image item found, with the command that asked for the scan.
 */
public class TargetRecord implements ITarget {
    private String mimeType;
    private long mediaId;
    private String mediaType;
    /**
     * References start as null and mediaId starts at 0. Getters return whatever was last set, null
     * included.
     */
    private AudioItem audio = null;
    private VideoItem video = null;
    private ImageItem2 image = null;
    private String path;
    private Command command;

    public AudioItem getAudio() {
        return this.audio;
    }

    public Command getCommand() {
        return this.command;
    }

    public ImageItem2 getImage() {
        return this.image;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public long getMediaId() {
        return this.mediaId;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public VideoItem getVideo() {
        return this.video;
    }

    public void setAudio(AudioItem audioItem) {
        this.audio = audioItem;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setImage(ImageItem2 imageItem2) {
        this.image = imageItem2;
    }

    public void setMimeType(String str) {
        this.mimeType = str;
    }

    public void setMediaId(long j) {
        this.mediaId = j;
    }

    public void setMediaType(String str) {
        this.mediaType = str;
    }

    public void setVideo(VideoItem videoItem) {
        this.video = videoItem;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }

}
