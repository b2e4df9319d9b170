/*
 * Plain public fields without accessors; releaseFiles stays null until set and may hold several
 * entries, each carrying only a fileSize.
 */
package com.evrovan.bizdev.jordan.model;

import java.util.List;

/**
 * 升级检查返回的版本信息。versionCode、forceUpdate、fileSize 为基本类型，放入 Intent 时按 int/long 读取
 */
public class VersionInfo {
    public String appVersion;
    public int versionCode;
    public String downloadUrl;
    public String releaseNote;
    /**
     * 1 强制升级
     */
    public int forceUpdate;
    public List<ReleaseFile> releaseFiles;

    public static class ReleaseFile {
        public long fileSize;
    }
}
