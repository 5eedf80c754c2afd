/*
 * Thrown for a source directory with nothing in it; the message names the directory.
 */
package com.lecloud.uploadservice.exception;

/**
 * 源目录为空
 */
public class EmptySourceDirException extends UploadException {

    public EmptySourceDirException(String sourceDir) {
        super("Source dir is empty: " + sourceDir);
    }
}
