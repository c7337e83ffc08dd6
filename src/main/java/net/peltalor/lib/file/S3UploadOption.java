/*
 * Upload options for S3 storage. Beside the storage type and base path, it holds the AWS profile
 * and bucket that S3Uploader reads, plus a Content-Disposition prefix and content type that the
 * constructor defaults to attachment and application/octet-stream.
 */
package net.peltalor.lib.file;

public class S3UploadOption extends UploadOptions {
    private String bucketName;
    private String profileName;
    private String contentDispositionPrefix;
    private String contentType;

    /**
     * Argument order is profile, bucket, then base path; the base path begins every object key.
     */
    public S3UploadOption(String profileName, String bucketName, String basePath) {
        super.setStorageUploadType(UploadOptions.STORAGE_UPLOAD_TYPE.S3);
        super.setBasePath(basePath);
        setProfileName(profileName);
        setBucketName(bucketName);
        setContentDispoisitionPrefix("attachment");
        setContentType("application/octet-stream");
    }

    /**
     * S3Uploader reads this prefix into the Content-Disposition header of each upload, before the
     * file name.
     */
    public void setContentDispoisitionPrefix(String contentDispositionPrefix){
        this.contentDispositionPrefix = contentDispositionPrefix;
    }

    public String getContentDispositionPrefix(){
        return contentDispositionPrefix;
    }

    public void setContentType(String contentType){
        this.contentType = contentType;
    }

    public String getContentType(){
        return contentType;
    }

    public void setBucketName(String bucketName){
        this.bucketName = bucketName;
    }

    public String getBucketName(){
        return bucketName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileName() {
        return profileName;
    }
}
