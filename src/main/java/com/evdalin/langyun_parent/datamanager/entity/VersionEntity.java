/*
 * Holds one version record (id, type, version string, time, file ids and a list of download URLs
 * with sizes) and decides whether its version is newer than a version string passed in. The public
 * compareVersion checks both strings and then calls the private two-argument compareVersion, which
 * turns each string into one number. The result is kept in needUpgrade and read back through
 * isNeedUpgrade.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.util.List;

@SuppressWarnings("unused")
public class VersionEntity {
    private String add_time;
    private String fileIds;
    private String id;
    private String type;
    private String version;
    private List<UrlBean> url;
    /**
     * Stays false until compareVersion or setNeedUpgrade runs; every call of the public
     * compareVersion overwrites it.
     */
    private boolean needUpgrade = false;

    public static class UrlBean{

        private String url;
        private String filesize;

        public String getFilesize() {
            return filesize;
        }

        public String getUrl() {
            return url;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Splits each dotted string and packs up to three parts into one int as first*1000000 +
     * second*1000 + third, with missing parts counting as 0. For example "2.1" gives 2001000 and
     * "2.0.5" gives 2000005, so newer "2.1" against old "2.0.5" returns true. A part that is not a
     * number makes Integer.parseInt throw NumberFormatException to the caller.
     */
    private boolean compareVersion(String old, String newer) {
        boolean ableUpgrade = false;
        String[] arrayNewer = newer.split("\\.");
        String[] arrayOld = old.split("\\.");
        if (arrayNewer.length == 0 || arrayNewer.length > 3) {
            return false;
        }
        if (arrayOld.length == 0 || arrayOld.length > 3) {
            return false;
        }
        int verifyNum0 = 0;
        int verifyNum1 = 0;
        switch (arrayNewer.length) {
            case 1:
                verifyNum0 = Integer.parseInt(arrayNewer[0]) * 1000000;
                break;
            case 2:
                verifyNum0 = Integer.parseInt(arrayNewer[0]) * 1000000 + Integer.parseInt(arrayNewer[1]) * 1000;
                break;
            case 3:
                verifyNum0 = Integer.parseInt(arrayNewer[0]) * 1000000 + Integer.parseInt(arrayNewer[1]) * 1000
                        + Integer.parseInt(arrayNewer[2]);
                break;
        }
        switch (arrayOld.length) {
            case 1:
                verifyNum1 = Integer.parseInt(arrayOld[0]) * 1000000;
                break;
            case 2:
                verifyNum1 = Integer.parseInt(arrayOld[0]) * 1000000 + Integer.parseInt(arrayOld[1]) * 1000;
                break;
            case 3:
                verifyNum1 = Integer.parseInt(arrayOld[0]) * 1000000 + Integer.parseInt(arrayOld[1]) * 1000
                        + Integer.parseInt(arrayOld[2]);
                break;
        }
        // The test is strictly greater, so equal versions such as "1.0" and "1.0.0" (both 1000000)
        // give false.
        if (verifyNum0 > verifyNum1) {
            ableUpgrade = true;
        }
        needUpgrade = ableUpgrade;
        return ableUpgrade;
    }

    /**
     * Passes the argument as old and this object's version as newer; if either is null or empty
     * the result is false and nothing is parsed.
     */
    public boolean compareVersion(String verion) {
        if (version != null && !"".equals(version) &&
                verion != null && !"".equals(verion))
            needUpgrade = compareVersion(verion, version);
        else
            needUpgrade = false;
        return needUpgrade;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getFileIds() {
        return fileIds;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<UrlBean> getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(List<UrlBean> url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
