/*
 * Maps document kinds to a TransferType, a MIME type string and an icon resource, and picks an
 * icon for a file path. Both getType lookups scan the entries in declaration order and return the
 * first match, falling back to File when nothing matches. getIconByPath works only on the path's
 * lowercase suffix and covers more formats, such as audio, video and archives, than the entries
 * do.
 */
package com.cydalin.drfone.air.ui.filetransfer.bean;

import com.lorrolor.manager.R;

public enum DocumentType {
    PDF(TransferType.PDF, "application/pdf", R.drawable.icon40_pdf),
    XLS(TransferType.XLS, "application/vnd.ms-excel", R.drawable.icon40_excel),
    PPT(TransferType.PPT, "application/vnd.ms-powerpoint", R.drawable.icon40_ppt),
    WORD(TransferType.WORD, "application/msword", R.drawable.icon40_word),
    TXT(TransferType.TXT, "text/plain", R.drawable.icon40_txt),

    /**
     * Fallback entry returned by both getType methods; getType(String) finds it directly only when
     * passed this exact MIME string.
     */
    File(TransferType.File, "OTHER",R.drawable.icon40_txt),

    CSV(TransferType.CSV, "text/comma-separated-values", R.drawable.icon40_excel),
    PPTX(TransferType.PPTX, "application/vnd.openxmlformats-officedocument.presentationml.presentation",R.drawable.icon40_ppt),
    DOCX(TransferType.DOCX, "application/vnd.openxmlformats-officedocument.wordprocessingml.document",R.drawable.icon40_word);


    /**
     * Compared with equals in getType(String), so it must match the incoming MIME type exactly,
     * including case.
     */
    public final String mimeType;
    public final TransferType transferType;
    /**
     * Drawable resource id; several entries share one icon, for example CSV and XLS.
     */
    public final int icon;

    DocumentType(TransferType transferType, String mimeType, int icon) {
        this.transferType = transferType;
        this.mimeType = mimeType;
        this.icon = icon;
    }

    /**
     * Tests suffixes in order and returns the first match: "Report.DOCX" lowercases to
     * "report.docx" and hits the Word branch. A path with no listed suffix, or an empty path, gets
     * icon40_other; a null path throws at toLowerCase.
     */
    public static int getIconByPath(String path) {
        int icon;
        String strLowerCase = path.toLowerCase();
        if (strLowerCase.endsWith(".txt")) {
            icon = R.drawable.icon40_txt;
        } else if (strLowerCase.endsWith(".doc") || strLowerCase.endsWith(".docx") || strLowerCase.endsWith(".docm") || strLowerCase.endsWith(".dotx") || strLowerCase.endsWith(".dotm") || strLowerCase.endsWith(".dot")) {
            icon = R.drawable.icon40_word;
        } else if (strLowerCase.endsWith(".xls") || strLowerCase.endsWith(".xlsm") || strLowerCase.endsWith(".xlsb") || strLowerCase.endsWith(".xltx") || strLowerCase.endsWith(".xltm") || strLowerCase.endsWith(".xlt")) {
            icon = R.drawable.icon40_excel;
        } else if (strLowerCase.endsWith(".ppt") || strLowerCase.endsWith(".pptx") || strLowerCase.endsWith(".pot") || strLowerCase.endsWith(".pptm")) {
            icon = R.drawable.icon40_ppt;
        } else if (strLowerCase.endsWith(".pdf")) {
            icon = R.drawable.icon40_pdf;
        } else if (strLowerCase.endsWith(".m4a") || strLowerCase.endsWith(".mp3") || strLowerCase.endsWith(".wav")) {
            icon = R.drawable.icon40_audio;
        } else if (strLowerCase.endsWith(".mp4") || strLowerCase.endsWith(".rmvb") || strLowerCase.endsWith(".mkv") || strLowerCase.endsWith(".avi") || strLowerCase.endsWith(".mpg") || strLowerCase.endsWith(".mpeg") || strLowerCase.endsWith(".mov") || strLowerCase.endsWith(".rm") || strLowerCase.endsWith(".wmv")) {
            icon = R.drawable.icon40_video;
        } else if (strLowerCase.endsWith(".zip") || strLowerCase.endsWith(".rar") || strLowerCase.endsWith(".rar4")) {
            icon = R.drawable.icon40_zip;
        } else if (strLowerCase.endsWith(".exe") || strLowerCase.endsWith(".jar") || strLowerCase.endsWith(".sis")) {
            icon = R.drawable.icon40_exe;
        } else if (strLowerCase.endsWith(".html") || strLowerCase.endsWith(".mht") || strLowerCase.endsWith(".mhtml") || strLowerCase.endsWith(".htm")) {
            icon = R.drawable.icon40_html;
        } else if (strLowerCase.endsWith(".apk")) {
            icon = R.drawable.icon40_apk;
        } else {
            icon = R.drawable.icon40_other;
        }

        return  icon;
    }

    /**
     * A null or unlisted MIME type, such as an image type, matches no entry and yields File.
     */
    public static DocumentType getType(String mimeType) {
        for (DocumentType type : values()) {
            if (type.mimeType.equals(mimeType)) {
                return type;
            }
        }

        return DocumentType.File;
    }

    /**
     * For enum constants equals is identity; a null argument matches nothing and yields File.
     */
    public static DocumentType getType(TransferType transferType) {
        for (DocumentType type : values()) {
            if (type.transferType.equals(transferType)) {
                return type;
            }
        }

        return DocumentType.File;
    }
}
