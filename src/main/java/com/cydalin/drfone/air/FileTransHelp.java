package com.cydalin.drfone.air;

import com.google.common.primitives.UnsignedInteger;
import com.google.common.primitives.UnsignedLong;

/**
 * Types shared by the file transfer: the file type code carried in the request and in each
 * file header, and the listener for the progress of a sent file.
 */
public class FileTransHelp {

    public enum FileType {
        File(0),
        Image(1),
        Video(2),
        Audio(3),
        Document(4),
        Apk(5);

        private final int value;

        FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Unknown codes fall back to File. */
        public static FileType fromInt(int value) {
            for (FileType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return File;
        }
    }

    /** Progress of a sent file; isFinished with isError when it failed or was declined. */
    public interface SendProgressListener {
        void onProgress(UnsignedInteger taskId, String name, UnsignedLong fileSize,
                        UnsignedLong progress, boolean isFinished, boolean isError);
    }
}
