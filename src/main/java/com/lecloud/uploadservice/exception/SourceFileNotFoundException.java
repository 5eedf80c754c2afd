/*
 * Thrown when a source path does not exist; the message includes that path.
 */
package com.lecloud.uploadservice.exception;

/**
 * 源文件不存在
 */
public class SourceFileNotFoundException extends UploadException {

    public SourceFileNotFoundException(String path) {
        super("Source path not exist: " + path);
    }
}
