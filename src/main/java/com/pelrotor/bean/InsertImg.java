/*
 * Holds image data given at construction: path, base64 text, width and height. It also has status
 * fields that are set later: loading, percent, source, error, entityKey, src, uploadId and
 * filename. Only path has a getter.
 */
package com.pelrotor.bean;

public class InsertImg {
    private String path;
    private String base64;
    private int width;
    private int height;
    private boolean loading;
    /**
     * percent is not clamped to any range; whatever int is passed is stored.
     */
    private int percent;
    private String source;
    private boolean error;
    private String entityKey;
    private String src;
    private String uploadId;
    private String filename;

    /**
     * Sets only the four core values. The booleans start false, percent starts at 0 and the other
     * strings stay null until their setters run.
     */
    public InsertImg(String path, String base64, int width, int height) {
        this.path = path;
        this.base64 = base64;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
