/*
 * Wraps the underlying cause of a compression failure as an UploadException.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩文件失败
 */
public class CompressException extends UploadException {

    public CompressException(Throwable cause) {
        super(cause);
    }
}
