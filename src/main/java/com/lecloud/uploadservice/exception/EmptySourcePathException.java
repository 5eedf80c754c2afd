/*
 * Thrown when a source path is missing; it carries a fixed message.
 */
package com.lecloud.uploadservice.exception;

/**
 * 源路径为空
 */
public class EmptySourcePathException extends UploadException {

    public EmptySourcePathException() {
        super("Empty source path");
    }
}
