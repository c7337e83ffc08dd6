/*
 * Plain holder for the outcome of one upload: the source multipart file, where and under what name
 * it was stored, its extension, its size in bytes, and an encode flag. Every field has a setter
 * and a getter that store or return it unchecked.
 */
package net.peltalor.lib.file;

import org.springframework.web.multipart.MultipartFile;

public class UploadFileInfo {
    private MultipartFile file;
    /**
     * The tests show two shapes: for a plain local upload this is the folder (base/docs), while
     * for an encoded upload it is the full path or key of the hashed file.
     */
    private String filePath;
    private String fileName;
    /**
     * Byte count of the upload; for the three-byte content "one" the local test expects 3.
     */
    private long fileSize;
    private String fileExt;
    private boolean isEncode;

    public void setFile(MultipartFile file) {
        this.file = file;
    }

    public MultipartFile getFile() {
        return file;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setIsEncdoe(boolean isEncode) {
        this.isEncode = isEncode;
    }

    public boolean getIsEncode() {
        return isEncode;
    }
}
