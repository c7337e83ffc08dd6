/*
 * Upload options preset for local-disk storage under the given base directory.
 */
package net.peltalor.lib.file;

public class LocalUploadOption extends UploadOptions{

    public LocalUploadOption(String basePath) {
        super.setStorageUploadType(UploadOptions.STORAGE_UPLOAD_TYPE.LOCAL);
        super.setBasePath(basePath);
    }
}
