package com.cydalin.drfone.air.ui.filetransfer.bean;

/**
 * What a transfer carries: a document kind (see DocumentType), any other file, an image or a
 * video. Room stores it by name.
 */
public enum TransferType {
    PDF,
    XLS,
    PPT,
    WORD,
    TXT,
    File,
    CSV,
    PPTX,
    DOCX,
    Image,
    Video
}
