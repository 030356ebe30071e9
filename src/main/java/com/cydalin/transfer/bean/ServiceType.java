package com.cydalin.transfer.bean;

/** The desktop servers that ServerInfo lists with their ports. */
public enum ServiceType {
    WebInfo, FileUpload, FileDownload, WebSocket
}
