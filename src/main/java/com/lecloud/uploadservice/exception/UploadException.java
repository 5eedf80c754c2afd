/*
 * Checked base type for upload errors, so LogUploadRequest.upload can catch every subtype in one
 * clause.
 */
package com.lecloud.uploadservice.exception;

/**
 * 上传服务异常的基类
 */
public class UploadException extends Exception {

    public UploadException() {
        super();
    }

    public UploadException(String message) {
        super(message);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }
}
