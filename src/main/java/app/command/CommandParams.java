package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.Action;

/**
 * Values are stored as the strings received. Numeric getters parse on each call and return -1 when
 * the value is null or blank.
 */
public class CommandParams {

    public String title;

    protected String action;

    protected String hasChild;

    protected String path;

    protected String uid;

    protected String searchValue;

    protected String height;

    protected String width;

    protected String option;

    protected String maxBytes;

    protected String offset;

    protected String length;

    protected String position;

    protected String newName;

    protected String accessType;

    protected String directory;

    protected String size;

    protected String limit;

    protected String text;

    protected String content;

    protected boolean verbose;

    protected boolean system;

    protected String mediaType;

    protected String mediaId;

    protected String port;

    public String comment;

    protected String label;

    public long getSize() {
        // null, "" or "  " gives -1, and "42" gives 42. Only blank counts as absent: other text
        // must parse as a long, or NumberFormatException propagates.
        return this.size != null && this.size.trim().length() > 0 ? Long.valueOf(this.size) : -1L;
    }

    public long getLimit() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.limit != null && this.limit.trim().length() > 0 ? Long.valueOf(this.limit) : -1L;
    }

    public long getPosition() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.position != null && this.position.trim().length() > 0 ? Long.valueOf(this.position) : -1L;
    }

    public Action getAction() {
        // The name must match an Action constant exactly, case included. Null or unknown names
        // give null.
        if (this.action != null) {
            try {
                return Action.valueOf(this.action);
            } catch (RuntimeException e) {
                // unknown action name
            }
        }
        return null;
    }

    public long getOffset() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.offset != null && this.offset.trim().length() > 0 ? Long.valueOf(this.offset) : -1L;
    }

    public Action getAccessType() {
        // Unlike getAction, this ignores case and accepts only read or write. Any other value
        // gives null.
        if (this.accessType != null) {
            if (this.accessType.equalsIgnoreCase(Action.read.name())) {
                return Action.read;
            }
            if (this.accessType.equalsIgnoreCase(Action.write.name())) {
                return Action.write;
            }
        }
        return null;
    }

    public int getPort() {
        // Parsed as an int, so values beyond int range throw; blank gives -1.
        return this.port != null && this.port.trim().length() > 0 ? Integer.valueOf(this.port) : -1;
    }

    public long getLength() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.length != null && this.length.trim().length() > 0 ? Long.valueOf(this.length) : -1L;
    }

    public long getMaxBytes() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.maxBytes != null && this.maxBytes.trim().length() > 0 ? Long.valueOf(this.maxBytes) : -1L;
    }

    public boolean isDirectory() {
        // Only "true", in any case, gives true. Blank, null or any other text gives false.
        return this.directory != null && this.directory.trim().length() > 0 ? Boolean.valueOf(this.directory) : false;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMaxBytes(String maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getText() {
        return this.text;
    }

    public String getContent() {
        return this.content;
    }

    public String getHasChild() {
        return this.hasChild;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public String getNewName() {
        return this.newName;
    }

    public String getOption() {
        return this.option;
    }

    public String getPath() {
        return this.path;
    }

    public String getSearchValue() {
        return this.searchValue;
    }

    public String getLabel() {
        return this.label;
    }

    public String getHeight() {
        return this.height;
    }

    public String getWidth() {
        return this.width;
    }

    public String getUid() {
        return this.uid;
    }

    public boolean isSystem() {
        return this.system;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setText(String text) {
        this.text = text;
    }
}
