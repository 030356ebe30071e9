package app.command;

import com.cydalin.mobilego.daemon.cmd.impl.Action;

/**
 * Values are stored as the strings received. Numeric getters parse on each call and return -1 when
 * the value is null or blank.
 */
public class CommandParams {

    public String title;

    protected String action;

    protected String destination;

    protected String requestId;

    protected String digest;

    protected String version;

    protected String scheme;

    protected String host;

    protected String owner;

    protected String maxBytes;

    protected String offset;

    protected String length;

    protected String position;

    protected String mode;

    protected String accessType;

    protected String recursive;

    protected String size;

    protected String limit;

    protected String text;

    protected String content;

    protected boolean verbose;

    protected boolean finished;

    protected String nonce;

    protected String token;

    protected String priority;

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

    public int getPriority() {
        // Parsed as an int, so values beyond int range throw; blank gives -1.
        return this.priority != null && this.priority.trim().length() > 0 ? Integer.valueOf(this.priority) : -1;
    }

    public long getLength() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.length != null && this.length.trim().length() > 0 ? Long.valueOf(this.length) : -1L;
    }

    public long getMaxBytes() {
        // This follows the same rule as getSize: -1 when blank, otherwise parsed as a long.
        return this.maxBytes != null && this.maxBytes.trim().length() > 0 ? Long.valueOf(this.maxBytes) : -1L;
    }

    public boolean isRecursive() {
        // Only "true", in any case, gives true. Blank, null or any other text gives false.
        return this.recursive != null && this.recursive.trim().length() > 0 ? Boolean.valueOf(this.recursive) : false;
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

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRecursive(String recursive) {
        this.recursive = recursive;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setMaxBytes(String maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getText() {
        return this.text;
    }

    public String getContent() {
        return this.content;
    }

    public String getDestination() {
        return this.destination;
    }

    public String getToken() {
        return this.token;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getMode() {
        return this.mode;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getVersion() {
        return this.version;
    }

    public String getLabel() {
        return this.label;
    }

    public String getScheme() {
        return this.scheme;
    }

    public String getHost() {
        return this.host;
    }

    public String getDigest() {
        return this.digest;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public void setText(String text) {
        this.text = text;
    }
}
