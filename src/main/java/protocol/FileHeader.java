package protocol;

import com.cydalin.drfone.air.FileTransHelp;
import com.google.common.primitives.UnsignedInteger;
import com.google.common.primitives.UnsignedLong;

/**
 * The 48-byte header that starts each file on the data channel, followed by the UTF-8 name:
 * task id, file type, name (and its byte length), data length and offset.
 */
public class FileHeader {
    public UnsignedInteger taskId;
    public FileTransHelp.FileType fileType;
    public String name;
    public int nameLen;
    public UnsignedLong dataLen;
    public UnsignedLong offset;
}
