package com.cydalin.mobilego.daemon.target;

/**
 * The files' target: thumbnails of files and media items for the file and filestream namespaces.
 */
public interface FileTarget {

    /** The thumbnail of the addressed file or media item as JPEG bytes, or null when there is none. */
    byte[] createThumbnail(ITarget.AddressRecord record) throws Exception;
}
