/*
 * Adds the single on-demand request to the shared media-data contract.
 */
package com.lecloud.sdk.api.md;

/**
 * 点播媒资
 */
public interface IVodMediaData extends IMediaData {
    void requestVod();
}
