package com.cydalin.transfer.bean;

/** The error that a desktop server answers with, as JSON. */
public class TransferErrorInfo {
    public String Error;
    public String Message;

    public TransferErrorInfo(Throwable throwable) {
        this.Error = throwable.getClass().getName();
        this.Message = throwable.getMessage();
    }

    public TransferErrorInfo(String message) {
        this.Message = message;
    }
}
