package app.target;

import app.command.Command;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * Plain holder whose accessor names differ from its field names: the label is stored in name and
 * the data source in source.
 */
public class TargetRecord implements ITarget {
    private String name;
    private long length;
    private String category;
    /**
     * References start as null and length starts at 0. Getters return whatever was last set, null
     * included.
     */
    private AudioItem syncListener = null;
    private VideoItem callback = null;
    private ImageItem2 filter = null;
    private String path;
    private Command source;

    public AudioItem getSyncListener() {
        return this.syncListener;
    }

    public Command getDataSource() {
        return this.source;
    }

    public ImageItem2 getFilter() {
        return this.filter;
    }

    public String getLabel() {
        return this.name;
    }

    public long getLength() {
        return this.length;
    }

    public String getCategory() {
        return this.category;
    }

    public VideoItem getCallback() {
        return this.callback;
    }

    public void setSyncListener(AudioItem audioItem) {
        this.syncListener = audioItem;
    }

    public void setDataSource(Command command) {
        this.source = command;
    }

    public void setFilter(ImageItem2 imageItem2) {
        this.filter = imageItem2;
    }

    public void setLabel(String str) {
        this.name = str;
    }

    public void setLength(long j) {
        this.length = j;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setCallback(VideoItem videoItem) {
        this.callback = videoItem;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String str) {
        this.path = str;
    }

}
