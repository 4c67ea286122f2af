/*
 * Mutable agent options with defaults, filled through setters and read through getters by the
 * agent; ConnectionWrapper.wrap, for example, reads getHttpTracing.
 */
package io.ralvotro.core;

public class IMQAOption {

    private String serverUrl = "";
    private String crashServerUrl = "";
    /**
     * Defaults to false, so collection stays on unless a build type is set.
     */
    private boolean buildType = false;
    private boolean uploadPeriod = true;
    private boolean keepFileAtUploadFail = false;
    private int dumpInterval = 10000;
    private int fileInterval = 5;
    /**
     * When false, wrap returns connections unwrapped, so no http records are made.
     */
    private boolean httpTracing = true;
    private boolean lifecycleTracing = true;
    private boolean compressZstd = false;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setCrashServerUrl(String crashServerUrl) {
        this.crashServerUrl = crashServerUrl;
    }

    // true: 디버그 빌드, 수집하지 않는다
    public void setBuildType(boolean buildType) {
        this.buildType = buildType;
    }

    public boolean getBuildType() {
        return buildType;
    }

    // true: fileInterval 번 dump 할 때마다 파일을 보낸다
    public void setUploadPeriod(boolean uploadPeriod) {
        this.uploadPeriod = uploadPeriod;
    }

    public boolean getUploadPeriod() {
        return uploadPeriod;
    }

    public void setKeepFileAtUploadFail(boolean keepFileAtUploadFail) {
        this.keepFileAtUploadFail = keepFileAtUploadFail;
    }

    public boolean getKeepFileAtUploadFail() {
        return keepFileAtUploadFail;
    }

    /**
     * No range check, so zero or negative values are stored as given.
     */
    public void setDumpInterval(int dumpInterval) {
        this.dumpInterval = dumpInterval;
    }

    public int getDumpInterval() {
        return dumpInterval;
    }

    /**
     * Stored without a range check, like the dump interval; defaults to 5.
     */
    public void setFileInterval(int fileInterval) {
        this.fileInterval = fileInterval;
    }

    public int getFileInterval() {
        return fileInterval;
    }

    public void setHttpTracing(boolean httpTracing) {
        this.httpTracing = httpTracing;
    }

    public boolean getHttpTracing() {
        return httpTracing;
    }

    public boolean getLifecycleTracing() {
        return lifecycleTracing;
    }

    public void setCompressZstd(boolean compressZstd) {
        this.compressZstd = compressZstd;
    }

    public boolean getCompressZstd() {
        return compressZstd;
    }
}
