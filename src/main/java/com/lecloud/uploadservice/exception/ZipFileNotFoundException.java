/*
 * Thrown when the zip file cannot be opened or created; the message names it.
 */
package com.lecloud.uploadservice.exception;

/**
 * 压缩文件无法创建
 */
public class ZipFileNotFoundException extends UploadException {

    public ZipFileNotFoundException(String zipFile) {
        super("Zip file not found: " + zipFile);
    }
}
