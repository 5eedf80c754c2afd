/*
 * Thrown when no zip file name is given; it carries a fixed message.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩文件名为空
 */
public class EmptyZipFileNameException extends UploadException {

    public EmptyZipFileNameException() {
        super("Empty zip file name");
    }
}
