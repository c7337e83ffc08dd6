/*
 * Base settings for FileUploader: which storage backend to use and the base path put in front of
 * every stored location. The subclasses preset both values; FileUploader rejects AZURE.
 */
package net.peltalor.lib.file;

public class UploadOptions {
    public enum STORAGE_UPLOAD_TYPE {
        AZURE, LOCAL, S3
    }

    private STORAGE_UPLOAD_TYPE storageUploadType;
    private String basePath;

    public STORAGE_UPLOAD_TYPE getStorageUploadType() {
        return storageUploadType;
    }

    public void setStorageUploadType(STORAGE_UPLOAD_TYPE storageUploadType) {
        this.storageUploadType = storageUploadType;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }
    void getConfig(){

    }
}
