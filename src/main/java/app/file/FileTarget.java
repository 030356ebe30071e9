package app.file;

import com.cydalin.mobilego.daemon.target.ITarget;

/**
 * One file or directory as the file and filestream commands send and receive it;
 * app.target.TargetDetails is the implementation.
 */
public interface FileTarget extends ITarget {

    void setId(String id);

    String getId();

    void setName(String name);

    String getName();

    void setPath(String path);

    String getPath();

    void setPosition(String position);

    String getPosition();

    void setLength(long length);

    String getLength();

    void setAccessed(long accessed);

    String getAccessed();

    void setModified(long modified);

    String getModified();

    void setMode(String mode);

    String getMode();

    void setOwner(String owner);

    String getOwner();

    void setHidden(boolean hidden);

    String getHidden();

    void setReadable(boolean readable);

    String getReadable();

    void setWritable(boolean writable);

    String getWritable();

    void setExecutable(boolean executable);

    String getExecutable();

    void setSize(long size);

    String getSize();

    void setMimeType(String mimeType);

    String getMimeType();

    void setThumbnail(String thumbnail);

    String getThumbnail();

    void setParent(String parent);

    void setDescription(String description);

    void setSelected(boolean selected);

    boolean isSelected();

    void setExpanded(boolean expanded);

    boolean isDir();

    String getShortcutPath();

    String getIsExists();

    String getHasChild();

    String getFreeSize();

    String getTotalSize();

    void setCount(String count);

    String getCount();

    void setOrigin(String origin);

    void setBase64(boolean base64);

    void setSourcePath(String sourcePath);

    String getSourcePath();

    void setTargetPath(String targetPath);

    String getTargetPath();
}
