/*
 * Reads, counts, renames, moves and deletes audio, image and video entries in the Android media
 * store together with their files. The abstract base holds the shared counting and deletion logic
 * and the update that renames or moves a file before rewriting its row. Each nested subclass
 * supplies the table URI, an optional row filter and thumbnail cleanup, and maps its own cursor
 * columns into items. Listings come either as one array or in pages through a BatchCallback. Image
 * and video readers pass items through a per-call FolderPathCache that swaps camera-folder group
 * ids for a fixed code, and title renames rewrite ID3 titles through Id3TagEditor.
 */
package com.cydalin.mobilego.daemon.target.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import batch.BatchCallback;
import com.cydalin.mobilego.daemon.target.AudioTarget;
import com.cydalin.mobilego.daemon.target.ITarget;
import com.cydalin.mobilego.daemon.target.ITarget.AudioItem;
import com.cydalin.mobilego.daemon.target.ITarget.ImageItem2;
import com.cydalin.mobilego.daemon.target.ITarget.MediaCount;
import com.cydalin.mobilego.daemon.target.ITarget.MediaFileInfo;
import com.cydalin.mobilego.daemon.target.ITarget.MediaItem;
import com.cydalin.mobilego.daemon.target.ITarget.VideoItem;
import com.cydalin.mobilego.daemon.target.ImageTarget;
import com.cydalin.mobilego.daemon.target.MediaTarget;
import com.cydalin.mobilego.daemon.target.VideoTarget;
import logging.Logger2;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Subclasses choose the media table through contentUri() and the row filter through
 * getSelection(). Every query, update and delete in this class goes through the inherited content
 * resolver against that URI, so a subclass only maps its columns and handles its thumbnails.
 */
public abstract class MediaItemManager extends ContactsBase implements MediaTarget {
    protected MediaItemManager(Context context) {
        super(context);
    }

    /**
     * Table that every shared method works on; the audio override also logs the URI each time it
     * is called.
     */
    public abstract Uri contentUri();

    /**
     * The base filter is null, meaning no WHERE clause, so every row of the table counts; audio
     * narrows it to music rows and video to rows whose _size exceeds 1.
     */
    public String getSelection() {
        return null;
    }

    /**
     * Called by deleteItem only after both the row and the file are gone; the return value is
     * added to deleteItem's result as a count of removed thumbnail rows.
     */
    protected abstract int deleteThumbnails(ITarget.MediaItem mediaItem);

    /**
     * Reads the _data column of the first row at contentUri and returns the file path stored
     * there. A missing row and a null path both end in a NullPointerException carrying the URI, so
     * callers never receive null; the cursor is closed in the finally block on every path.
     */
    private String queryDataPath(Uri contentUri) throws Exception {
        Cursor csr = null;
        try {
            csr = contentResolver.query(contentUri, new String[]{"_data"}, null, null, null);
            String dataPath = null;
            if (csr != null && csr.moveToFirst()) {
                dataPath = csr.getString(0);
            }
            if (dataPath == null) {
                throw new NullPointerException(contentUri + " not found");
            }
            return dataPath;
        } finally {
            if (csr != null) {
                csr.close();
            }
        }
    }

    // Values with more than ten digits are taken as milliseconds and reduced to seconds.
    protected String toSeconds(long time) {
        // Counts the characters of the decimal string: 1234567890123 has 13 and becomes
        // 1234567890, while 1234567890 has 10 and passes through unchanged. A minus sign counts as
        // a character.
        if (String.valueOf(time).length() > 10) {
            return String.valueOf(time / 1000);
        }
        // On the one device model named here, values of any length are divided by 1000.
        if (Build.MODEL.equalsIgnoreCase("HTC Sensation Z710e")) {
            return String.valueOf(time / 1000);
        }
        return String.valueOf(time);
    }

    /**
     * Parses dateString with the given SimpleDateFormat pattern and returns milliseconds since the
     * epoch, read in the default time zone. A ParseException is printed and yields 0, which the
     * image readers later treat as no date.
     */
    public long parseDate(String dateString, String dateFormate) {
        try {
            return new SimpleDateFormat(dateFormate).parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Takes the text between the last '/' and the last '.'; when the dot is absent or sits before
     * the last slash, the name runs to the end. Example: "/x/Music/song.mp3" gives start 9 and end
     * 13, so "song"; "/a.b/file" has its dot at 2, before start 5, so the result is "file".
     */
    public String fileNameWithoutExtension(String filepath) {
        int start = filepath.lastIndexOf("/") + 1;
        int end = filepath.lastIndexOf(".");
        if (end < start) {
            end = filepath.length();
        }
        return filepath.substring(start, end);
    }

    /**
     * Deletes the file of every item listAll returns, then removes rows from contentUri() with no
     * WHERE clause, so the row delete does not apply getSelection. The return value counts only
     * those rows; missing files are skipped and a failed file delete is not reported.
     */
    @Override
    public int deleteAll() {
        MediaItem[] items = listAll();
        // listAll returns null for an empty or unavailable table; the null test in the loop
        // condition lets the row delete below still run.
        for (int i = 0; items != null && i < items.length; i++) {
            File file = new File(items[i].path);
            if (file.exists()) {
                file.delete();
            }
        }
        return contentResolver.delete(contentUri(), null, null);
    }

    /**
     * Returns the row count and total byte size of the rows matching getSelection. The usual path
     * walks every row of a full-column query and sums _size; the aggregate path further down runs
     * only when that query returns a null cursor.
     */
    @Override
    public MediaCount getCount() {
        MediaCount mc = new MediaCount();
        Uri externalUri = contentUri();
        String selection = getSelection();
        Logger2.log("external_uri=" + externalUri.toString());
        // A null projection requests all columns, and _size is then looked up by name on each row.
        Cursor cursor = contentResolver.query(externalUri, null, selection, null, "title");
        if (cursor != null) {
            // The cursor's own count gives the row count before iteration; the loop then adds each
            // row's _size, so rows sized 100 and 250 yield count 2 and size 350.
            mc.count = cursor.getCount();
            while (cursor.moveToNext()) {
                mc.size += cursor.getLong(cursor.getColumnIndex("_size"));
            }
            cursor.close();
            return mc;
        }

        // Fallback query returning a single aggregate row: sum(_size) in column 0 and COUNT(*) in
        // column 1, read after moving to that row.
        Cursor cursor2 = contentResolver.query(externalUri, new String[]{"sum(_size) as total", "COUNT(*)"}, selection, null, null);
        if (cursor2 != null) {
            cursor2.moveToFirst();
            mc.size = cursor2.getLong(0);
            mc.count = cursor2.getInt(1);
            cursor2.close();
            // Only this fallback fills sdPathSize and sdExtPathSize, each by summing _size over
            // rows whose _data starts with the matching storage root from StorageTarget; the root
            // is spliced into a LIKE pattern followed by %.
            StorageTarget storageTarget = new StorageTarget(context);
            if (storageTarget.getStorageInfo().path != null) {
                Cursor cursor3 = contentResolver.query(externalUri, new String[]{"sum(_size) as total"}, "_data like '" + storageTarget.getStorageInfo().path + "%'", null, null);
                cursor3.moveToFirst();
                mc.sdPathSize = cursor3.getLong(0);
                cursor3.close();
            }
            if (storageTarget.getStorageInfo().sdExtPath != null) {
                Cursor cursor4 = contentResolver.query(externalUri, new String[]{"sum(_size) as total"}, "_data like '" + storageTarget.getStorageInfo().sdExtPath + "%'", null, null);
                cursor4.moveToFirst();
                mc.sdExtPathSize = cursor4.getLong(0);
                cursor4.close();
            }
            String.valueOf(mc.count);
        }
        return mc;
    }

    /**
     * Applies the path and title held in item to the stored file and its row. A null id or a
     * missing old file returns 0 with only a log entry. A null or unchanged path means a rename
     * inside the same folder driven by item.title; a different path moves the file there and takes
     * the name from that path. The file is renamed on disk before the row is updated, and the
     * result is the main update's row count plus any vendor playlist rows.
     */
    @Override
    public int update(MediaItem item) throws Exception {
        Logger2.info("MediaItemManager:update");
        int result = 0;
        String id = item.getId();
        if (id == null) {
            Logger2.error("MediaItemManager:update, item id is null");
        } else {
            // getIdAsLong gives the numeric id appended to the table URI; this single-row URI is
            // used by both the update and the later hash lookup.
            Uri uri = ContentUris.withAppendedId(contentUri(), item.getIdAsLong());
            Logger2.info("MediaItemManager:update, file Uri:" + uri.toString());
            // Throws NullPointerException when the row or its _data is missing, and that exception
            // propagates out of update.
            String oldPath = queryDataPath(uri);
            if (oldPath == null) {
                Logger2.error("MediaItemManager:update, old path is null");
            } else {
                File savedFile = new File(oldPath);
                if (!savedFile.exists()) {
                    Logger2.error("MediaItemManager:update, old file does Not exist");
                } else {
                    File newFile = null;
                    Logger2.info("MediaItemManager:update, path:" + item.path);
                    Logger2.info("MediaItemManager:update, title:" + item.title);
                    Logger2.info("MediaItemManager:update, size:" + item.size);
                    // Rename-in-place case: a null path, or one equal to the stored path, means
                    // the caller only changed the title.
                    if (item.path == null || item.path.equals(oldPath)) {
                        String newName = item.title;
                        if (newName != null) {
                            String oldName = savedFile.getName();
                            Logger2.info("MediaItemManager::update, new name: " + newName);
                            Logger2.info("MediaItemManager::update, old path: " + oldPath);
                            // The ID3 title inside the file is rewritten first, at the old path
                            // and with the bare title, whatever the file type; Id3TagEditor only
                            // writes a tag version whose marker it finds in the file.
                            new Id3TagEditor().setName(oldPath, newName);
                            // Finds the last dot (char code 46) in the stored name; a dot at index
                            // 0 is not treated as an extension separator. Example: stored name
                            // "song.mp3" and title "New" give newName "New.mp3".
                            int indexOfDot = oldName.lastIndexOf(46);
                            if (indexOfDot > 0) {
                                newName = newName + oldName.substring(indexOfDot, oldName.length());
                            }
                            // When the new name equals the stored one nothing is renamed and
                            // newFile stays null; otherwise the new path keeps the old parent
                            // folder.
                            if (!oldName.equals(newName)) {
                                item.path = savedFile.getParent() + File.separator + newName;
                                newFile = new File(item.path);
                            }
                            // item.title now carries the extension; further down it is stripped
                            // again for the title column and kept whole for _display_name.
                            item.title = newName;
                        }
                    } else {
                        // Move case: the target path comes from the caller, the display name is
                        // its last segment, and missing parent folders are created first; if that
                        // fails an exception aborts the update before the file or row is touched.
                        newFile = new File(item.path);
                        item.title = newFile.getName();
                        File dir = newFile.getParentFile();
                        if (!dir.exists() && !dir.mkdirs()) {
                            throw new Exception("create dir is fail");
                        }
                    }
                    // Paths differing only in letter case count as unchanged, so for them no
                    // rename on disk happens and _data is not rewritten, even when newFile was set
                    // above.
                    boolean fileChanged = item.path != null && !item.path.equalsIgnoreCase(oldPath);
                    if (newFile != null && fileChanged) {
                        Logger2.info("MediaItemManager::update, rename");
                        // A false result from renameTo aborts the update with an exception,
                        // leaving the row pointing at the old path.
                        if (!savedFile.renameTo(newFile)) {
                            throw new Exception("rename file is fail");
                        }
                    }
                    // The row is only updated when a title is known; a rename-in-place call with a
                    // null title therefore returns 0.
                    if (item.title != null) {
                        String title = item.title;
                        // Strips the last extension for the title column: "New.mp3" gives "New",
                        // while ".hidden" stays whole because its dot is at index 0.
                        int indexOfDot2 = title.lastIndexOf(46);
                        if (indexOfDot2 > 0) {
                            title = title.substring(0, indexOfDot2);
                        }
                        int playlistRows = 0;
                        ContentValues changeSet = new ContentValues();
                        changeSet.put("title", title);
                        changeSet.put("_display_name", item.title);
                        if (fileChanged) {
                            changeSet.put("_data", item.path);
                        }
                        // Audio rows also take album from extra2 and artist from groupName when
                        // those are set, the same fields the audio readers fill from those
                        // columns.
                        if (item instanceof AudioItem) {
                            AudioItem audioItem = (AudioItem) item;
                            if (audioItem.extra2 != null) {
                                changeSet.put("album", audioItem.extra2);
                            }
                            if (audioItem.groupName != null) {
                                changeSet.put("artist", audioItem.groupName);
                            }
                            // When the file moved, one manufacturer's own playlist provider is
                            // given the new path, matched on the old one; any exception there is
                            // ignored and playlistRows stays 0.
                            if (fileChanged) {
                                try {
                                    if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                                        Uri huaweiAudioUri = Uri.parse("content://EmotionMedia/playlistitem");
                                        ContentValues huaweiChangeSet = new ContentValues();
                                        huaweiChangeSet.put("title", title);
                                        huaweiChangeSet.put("_data", item.path);
                                        playlistRows = contentResolver.update(huaweiAudioUri, huaweiChangeSet, "_data=?", new String[]{oldPath});
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else if (newFile != null) {
                            // For images and videos that changed folder, bucket_id becomes the
                            // hashCode of the lowercased new parent path, the same rule
                            // FolderPathCache applies to its camera folder, and
                            // bucket_display_name the folder's own name. A rename inside one
                            // folder leaves both untouched.
                            String oldParentPath = savedFile.getParent();
                            String newParentPath = newFile.getParent();
                            if (!newParentPath.equals(oldParentPath)) {
                                int bucketId = newParentPath.toLowerCase().hashCode();
                                String bucketName = newFile.getParentFile().getName();
                                if (item instanceof ImageItem2) {
                                    changeSet.put("bucket_id", bucketId);
                                    changeSet.put("bucket_display_name", bucketName);
                                } else if (item instanceof VideoItem) {
                                    changeSet.put("bucket_id", bucketId);
                                    changeSet.put("bucket_display_name", bucketName);
                                }
                            }
                        }
                        // Adds the vendor playlist rows to the rows changed by the single-row
                        // update at uri.
                        result = playlistRows + contentResolver.update(uri, changeSet, null, null);
                        try {
                            // On one manufacturer's devices, every music playlist's member rows
                            // that still point at oldPath then get the new path and the
                            // _data_hashcode read back for it. This runs even when the path did
                            // not change, and any exception is printed rather than thrown, so
                            // result is unaffected.
                            if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                                String hashCode = null;
                                // The hash is read from the row just updated, filtered by the new
                                // path, so it reflects the store after the update above.
                                Cursor cur = contentResolver.query(uri, new String[]{"_data_hashcode"}, "_data=?", new String[]{String.valueOf(item.path)}, null);
                                if (cur != null && cur.moveToFirst()) {
                                    hashCode = cur.getString(0);
                                }
                                cur.close();
                                Uri playlists = Uri.parse("content://media/external/audio/music_playlists");
                                Cursor cur2 = contentResolver.query(playlists, new String[]{"_id"}, null, null, null);
                                if (cur2 != null && cur2.moveToFirst()) {
                                    do {
                                        // Each playlist's members are addressed through a sub-URI
                                        // built from that playlist's id.
                                        Uri members = Uri.parse(String.format("content://media/external/audio/music_playlists/%d/members", new Object[]{Long.valueOf(cur2.getLong(0))}));
                                        ContentValues memberChangeSet = new ContentValues();
                                        memberChangeSet.put("audio_data", item.path);
                                        memberChangeSet.put("audio_data_hashcode", hashCode);
                                        contentResolver.update(members, memberChangeSet, "audio_data=?", new String[]{oldPath});
                                    } while (cur2.moveToNext());
                                    cur2.close();
                                }
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes the row first and then the file. Returns 0 for a null id, when no row was removed or
     * when an existing file fails to delete; otherwise the rows removed, plus one for the file and
     * the thumbnail rows deleteThumbnails reports. Example: one row removed, file deleted and two
     * thumbnail rows gone give 1 + 2 + 1 = 4.
     */
    @Override
    public int deleteItem(MediaItem item) throws Exception {
        int result = 0;
        String id = item.getId();
        if (id != null) {
            Uri uri = ContentUris.withAppendedId(contentUri(), item.getIdAsLong());
            // A caller may omit the path; it is then read from the row, and queryDataPath throws
            // if that row is missing.
            if (item.path == null) {
                item.path = queryDataPath(uri);
            }
            if (item.path == null) {
                return 0;
            }
            result = contentResolver.delete(uri, null, null);
            // The file step only runs after the row delete removed something, so a file already
            // absent leaves result at the row count, and exceptions in this step keep that count.
            if (result > 0) {
                try {
                    File deletedFile = new File(item.path);
                    if (deletedFile.exists()) {
                        if (deletedFile.delete()) {
                            result += deleteThumbnails(item) + 1;
                        } else {
                            // A file that exists but cannot be deleted makes the call report 0,
                            // although the row removed above stays removed.
                            return 0;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Replaces an item's groupId with a fixed type code when the item lies in the DCIM area of the
     * primary external storage or of a secondary card found at construction. Each listing or
     * single-item read makes its own instance, which remembers only the previous groupId and what
     * it became, so runs of rows from one bucket are answered without re-matching.
     */
    private static class FolderPathCache {
        /**
         * Replacement groupId given to every matching item.
         */
        private final String typeCode;
        /**
         * lastPath holds the incoming groupId of the previous call, not a path, and lastResult the
         * groupId that call produced; both start null, so a first item with a null groupId is
         * returned unchanged without a folder check.
         */
        private String lastPath = null;
        private String lastResult = null;
        /**
         * Match keys for the primary storage and the secondary card; either is null when that
         * storage root is absent.
         */
        private FolderKey externalFolder;
        private FolderKey sdcardFolder;

        /**
         * Holds the platform DCIM folder name; dcimDir only creates it on SDK levels at or above
         * the one it compares against.
         */
        private class DcimFolderName {
            private String dcimName = Environment.DIRECTORY_DCIM;
        }

        /**
         * hash is the groupId carried by items of the camera folder; path is the lowercased DCIM
         * path ending in '/', used as a prefix.
         */
        private class FolderKey {
            public String hash;
            public String path;
        }

        /**
         * Storage roots are probed once here, so an instance reflects the storage present when it
         * was built.
         */
        public FolderPathCache() {
            init();
            this.typeCode = String.valueOf(3);
        }

        /**
         * Returns the decimal string of the lowercased path's hashCode, the same form as the
         * bucket_id written by update, so it can be compared with a groupId string; a null folder
         * gives null.
         */
        private String hashPath(File folder) {
            if (folder != null) {
                return String.valueOf(folder.getPath().toLowerCase().hashCode());
            }
            return null;
        }

        private File dcimDir(File externalStorageRoot) {
            // Older SDKs fall back to the literal folder name
            String dcimName = ContactsBase.SysSDK >= Build.VERSION_CODES.FROYO ? new DcimFolderName().dcimName : "DCIM";
            return new File(externalStorageRoot, dcimName);
        }

        /**
         * Prefers DCIM/Camera when it exists; otherwise the DCIM folder itself supplies the hash.
         */
        private File cameraDir(File dcimFolder) {
            File file = new File(dcimFolder, "Camera");
            if (file.exists()) {
                return file;
            }
            return dcimFolder;
        }

        /**
         * Probes the primary external storage directory and, through StorageTarget's locator, a
         * secondary card found relative to it; each becomes a FolderKey or null.
         */
        private void init() {
            File externalStorageRoot = Environment.getExternalStorageDirectory();
            this.externalFolder = buildFolderKey(externalStorageRoot);
            File secondarySDRoot = new StorageTarget.ExternalStorageLocator().findExternalStorage(externalStorageRoot);
            this.sdcardFolder = buildFolderKey(secondarySDRoot);
        }

        /**
         * Builds the two keys for one storage root: the DCIM prefix for path matching and the
         * camera-folder hash for id matching. A missing or nonexistent root yields null, which
         * never matches.
         */
        private FolderKey buildFolderKey(File secondarySDRoot) {
            if (secondarySDRoot == null || !secondarySDRoot.exists()) {
                return null;
            }
            File dcimFolder = dcimDir(secondarySDRoot);
            File cameraFolder = cameraDir(dcimFolder);
            FolderKey folderKey = new FolderKey();
            folderKey.path = dcimFolder.getPath().toLowerCase();
            // The trailing '/' keeps siblings from matching: with prefix "/x/dcim/",
            // "/x/DCIM/Camera/a.jpg" matches but "/x/dcimold/a.jpg" does not.
            if (folderKey.path.charAt(folderKey.path.length() - 1) != '/') {
                folderKey.path = folderKey.path + "/";
            }
            folderKey.hash = hashPath(cameraFolder);
            return folderKey;
        }

        /**
         * Matches when the groupId equals the camera hash or the lowercased path starts with the
         * DCIM prefix. The prefix test covers every subfolder of DCIM, while the hash test covers
         * only the camera folder, or DCIM itself when it has no Camera folder.
         */
        private boolean matchesFolder(MediaFileInfo mediaFileInfo, FolderKey folderKey) {
            if (folderKey != null) {
                if (folderKey.hash.equals(mediaFileInfo.groupId)) {
                    return true;
                }
                if (mediaFileInfo.path != null && mediaFileInfo.path.toLowerCase().startsWith(folderKey.path)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Replaces groupId with typeCode on a match against either storage, trying the primary key
         * first. The memo is keyed on the incoming groupId alone, so a row whose groupId equals
         * the previous row's receives the previous outcome without its path being checked.
         */
        public void fixBucket(MediaFileInfo mediaFileInfo) {
            if (TextUtils.equals(mediaFileInfo.groupId, this.lastPath)) {
                mediaFileInfo.groupId = this.lastResult;
                return;
            }
            this.lastPath = mediaFileInfo.groupId;
            boolean match = matchesFolder(mediaFileInfo, this.externalFolder);
            if (!match) {
                match = matchesFolder(mediaFileInfo, this.sdcardFolder);
            }
            if (match) {
                mediaFileInfo.groupId = this.typeCode;
            }
            this.lastResult = mediaFileInfo.groupId;
        }
    }

    /**
     * Audio table reader: rows are limited to is_music=1, text fields may be re-decoded as GBK,
     * and both listings drop rows whose file is missing, empty or ends in .opus.
     */
    public static class AudioItemManager extends MediaItemManager implements AudioTarget {
        /**
         * Readers index these columns by position, 0 for _id through 12 for mime_type, so
         * reordering this array changes every mapping below.
         */
        private final String[] PROJECTION = {"_id", "title", "_data", "artist_id", "artist", "album_id", "album", "_size", "duration", "date_modified", "date_added", "year", "mime_type"};

        public AudioItemManager(Context context) {
            super(context);
        }

        /**
         * Reads the first row at uri into a new AudioItem. A null cursor gives null, while an
         * empty cursor gives an item with every field at its default. Unlike the listings, no row
         * is filtered out and mimeType is not filled.
         */
        @Override
        public AudioItem getAudioItem(Uri uri) {
            Cursor cur = contentResolver.query(uri, PROJECTION, null, null, null);
            if (cur != null) {
                AudioItem mi = new AudioItem();
                if (cur.moveToFirst()) {
                    mi.setId(cur.getString(0));
                    mi.title = cur.getString(1);
                    mi.path = cur.getString(2);
                    if (new File(mi.path).exists()) {
                        mi.fileLength = new File(mi.path).length();
                    }
                    mi.groupId = cur.getString(3);
                    mi.groupName = cur.getString(4);
                    mi.extra1 = cur.getString(5);
                    String album = cur.getString(6);
                    // An album of null or "music" in any letter case leaves extra2 null.
                    if (!(album == null || album.equalsIgnoreCase("music"))) {
                        mi.extra2 = album;
                    }
                    mi.size = cur.getString(7);
                    mi.extra3 = cur.getString(8);
                    // Both times go through toSeconds, so millisecond values from the store are
                    // reported in seconds.
                    mi.modifiedTime = toSeconds(cur.getLong(9));
                    mi.addedTime = toSeconds(cur.getLong(10));
                    mi.year = cur.getString(11);
                    // Re-decoding applies only when isGarbled returns false, that is when the text
                    // survives an ISO-8859-1 round trip.
                    if (!isGarbled(mi.title)) {
                        mi.title = convertCharset(mi.title);
                    }
                    if (!isGarbled(mi.extra2)) {
                        mi.extra2 = convertCharset(mi.extra2);
                    }
                    if (!isGarbled(mi.groupName)) {
                        mi.groupName = convertCharset(mi.groupName);
                    }
                }
                cur.close();
                return mi;
            }
            return null;
        }

        @Override
        public Uri contentUri() {
            // Primary external audio table; logged at debug level on every call, including those
            // made by the shared count, delete and update methods.
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Logger2.debug("Audio", uri.toString());
            return uri;
        }

        /**
         * Removes rows whose _data equals path exactly and returns how many; the file itself is
         * untouched and any exception yields 0. getSelection is not applied, so non-music rows
         * with that path are removed as well.
         */
        public int deleteByPath(String path) {
            int result;
            try {
                result = contentResolver.delete(contentUri(), "_data=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        /**
         * Builds one array of all music rows ordered by title_key. Returns null when the cursor is
         * null or has no rows, and an empty array when every row was filtered out.
         */
        @Override
        public AudioItem[] listAll() {
            Uri allAudioUri = contentUri();
            Cursor cur = contentResolver.query(allAudioUri, PROJECTION, getSelection(), null, "title_key");
            ArrayList<AudioItem> records = null;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    records = new ArrayList<>(cur.getCount());
                    do {
                        AudioItem mi = new AudioItem();
                        mi.setId(cur.getString(0));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        // A missing file leaves fileLength at its default of 0, which the filter
                        // at the end of the loop uses to skip the row.
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        // A null title falls back to the file name without its extension.
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        mi.extra1 = cur.getString(5);
                        String album = cur.getString(6);
                        if (!(album == null || album.equalsIgnoreCase("music"))) {
                            mi.extra2 = album;
                        }
                        mi.size = cur.getString(7);
                        mi.extra3 = cur.getString(8);
                        mi.modifiedTime = toSeconds(cur.getLong(9));
                        mi.addedTime = toSeconds(cur.getLong(10));
                        mi.year = cur.getString(11);
                        if (!isGarbled(mi.title)) {
                            mi.title = convertCharset(mi.title);
                        }
                        if (!isGarbled(mi.extra2)) {
                            mi.extra2 = convertCharset(mi.extra2);
                        }
                        if (!isGarbled(mi.groupName)) {
                            mi.groupName = convertCharset(mi.groupName);
                        }
                        // fileLength <= 0 covers both missing and zero-length files; .opus files
                        // are dropped by name.
                        if (mi.fileLength <= 0 || mi.path.endsWith(".opus")) {
                            Logger2.warn("audioList", "file not exists=" + mi.path);
                        } else {
                            records.add(mi);
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            if (records != null) {
                return records.toArray(new AudioItem[0]);
            }
            return null;
        }

        /**
         * Streams music rows to callback in pages. A first pass over the cursor counts the rows
         * that will pass the same filter used below, so the announced page count fits what is
         * delivered; moveToFirst then rewinds for the second pass. A null cursor, no rows or no
         * qualifying rows each end in a single onBatch(0, 0, null).
         */
        @Override
        public void listPaged(BatchCallback callback) {
            Uri allAudioUri = contentUri();
            Cursor cur = contentResolver.query(allAudioUri, PROJECTION, getSelection(), null, "title_key");
            if (cur != null) {
                cur.getCount();
                int itemCnt = 0;
                while (cur.moveToNext()) {
                    String path = cur.getString(2);
                    File file = new File(path);
                    // Same filter as the mapping loop: existing, non-empty and not .opus, with the
                    // length read directly from the file.
                    if (file.exists() && file.length() > 0 && !path.endsWith(".opus")) {
                        itemCnt++;
                    }
                }
                if (cur.moveToFirst()) {
                    Logger2.debug("Audio", "count = " + itemCnt);
                    ArrayList<AudioItem> records = new ArrayList<>(itemCnt);
                    Logger2.debug("Audio", "itemCnt = " + itemCnt);
                    if (itemCnt == 0) {
                        callback.onBatch(0, 0, null);
                        cur.close();
                        return;
                    }
                    // batchCount decides how many pages are announced and pageSize how many items
                    // fill one; both come from the callback.
                    int batches = callback.batchCount(itemCnt);
                    int batchSize = callback.pageSize();
                    int pageIndex = 0;
                    do {
                        AudioItem mi = new AudioItem();
                        mi.setId(cur.getString(0));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        mi.extra1 = cur.getString(5);
                        String album = cur.getString(6);
                        if (!(album == null || album.equalsIgnoreCase("music"))) {
                            mi.extra2 = album;
                        }
                        mi.size = cur.getString(7);
                        mi.extra3 = cur.getString(8);
                        mi.modifiedTime = toSeconds(cur.getLong(9));
                        mi.addedTime = toSeconds(cur.getLong(10));
                        mi.year = cur.getString(11);
                        mi.mimeType = cur.getString(12);
                        if (!isGarbled(mi.title)) {
                            mi.title = convertCharset(mi.title);
                        }
                        if (!isGarbled(mi.extra2)) {
                            mi.extra2 = convertCharset(mi.extra2);
                        }
                        if (!isGarbled(mi.groupName)) {
                            mi.groupName = convertCharset(mi.groupName);
                        }
                        if (mi.fileLength <= 0 || mi.path.endsWith(".opus")) {
                            Logger2.warn("audioList", "file not exists=" + mi.path);
                        } else {
                            records.add(mi);
                        }
                        // A full page is sent with the running index and cleared; once the
                        // announced number of pages has been sent the loop stops even if rows
                        // remain. Example: 25 qualifying rows, page size 10 and a batchCount of 3
                        // send pages 0 and 1 with ten items each, then the five left over as page
                        // 2.
                        if (records.size() >= batchSize) {
                            callback.onBatch(pageIndex, batches, records.toArray(new AudioItem[0]));
                            records.clear();
                            pageIndex++;
                            if (pageIndex >= batches) {
                                break;
                            }
                        }
                    } while (cur.moveToNext());
                    // Leftovers are always labelled as the last page, batches - 1, whatever
                    // pageIndex reached.
                    if (records.size() > 0) {
                        callback.onBatch(batches - 1, batches, records.toArray(new AudioItem[0]));
                    }
                } else {
                    callback.onBatch(0, 0, null);
                }
                cur.close();
                return;
            }
            Logger2.debug("Audio", "empty cursor == null");
            callback.onBatch(0, 0, null);
        }

        /**
         * Turns each char back into its ISO-8859-1 byte and reads the bytes as GBK, so text stored
         * as single-byte characters is re-decoded. Pure ASCII such as "abc" comes back unchanged;
         * on any exception, including a null source, the input is returned as is.
         */
        private String convertCharset(String source) {
            try {
                return new String(source.getBytes("ISO-8859-1"), "GBK");
            } catch (Exception e) {
                return source;
            }
        }

        /**
         * Limits counts and listings to rows flagged as music; deleteByPath and the row delete in
         * deleteAll do not apply it.
         */
        @Override
        public String getSelection() {
            return "is_music=1";
        }

        @Override
        protected int deleteThumbnails(MediaItem mediaItem) {
            // Audio has no thumbnail table here, so deleteItem adds only the 1 for the file.
            return 0;
        }

        /**
         * Returns false only when every char fits in ISO-8859-1, since such text survives the
         * encode-decode round trip unchanged. Text with other characters comes back altered and
         * returns true, as does a null string through the caught exception.
         */
        public boolean isGarbled(String temp) {
            try {
                return !temp.equals(new String(temp.getBytes("ISO-8859-1"), "ISO-8859-1"));
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * Rewrites the title stored in a file's ID3 tags, encoding the new title as GBK. Version 1
     * tags are patched in place inside the 128-byte block at the end of the file; version 2 tags
     * are rebuilt into a temporary file beside the original, which then replaces it.
     */
    public static class Id3TagEditor {

        /**
         * Each tag version is checked independently, so a file carrying both gets both titles
         * rewritten; the v1 patch happens first, before the v2 rewrite replaces the file.
         */
        public void setName(String path, String newName) {
            if (isId3V1Exists(path)) {
                Logger2.info("MP3ID3Modify::setName, ID3V1 exist.");
                setId3V1Name(path, newName);
            }
            if (isId3V2Exists(path)) {
                Logger2.info("MP3ID3Modify::setName, ID3V2 exist.");
                setId3V2Name(path, newName);
            }
        }

        /**
         * Reads the three bytes that open the final 128 bytes and compares them with "TAG". Files
         * shorter than 129 bytes, short reads and exceptions give false; other Throwables are
         * rethrown after the file is closed.
         */
        public boolean isId3V1Exists(String srcFilePath) {
            RandomAccessFile randomAccessFile = null;
            boolean exists = false;
            try {
                randomAccessFile = new RandomAccessFile(srcFilePath, "r");
                long length = randomAccessFile.length();
                if (length < 129) {
                    Logger2.info("MP3ID3Modify:isID3V1Exists, file too short");
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                    }
                } else {
                    randomAccessFile.seek(length - 128);
                    byte[] buf = new byte[3];
                    if (randomAccessFile.read(buf, 0, buf.length) != buf.length) {
                        Logger2.info("MP3ID3Modify:isID3V1Exists, read file failed.");
                        try {
                            randomAccessFile.close();
                        } catch (Exception e2) {
                        }
                    } else {
                        String tagMarker = new String(buf, 0, buf.length, "UTF-8");
                        if (tagMarker.equals("TAG")) {
                            exists = true;
                        }
                        try {
                            randomAccessFile.close();
                        } catch (Exception e3) {
                        }
                    }
                }
            } catch (Exception e4) {
                Logger2.error("MP3ID3Modify:isID3V1Exists exception:" + e4);
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e5) {
                    }
                }
            } catch (Throwable th) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e6) {
                    }
                }
                throw th;
            }
            return exists;
        }

        /**
         * Reads the 10-byte header at the start of the file and reports whether it begins with
         * "ID3". Files under 10 bytes, short reads and exceptions give false.
         */
        public boolean isId3V2Exists(String srcFilePath) {
            RandomAccessFile randomAccessFile = null;
            boolean exists = false;
            try {
                randomAccessFile = new RandomAccessFile(srcFilePath, "r");
                long length = randomAccessFile.length();
                if (length < 10) {
                    Logger2.info("MP3ID3Modify:isID3V2Exists, file too short");
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                    }
                } else {
                    byte[] buf = new byte[10];
                    if (randomAccessFile.read(buf, 0, buf.length) != buf.length) {
                        Logger2.info("MP3ID3Modify:isID3V2Exists, read file failed.");
                        try {
                            randomAccessFile.close();
                        } catch (Exception e2) {
                        }
                    } else {
                        String tagMarker = new String(buf, 0, 3, "UTF-8");
                        if (tagMarker.equals("ID3")) {
                            exists = true;
                        }
                        try {
                            randomAccessFile.close();
                        } catch (Exception e3) {
                        }
                    }
                }
            } catch (Exception e4) {
                Logger2.error("MP3ID3Modify:isID3V2Exists exception:" + e4);
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e5) {
                    }
                }
            } catch (Throwable th) {
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e6) {
                    }
                }
                throw th;
            }
            return exists;
        }

        /**
         * Seeks to 125 bytes before the end, just after the "TAG" marker of a v1 block, and
         * rewrites the 30-byte title field there. Nothing is written when the read comes back
         * short, and exceptions are logged and swallowed; setName checks the marker first.
         */
        public void setId3V1Name(String srcFilePath, String newName) {
            if (newName != null) {
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(srcFilePath, "rw");
                    randomAccessFile.seek(randomAccessFile.length() - 125);
                    byte[] buf = new byte[125];
                    if (randomAccessFile.read(buf, 0, buf.length) != buf.length) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e) {
                        }
                    } else {
                        // The title occupies the first 30 bytes after the "TAG" marker
                        byte[] newBuf = newName.getBytes("GBK");
                        int i = 0;
                        // Copies up to 30 GBK bytes and zero-fills the rest of the field: a 3-byte
                        // title leaves 27 zero bytes, and a 40-byte title is cut to its first 30
                        // bytes.
                        while (i < newBuf.length && i < 30) {
                            buf[i] = newBuf[i];
                            i++;
                        }
                        while (i < 30) {
                            buf[i] = 0;
                            i++;
                        }
                        // The whole 125-byte block is written back, so the fields after the title
                        // keep the values just read.
                        randomAccessFile.seek(randomAccessFile.length() - 125);
                        randomAccessFile.write(buf, 0, buf.length);
                        try {
                            randomAccessFile.close();
                        } catch (Exception e2) {
                        }
                    }
                } catch (Exception e3) {
                    Logger2.error("MP3ID3Modify:setID3V1Name exception:" + e3);
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e4) {
                        }
                    }
                } catch (Throwable th) {
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (Exception e5) {
                        }
                    }
                    throw th;
                }
            }
        }

        /**
         * Rebuilds the tag with a new TIT2 (title) frame and replaces the file. It decodes the tag
         * size, walks the frames to find TIT2, patches that frame's size and the header's tag
         * size, then writes the header and earlier frames, the new frame body, the later frames
         * and the rest of the source to srcFilePath + newName. When no TIT2 frame is found or a
         * read comes back short, the file is left unchanged.
         */
        public void setId3V2Name(String srcFilePath, String newName) {
            if (newName != null) {
                RandomAccessFile srcFileAccess = null;
                RandomAccessFile destFileAccess = null;
                try {
                    srcFileAccess = new RandomAccessFile(srcFilePath, "rw");
                    byte[] buf = new byte[10];
                    if (srcFileAccess.read(buf, 0, buf.length) != buf.length) {
                        Logger2.info("MP3ID3Modify:setID3V2Name, read file header failed.");
                        try {
                            srcFileAccess.close();
                        } catch (Exception e) {
                        }
                    } else {
                        // The tag size is stored as a syncsafe integer, seven bits per byte
                        int totalTagSize = 0;
                        // Example: size bytes 00 00 02 01 give (2 << 7) + 1 = 257; the 10-byte
                        // header is not part of this value.
                        for (int i = 6; i <= 9; i++) {
                            totalTagSize = (totalTagSize << 7) + (buf[i] & 0x7f);
                        }
                        Logger2.info("Total Size:" + String.valueOf(totalTagSize));
                        int totalFileSize = totalTagSize + 10;
                        byte[] bigBuf = new byte[totalFileSize];
                        srcFileAccess.seek(0);
                        // The source's read position after this read is where the final copy loop
                        // resumes.
                        if (srcFileAccess.read(bigBuf, 0, totalTagSize) != totalTagSize) {
                            Logger2.info("MP3ID3Modify:setID3V2Name, read file failed.");
                            try {
                                srcFileAccess.close();
                            } catch (Exception e3) {
                            }
                        } else {
                            int iBuffIndex = 10;
                            boolean isTagFrameFound = false;
                            while (true) {
                                // Frames start right after the header at index 10; a zero byte
                                // marks padding and ends the walk, as does reaching totalTagSize.
                                if (iBuffIndex >= totalTagSize || bigBuf[iBuffIndex] == 0) {
                                    break;
                                }
                                String frameId = new String(bigBuf, iBuffIndex, 4, "UTF-8");
                                Logger2.info("MP3ID3Modify:setID3V2Name, tagFrame Name:" + frameId);
                                if (frameId.equalsIgnoreCase("TIT2")) {
                                    isTagFrameFound = true;
                                    Logger2.info("MP3ID3Modify:setID3V2Name, Find Name TagFrame, Off: " + String.valueOf(iBuffIndex));
                                    break;
                                }
                                // The 4-byte frame id is followed by the size at +4. Example: a
                                // frame at index 10 with body size 5 puts the next frame at 10 + 4
                                // + 4 + 2 + 5 = 25.
                                int frameSizeOffset = iBuffIndex + 4;
                                // The frame size is read as a plain 32-bit big-endian value,
                                // unlike the syncsafe tag size.
                                int tagFrameSize = ((bigBuf[frameSizeOffset + 0] & 0xff) << 24) + 0 + ((bigBuf[frameSizeOffset + 1] & 0xff) << 16) + ((bigBuf[frameSizeOffset + 2] & 0xff) << 8) + ((bigBuf[frameSizeOffset + 3] & 0xff) << 0);
                                Logger2.info("TagFrame Size: " + String.valueOf(tagFrameSize));
                                // Skip the size field, the two flag bytes and the frame body
                                iBuffIndex = frameSizeOffset + 4 + 2 + tagFrameSize;
                            }
                            if (!isTagFrameFound) {
                                try {
                                    srcFileAccess.close();
                                } catch (Exception e5) {
                                }
                            } else {
                                // After the walk iBuffIndex points at the TIT2 frame id, so its
                                // size field sits at +4 and its body at +10.
                                byte[] newBuf = newName.getBytes("GBK");
                                int newLen = newBuf.length;
                                int oldTagFrameSizeOffset = iBuffIndex + 4;
                                int oldTagFrameSize = ((bigBuf[oldTagFrameSizeOffset + 0] & 0xff) << 24) + 0 + ((bigBuf[oldTagFrameSizeOffset + 1] & 0xff) << 16) + ((bigBuf[oldTagFrameSizeOffset + 2] & 0xff) << 8) + ((bigBuf[oldTagFrameSizeOffset + 3] & 0xff) << 0);
                                Logger2.info("TagFrame Size: " + String.valueOf(oldTagFrameSize));
                                Logger2.info("TagFrame New Size: " + String.valueOf(newLen));
                                // One extra byte for the text encoding marker
                                int newTagFrameSize = newLen + 1;
                                bigBuf[oldTagFrameSizeOffset + 0] = (byte) (newTagFrameSize >> 24);
                                bigBuf[oldTagFrameSizeOffset + 1] = (byte) (newTagFrameSize >> 16);
                                bigBuf[oldTagFrameSizeOffset + 2] = (byte) (newTagFrameSize >> 8);
                                bigBuf[oldTagFrameSizeOffset + 3] = (byte) newTagFrameSize;
                                // The tag grows or shrinks by the difference between the new and
                                // old bodies: a 257-byte tag whose old title body was 6 bytes,
                                // given a 4-byte GBK title (body 5), becomes 257 + 4 + 1 - 6 =
                                // 256.
                                int newTotalTagSize = totalTagSize + newLen + 1 - oldTagFrameSize;
                                Logger2.info("new Total Size:" + String.valueOf(newTotalTagSize));
                                // Writes the new size back as a syncsafe integer, seven bits per
                                // byte, from header byte 9 down to byte 6; 256 becomes 00 00 02
                                // 00.
                                for (int i2 = 9; i2 >= 6; i2--) {
                                    bigBuf[i2] = (byte) (newTotalTagSize & 0x7f);
                                    newTotalTagSize >>= 7;
                                }
                                // Start of the old frame body: 4 bytes of id, 4 of size and 2 of
                                // flags after iBuffIndex.
                                int entryOffset = oldTagFrameSizeOffset + 4 + 2;
                                // The replacement goes to a sibling file whose name is the source
                                // path with the new title appended.
                                destFileAccess = new RandomAccessFile(srcFilePath + newName, "rw");
                                destFileAccess.write(bigBuf, 0, entryOffset);
                                // The new body starts with a text encoding byte of 0, followed by
                                // the GBK title bytes.
                                byte[] framePreFlag = {0};
                                destFileAccess.write(framePreFlag, 0, framePreFlag.length);
                                destFileAccess.write(newBuf, 0, newLen);
                                // Copies the tag bytes that follow the old frame body, up to
                                // totalTagSize.
                                destFileAccess.write(bigBuf, entryOffset + oldTagFrameSize, (totalTagSize - entryOffset) - oldTagFrameSize);
                                // The remainder of the source is appended in 4096-byte chunks
                                // until read returns 0 or -1.
                                while (true) {
                                    byte[] buf2 = new byte[4096];
                                    int readCount = srcFileAccess.read(buf2, 0, 4096);
                                    Logger2.info("Readed Bytes: " + String.valueOf(readCount));
                                    if (readCount <= 0) {
                                        break;
                                    }
                                    destFileAccess.write(buf2, 0, readCount);
                                }
                                // Both files are closed and set to null before the swap so the
                                // catch blocks do not close them again; the original is then
                                // deleted and the temporary file renamed onto its path.
                                srcFileAccess.close();
                                srcFileAccess = null;
                                destFileAccess.close();
                                destFileAccess = null;
                                File srcFile = new File(srcFilePath);
                                srcFile.delete();
                                new File(srcFilePath + newName).renameTo(srcFile);
                            }
                        }
                    }
                } catch (Exception e8) {
                    Logger2.error("MP3ID3Modify:setID3V2Name exception:" + e8);
                    if (srcFileAccess != null) {
                        try {
                            srcFileAccess.close();
                        } catch (Exception e9) {
                        }
                    }
                    if (destFileAccess != null) {
                        try {
                            destFileAccess.close();
                        } catch (Exception e10) {
                        }
                    }
                } catch (Throwable th) {
                    if (srcFileAccess != null) {
                        try {
                            srcFileAccess.close();
                        } catch (Exception e11) {
                        }
                    }
                    if (destFileAccess != null) {
                        try {
                            destFileAccess.close();
                        } catch (Exception e12) {
                        }
                    }
                    throw th;
                }
            }
        }
    }

    /**
     * Image table reader: every row is listed, ordered by bucket_display_name, with the EXIF
     * capture time and GPS position taken from each file and camera-folder group ids replaced
     * through FolderPathCache.
     */
    public static class ImageItemManager extends MediaItemManager implements ImageTarget {
        /**
         * Positions used below: 5 orientation into extra1, 6 _size, 7 date_added, 8 date_modified,
         * 9 mime_type.
         */
        private final String[] PROJECTION = {"_id", "title", "_data", "bucket_id", "bucket_display_name", "orientation", "_size", "date_added", "date_modified", "mime_type"};

        public ImageItemManager(Context context) {
            super(context);
        }

        /**
         * Deletes each thumbnail file recorded for the image, then the thumbnail rows, and returns
         * that row count; no thumbnails gives 0 and a file that fails to delete is ignored. The
         * cursor is closed before the row delete.
         */
        @Override
        protected int deleteThumbnails(MediaItem image) {
            Uri targetUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            String where = "image_id=" + image.getId();
            Cursor cur = contentResolver.query(targetUri, new String[]{"_data"}, where, null, null);
            int itemsDeleted = 0;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        try {
                            File f = new File(cur.getString(0));
                            if (f.exists()) {
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    } while (cur.moveToNext());
                    cur.close();
                    itemsDeleted = contentResolver.delete(targetUri, where, null);
                } else {
                    cur.close();
                }
            }
            return itemsDeleted;
        }

        /**
         * Removes rows whose _data equals path exactly and returns the count, or 0 on any
         * exception, leaving the file in place.
         */
        public int deleteByPath(String path) {
            int result;
            try {
                result = contentResolver.delete(contentUri(), "_data=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        /**
         * Returns every image row as an item, or null when the cursor is null or empty. No row is
         * dropped, even when its file is missing; fileLength just stays 0.
         */
        @Override
        public ImageItem2[] listAll() {
            FolderPathCache folderCache = new FolderPathCache();
            Uri allImageUri = contentUri();
            Cursor cur = contentResolver.query(allImageUri, PROJECTION, null, null, "bucket_display_name");
            ArrayList<ImageItem2> records = null;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    records = new ArrayList<>(cur.getCount());
                    do {
                        long id = cur.getLong(0);
                        ImageItem2 mi = new ImageItem2();
                        mi.setId(String.valueOf(id));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        // An empty bucket name is reported as "Sdcard"; the folder check that
                        // follows only changes groupId, never groupName.
                        if (TextUtils.isEmpty(mi.groupName)) {
                            mi.groupName = "Sdcard";
                        }
                        // Must come after groupId is set, since the cache reads and rewrites that
                        // field.
                        folderCache.fixBucket(mi);
                        mi.extra1 = cur.getString(5);
                        try {
                            // A _size of 0, or one that does not parse as an int, null included,
                            // is replaced by the on-disk length.
                            mi.size = cur.getString(6);
                            if (Integer.parseInt(mi.size) == 0) {
                                mi.size = String.valueOf(mi.fileLength);
                            }
                        } catch (Exception e) {
                            mi.size = String.valueOf(mi.fileLength);
                        }
                        mi.addedTime = toSeconds(cur.getLong(7));
                        mi.modifiedTime = toSeconds(cur.getLong(8));
                        String originDateTime = null;
                        try {
                            // EXIF is read from the file itself: DateTime becomes a seconds string
                            // through parseDate and toSeconds, and the raw GPS latitude and
                            // longitude strings are joined with ';' into extra2 only when both
                            // exist. Any exception is printed and the rest of the row is still
                            // filled.
                            ExifInterface exif = new ExifInterface(mi.path);
                            originDateTime = exif.getAttribute("DateTime");
                            if (originDateTime != null) {
                                originDateTime = toSeconds(parseDate(originDateTime, "yyyy:MM:dd HH:mm:ss"));
                            }
                            String GPSLatitude = exif.getAttribute("GPSLatitude");
                            String GPSLongitude = exif.getAttribute("GPSLongitude");
                            if (GPSLatitude != null && GPSLongitude != null) {
                                mi.extra2 = GPSLatitude + ";" + GPSLongitude;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A date that failed to parse arrives as "0" and is treated like a missing
                        // one, leaving extra3 null.
                        if (!(originDateTime == null || originDateTime.equals("0"))) {
                            mi.extra3 = originDateTime;
                        }
                        records.add(mi);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            if (records != null) {
                return records.toArray(new ImageItem2[0]);
            }
            return null;
        }

        /**
         * Same mapping as listAll, delivered in pages. The page count is derived from getCount, a
         * separate query with the same null filter, and each page is sent as soon as it fills;
         * rows left after the last full page go out as page batches - 1. A null or empty cursor,
         * or a zero count, gives one onBatch(0, 0, null).
         */
        @Override
        public void listPaged(BatchCallback callback) {
            FolderPathCache folderCache = new FolderPathCache();
            Uri allImageUri = contentUri();
            Cursor cur = contentResolver.query(allImageUri, PROJECTION, null, null, "bucket_display_name");
            if (cur != null) {
                if (cur.moveToFirst()) {
                    ArrayList<ImageItem2> records = new ArrayList<>(cur.getCount());
                    int itemCnt = getCount().count;
                    if (itemCnt == 0) {
                        callback.onBatch(0, 0, null);
                        cur.close();
                        return;
                    }
                    int batches = callback.batchCount(itemCnt);
                    int batchSize = callback.pageSize();
                    int pageIndex = 0;
                    do {
                        long id = cur.getLong(0);
                        ImageItem2 mi = new ImageItem2();
                        mi.setId(String.valueOf(id));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        if (TextUtils.isEmpty(mi.groupName)) {
                            mi.groupName = "Sdcard";
                        }
                        folderCache.fixBucket(mi);
                        mi.extra1 = cur.getString(5);
                        try {
                            mi.size = cur.getString(6);
                            if (Integer.parseInt(mi.size) == 0) {
                                mi.size = String.valueOf(mi.fileLength);
                            }
                        } catch (Exception e) {
                            mi.size = String.valueOf(mi.fileLength);
                        }
                        mi.addedTime = toSeconds(cur.getLong(7));
                        mi.modifiedTime = toSeconds(cur.getLong(8));
                        mi.mimeType = cur.getString(9);
                        String originDateTime = null;
                        try {
                            ExifInterface exif = new ExifInterface(mi.path);
                            originDateTime = exif.getAttribute("DateTime");
                            if (originDateTime != null) {
                                originDateTime = toSeconds(parseDate(originDateTime, "yyyy:MM:dd HH:mm:ss"));
                            }
                            String GPSLatitude = exif.getAttribute("GPSLatitude");
                            String GPSLongitude = exif.getAttribute("GPSLongitude");
                            if (GPSLatitude != null && GPSLongitude != null) {
                                mi.extra2 = GPSLatitude + ";" + GPSLongitude;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!(originDateTime == null || originDateTime.equals("0"))) {
                            mi.extra3 = originDateTime;
                        }
                        records.add(mi);
                        // Once the announced number of pages has been sent the loop stops, even if
                        // rows remain.
                        if (records.size() >= batchSize) {
                            callback.onBatch(pageIndex, batches, records.toArray(new ImageItem2[0]));
                            records.clear();
                            pageIndex++;
                            if (pageIndex >= batches) {
                                break;
                            }
                        }
                    } while (cur.moveToNext());
                    if (records.size() > 0) {
                        callback.onBatch(batches - 1, batches, records.toArray(new ImageItem2[0]));
                    }
                } else {
                    callback.onBatch(0, 0, null);
                }
                cur.close();
                return;
            }
            callback.onBatch(0, 0, null);
        }

        /**
         * Reads the first row at uri, or returns null for a null cursor; an empty cursor yields an
         * item with default fields. Unlike the listings it keeps a null title, reads no GPS data
         * and leaves mimeType unset.
         */
        @Override
        public ImageItem2 getImageItem(Uri uri) {
            Cursor cur = contentResolver.query(uri, PROJECTION, null, null, null);
            FolderPathCache folderCache = new FolderPathCache();
            String originDateTime = null;
            if (cur != null) {
                ImageItem2 mi = new ImageItem2();
                if (cur.moveToFirst()) {
                    mi.setId(cur.getString(0));
                    mi.title = cur.getString(1);
                    mi.path = cur.getString(2);
                    if (new File(mi.path).exists()) {
                        mi.fileLength = new File(mi.path).length();
                    }
                    mi.groupId = cur.getString(3);
                    mi.groupName = cur.getString(4);
                    if (TextUtils.isEmpty(mi.groupName)) {
                        mi.groupName = "Sdcard";
                    }
                    folderCache.fixBucket(mi);
                    mi.extra1 = cur.getString(5);
                    mi.size = cur.getString(6);
                    // Here a null or zero _size falls back to the file length, and the value is
                    // parsed as a long.
                    if (mi.size == null || Long.parseLong(mi.size) == 0) {
                        mi.size = String.valueOf(mi.fileLength);
                    }
                    mi.addedTime = toSeconds(cur.getLong(7));
                    mi.modifiedTime = toSeconds(cur.getLong(8));
                    try {
                        // Any exception here is printed and leaves originDateTime unset or as
                        // parsed so far; a value of "0" is then treated as absent.
                        originDateTime = new ExifInterface(mi.path).getAttribute("DateTime");
                        originDateTime = toSeconds(parseDate(originDateTime, "yyyy:MM:dd HH:mm:ss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!(originDateTime == null || originDateTime.equals("0"))) {
                        mi.extra3 = originDateTime;
                    }
                }
                cur.close();
                return mi;
            }
            return null;
        }

        @Override
        public Uri contentUri() {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
    }

    /**
     * Video table reader limited to rows with _size above 1, ordered by title; only getVideoItem
     * derives a missing resolution from a thumbnail.
     */
    public static class VideoItemManager extends MediaItemManager implements VideoTarget {
        /**
         * Positions used below: 5 resolution into extra1, 6 duration into extra2, 7 _size, 9 and
         * 10 the modified and added times, 11 mime_type.
         */
        private static final String[] PROJECTION = {"_id", "title", "_data", "bucket_id", "bucket_display_name", "resolution", "duration", "_size", "datetaken", "date_modified", "date_added", "mime_type"};

        /**
         * Reads the first row at uri; a null cursor gives null and an empty cursor an item with
         * default fields. The _size filter is not applied here, so any row the uri names is
         * returned.
         */
        @Override
        public VideoItem getVideoItem(Uri uri) {
            Cursor cur = contentResolver.query(uri, PROJECTION, null, null, null);
            FolderPathCache folderCache = new FolderPathCache();
            if (cur != null) {
                VideoItem mi = new VideoItem();
                if (cur.moveToFirst()) {
                    mi.setId(cur.getString(0));
                    mi.title = cur.getString(1);
                    mi.path = cur.getString(2);
                    if (new File(mi.path).exists()) {
                        mi.fileLength = new File(mi.path).length();
                    }
                    mi.groupId = cur.getString(3);
                    mi.groupName = cur.getString(4);
                    if (TextUtils.isEmpty(mi.groupName)) {
                        mi.groupName = "Sdcard";
                    }
                    folderCache.fixBucket(mi);
                    mi.extra1 = cur.getString(5);
                    if (mi.extra1 == null) {
                        // No resolution in the media store; derive it from a thumbnail
                        try {
                            Bitmap bitmap = new MediaThumbnail(null).createThumbnail(mi.path);
                            if (bitmap != null) {
                                // The size is formatted as width*height, for example "640*480"; a
                                // null bitmap or any exception leaves extra1 null.
                                mi.extra1 = String.format("%s*%s", new Object[]{Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight())});
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mi.extra2 = cur.getString(6);
                    mi.size = cur.getString(7);
                    mi.modifiedTime = toSeconds(cur.getLong(9));
                    mi.addedTime = toSeconds(cur.getLong(10));
                }
                cur.close();
                return mi;
            }
            return null;
        }

        @Override
        public Uri contentUri() {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        /**
         * Removes thumbnail files and rows matched by video_id the same way as for images and
         * returns the thumbnail rows deleted, or 0 when there are none.
         */
        @Override
        protected int deleteThumbnails(MediaItem video) {
            Uri targetUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            String where = "video_id=" + video.getId();
            Cursor cur = contentResolver.query(targetUri, new String[]{"_data"}, where, null, null);
            int itemsDeleted = 0;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        try {
                            File f = new File(cur.getString(0));
                            if (f.exists()) {
                                f.delete();
                            }
                        } catch (Exception e) {
                        }
                    } while (cur.moveToNext());
                    cur.close();
                    itemsDeleted = contentResolver.delete(targetUri, where, null);
                } else {
                    cur.close();
                }
            }
            return itemsDeleted;
        }

        /**
         * Removes rows whose _data equals path, without the _size filter; returns the count or 0
         * on any exception and leaves the file alone.
         */
        public int deleteByPath(String path) {
            int result;
            try {
                result = contentResolver.delete(contentUri(), "_data=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
                result = 0;
            }
            return result;
        }

        /**
         * Returns every row with _size above 1, ordered by title, or null for a null or empty
         * cursor; no row is dropped for a missing file and mimeType is not set.
         */
        @Override
        public VideoItem[] listAll() {
            FolderPathCache folderCache = new FolderPathCache();
            Uri allVideoUri = contentUri();
            Cursor cur = contentResolver.query(allVideoUri, PROJECTION, getSelection(), null, "title");
            ArrayList<VideoItem> records = null;
            if (cur != null) {
                if (cur.moveToFirst()) {
                    records = new ArrayList<>(cur.getCount());
                    do {
                        VideoItem mi = new VideoItem();
                        mi.setId(cur.getString(0));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        if (TextUtils.isEmpty(mi.groupName)) {
                            mi.groupName = "Sdcard";
                        }
                        folderCache.fixBucket(mi);
                        mi.extra1 = cur.getString(5);
                        mi.extra2 = cur.getString(6);
                        mi.size = cur.getString(7);
                        mi.modifiedTime = toSeconds(cur.getLong(9));
                        mi.addedTime = toSeconds(cur.getLong(10));
                        records.add(mi);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            if (records != null) {
                return records.toArray(new VideoItem[0]);
            }
            return null;
        }

        /**
         * Paged form of listAll that also sets mimeType. getCount is queried twice, once to test
         * for zero and once for batchCount, both with the same _size filter as the cursor. Pages
         * are sent as they fill, leftovers as page batches - 1, and an empty result gives
         * onBatch(0, 0, null).
         */
        @Override
        public void listPaged(BatchCallback callback) {
            FolderPathCache folderCache = new FolderPathCache();
            Uri allVideoUri = contentUri();
            Cursor cur = contentResolver.query(allVideoUri, PROJECTION, getSelection(), null, "title");
            if (cur != null) {
                if (cur.moveToFirst()) {
                    ArrayList<VideoItem> records = new ArrayList<>(cur.getCount());
                    if (getCount().count == 0) {
                        callback.onBatch(0, 0, null);
                        cur.close();
                        return;
                    }
                    int batches = callback.batchCount(getCount().count);
                    int batchSize = callback.pageSize();
                    int pageIndex = 0;
                    do {
                        VideoItem mi = new VideoItem();
                        mi.setId(cur.getString(0));
                        mi.title = cur.getString(1);
                        mi.path = cur.getString(2);
                        if (new File(mi.path).exists()) {
                            mi.fileLength = new File(mi.path).length();
                        }
                        if (mi.title == null && mi.path != null) {
                            mi.title = fileNameWithoutExtension(mi.path);
                        }
                        mi.groupId = cur.getString(3);
                        mi.groupName = cur.getString(4);
                        if (TextUtils.isEmpty(mi.groupName)) {
                            mi.groupName = "Sdcard";
                        }
                        folderCache.fixBucket(mi);
                        mi.extra1 = cur.getString(5);
                        mi.extra2 = cur.getString(6);
                        mi.size = cur.getString(7);
                        mi.modifiedTime = toSeconds(cur.getLong(9));
                        mi.addedTime = toSeconds(cur.getLong(10));
                        mi.mimeType = cur.getString(11);
                        records.add(mi);
                        if (records.size() >= batchSize) {
                            callback.onBatch(pageIndex, batches, records.toArray(new VideoItem[0]));
                            records.clear();
                            pageIndex++;
                            if (pageIndex >= batches) {
                                break;
                            }
                        }
                    } while (cur.moveToNext());
                    if (records.size() > 0) {
                        callback.onBatch(batches - 1, batches, records.toArray(new VideoItem[0]));
                    }
                } else {
                    callback.onBatch(0, 0, null);
                }
                cur.close();
                return;
            }
            callback.onBatch(0, 0, null);
        }

        /**
         * Same two-path logic as the base getCount; with the _size>1 filter, rows of 0 or 1 bytes
         * are neither counted nor summed.
         */
        @Override
        public MediaCount getCount() {
            MediaCount mc = new MediaCount();
            Uri externalUri = contentUri();
            String selection = getSelection();
            Logger2.log("external_uri=" + externalUri.toString());
            Cursor cursor = contentResolver.query(externalUri, null, selection, null, "title");
            if (cursor != null) {
                mc.count = cursor.getCount();
                while (cursor.moveToNext()) {
                    mc.size += cursor.getLong(cursor.getColumnIndex("_size"));
                }
                cursor.close();
                return mc;
            }
            Cursor cursor2 = contentResolver.query(externalUri, new String[]{"sum(_size) as total", "COUNT(*)"}, selection, null, null);
            if (cursor2 != null) {
                cursor2.moveToFirst();
                mc.size = cursor2.getLong(0);
                mc.count = cursor2.getInt(1);
                cursor2.close();
                StorageTarget storageTarget = new StorageTarget(context);
                if (storageTarget.getStorageInfo().path != null) {
                    Cursor cursor3 = contentResolver.query(externalUri, new String[]{"sum(_size) as total"}, "_data like '" + storageTarget.getStorageInfo().path + "%'", null, null);
                    cursor3.moveToFirst();
                    mc.sdPathSize = cursor3.getLong(0);
                    cursor3.close();
                }
                if (storageTarget.getStorageInfo().sdExtPath != null) {
                    Cursor cursor4 = contentResolver.query(externalUri, new String[]{"sum(_size) as total"}, "_data like '" + storageTarget.getStorageInfo().sdExtPath + "%'", null, null);
                    cursor4.moveToFirst();
                    mc.sdExtPathSize = cursor4.getLong(0);
                    cursor4.close();
                }
                String.valueOf(mc.count);
            }
            return mc;
        }

        /**
         * Excludes rows whose recorded size is 0 or 1 byte from counts and listings; deleteByPath,
         * getVideoItem and the row delete in deleteAll do not use it.
         */
        @Override
        public String getSelection() {
            return "_size>1";
        }

        public VideoItemManager(Context context) {
            super(context);
        }
    }
}
