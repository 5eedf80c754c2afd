/*
 * Thrown when a source path cannot be read; the message includes that path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 源文件不可读
 */
public class SourceFileAcceessException extends UploadException {

    public SourceFileAcceessException(String path) {
        super("Source path can not read: " + path);
    }
}
