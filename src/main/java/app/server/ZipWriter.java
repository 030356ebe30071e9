/*
 * Writes a list of files into one uncompressed zip archive at a given path. It returns that path
 * on success, and an empty string when the list is empty or any write fails. Each public method
 * opens the output, sets level 0 and hands every file to writeEntry, which copies it into its own
 * entry. Entry names come either from the file names or from a parallel list.
 */
package app.server;

import logging.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件打包到Zip文件中
 */
public class ZipWriter {

    private boolean writeEntry(ZipOutputStream zipOutputStream, BufferedOutputStream bufferedOutputStream, String entryName, File file) {

        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            // Each entry allocates its own 1 MB read buffer.
            int READ_BUFFER_SIZE = 1024 * 1024;
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            BufferedInputStream input = new BufferedInputStream(fileInputStream);
            //开始写入新的ZIP文件条目并将流定位到条目数据的开始处
            ZipEntry entry = new ZipEntry(entryName);
            // The entry must be opened before any data is written, because ZipOutputStream
            // attaches written bytes to the open entry.
            zipOutputStream.putNextEntry(entry);
            int readSize;
            while (-1 != (readSize = input.read(buffer))) {
                // Data goes through the outer buffered stream, not straight to zipOutputStream.
                bufferedOutputStream.write(buffer, 0, readSize);
            }
            // The flush has to come before closeEntry; without it, bytes still held in the buffer
            // would be written into the next entry or after the last one.
            bufferedOutputStream.flush();
            fileInputStream.close();
            //关闭当前条目
            zipOutputStream.closeEntry();
            return true;
        } catch (Exception e) {
            // Any failure, such as an unreadable file or a duplicate entry name, returns false and
            // ends the whole archive.
            Logger2.error("exception:" + e.toString());

        }

        return false;
    }

    private boolean writeFiles(ZipOutputStream zipOutputStream, BufferedOutputStream bufferedOutputStream, List<File> files) {

        for (File file : files) {
            // Entries use the bare file name, so two files with the same name from different
            // folders produce a duplicate entry; putNextEntry rejects it and the archive stops
            // there.
            if (!writeEntry(zipOutputStream, bufferedOutputStream, file.getName(), file)) {
                return false;
            }
        }
        return true;

    }

    private boolean writeFilesWithNames(ZipOutputStream zipOutputStream, BufferedOutputStream bufferedOutputStream, List<File> files, List<String> names) {
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // names is read at the same index as files, so it must be at least as long; a shorter
            // list throws IndexOutOfBoundsException out of this method.
            String name = names.get(i);
            if (!writeEntry(zipOutputStream, bufferedOutputStream, name, file)) {
                return false;
            }
        }
        return true;
    }

    public String zipFiles(File cacheFile, List<File> files) {
        if (files == null || files.isEmpty()) {
            return "";
        }
        // a file that cannot be written leaves the archive unfinished, and no path is returned
        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile.getAbsolutePath())) {
            // The streams are layered as file, buffer, zip, buffer, and all entry data enters
            // through the outermost buffer.
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(zipOutputStream);
            // ZipOutputStream.STORED is 0, so used as a level it turns compression off; entries
            // keep the deflate method, but their data is not compressed.
            zipOutputStream.setLevel(ZipOutputStream.STORED);
            if (!writeFiles(zipOutputStream, bufferedOutputStream, files)) {
                return "";
            }
            zipOutputStream.flush();
            // Closing the zip stream writes the central directory that makes the archive readable,
            // and it also closes the streams beneath it.
            zipOutputStream.close();
            fileOutputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            Logger2.error("exception:" + e.toString());
            return "";
        }
        return cacheFile.getAbsolutePath();

    }

    /**
     * Works like zipFiles, except entry i is named names[i] instead of using the file's own name.
     */
    public String zipFilesWithNames(File cacheFile, List<File> files, List<String> names) {
        if (files == null || files.isEmpty()) {
            return "";
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(cacheFile.getAbsolutePath())) {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(zipOutputStream);
            zipOutputStream.setLevel(ZipOutputStream.STORED);
            if (!writeFilesWithNames(zipOutputStream, bufferedOutputStream, files, names)) {
                return "";
            }
            zipOutputStream.flush();
            zipOutputStream.close();
            fileOutputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            Logger2.error("exception:" + e.toString());
            return "";
        }
        return cacheFile.getAbsolutePath();
    }





}
