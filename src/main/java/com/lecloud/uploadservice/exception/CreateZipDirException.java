/*
 * Thrown when the zip output directory cannot be created; the message names the directory.
 */
package com.lecloud.uploadservice.exception;

/**
 * 创建压缩目录失败
 */
public class CreateZipDirException extends UploadException {

    public CreateZipDirException(String zipDir) {
        super("Create zip dir failed: " + zipDir);
    }
}
