/*
 * Thrown for an unusable zip directory argument; the message includes it.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩目录参数为空
 */
public class EmptyZipDirException extends UploadException {

    public EmptyZipDirException(String zipDir) {
        super("Illegal zip dir: " + zipDir);
    }
}
