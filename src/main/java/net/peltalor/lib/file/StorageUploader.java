/*
 * Holds the per-upload state shared by the local and S3 uploaders. That state is the base path
 * from the options, a normalised upload path, the multipart file, the name to store under, and the
 * UploadFileInfo returned to callers. setUploadFileInfo must run before an upload, because
 * isUploaderSetting fails if any of these is missing or empty. Subclasses may replace uploadName,
 * for numbering or hashing, before reading getUploadFullPath. Each set call puts a new
 * UploadFileInfo in place, so info objects returned earlier are not changed by later set-ups.
 */
package net.peltalor.lib.file;

import java.io.File;

import org.springframework.web.multipart.MultipartFile;

public class StorageUploader {
    private String basePath;
    private String uploadPath;
    private MultipartFile uploadFile;
    private String uploadName;

    protected UploadFileInfo uploadFileInfo = new UploadFileInfo();

    public StorageUploader(UploadOptions uploadOptions) {
        basePath = uploadOptions.getBasePath();
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUploadFullPath() {
        // Example: base /srv, path /docs, name a.pdf gives /srv/docs/a.pdf on a system whose
        // separator is /.
        return basePath + uploadPath + File.separator + uploadName;
    }

    protected void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }
    
    // 일반 파일 유지(atts등)
    protected void setUploadFileInfo(MultipartFile mFile, String filePath) throws Exception {
        if (mFile == null || filePath == null || filePath.equals(""))
            throw new RuntimeException();
        uploadFile = mFile;
        // Folder parts of the client's file name are cut off at either separator, so C:\tmp\a.pdf
        // gives a.pdf. A name left as . or .. is rejected with a RuntimeException.
        uploadName = getBaseName(uploadFile.getOriginalFilename());
        if (".".equals(uploadName) || "..".equals(uploadName))
            throw new RuntimeException();
        String path = filePath;
        // The path is forced to start with the separator, so docs becomes /docs before it is
        // joined to the base path.
        if (!filePath.startsWith(File.separator))
          path = File.separator + path;
        uploadPath = path;
        
        uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFile(mFile);
        uploadFileInfo.setFilePath(basePath + uploadPath);
        uploadFileInfo.setFileName(uploadName);
        uploadFileInfo.setFileSize(uploadFile.getSize());
        uploadFileInfo.setFileExt(getFileExt());
    }

    protected void setEncodeUploadFileInfo(MultipartFile mFile, String filePath) throws Exception {
        setUploadFileInfo(mFile, filePath);
        uploadFileInfo.setIsEncdoe(true);
    }

    // 2. 파일ID값 암호화
    protected void setEncodeCopyFileInfo() throws Exception {
        // Only the encode flag is set on this new info, so copy code reads the flag and has no
        // file, path or name of its own.
        uploadFileInfo = new UploadFileInfo();
        // UploadName 암호화를 위한 사용
        uploadFileInfo.setIsEncdoe(true);
    }

    protected UploadFileInfo getUploadFileInfo() {
        return uploadFileInfo;
    }

    private String getBaseName(String fileName) {
        if (fileName == null)
            return null;
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(sep + 1);
    }

    private String getFileExt() {
        String orgName = uploadFile.getOriginalFilename();
        // Takes the text after the last dot; a name with no dot gives the whole name, since -1 + 1
        // is 0.
        return orgName.substring(orgName.lastIndexOf(".") + 1);
    }

    protected String getFileExt(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".")+1);
    }

    protected String getFileHead(String fileName) {
        // The name must contain a dot; without one, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return fileName.substring(0,fileName.lastIndexOf("."));
    }
    
    protected boolean isUploaderSetting() {
    	if (basePath == null || basePath.equals(""))
    		return false;
    	else if (uploadPath == null || uploadPath.equals(""))
    		return false;
    	else if (uploadFile == null)
    		return false;
    	else if (uploadName == null || uploadName.equals(""))
    		return false;
    	return true;
    }
}
