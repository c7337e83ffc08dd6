/*
 * Front end for storing uploaded files on local disk or in an S3 bucket. The constructor picks a
 * LocalUploader or an S3Uploader from the options' storage type, and every later call switches on
 * that same type to cast and delegate. An upload first loads the delegate's shared state (path,
 * name, encode flag) through setUploadFileInfo or setEncodeUploadFileInfo and then calls its
 * uploadFile, so those two steps must stay in that order. Because the state lives in the one
 * delegate, one FileUploader handles one upload at a time. Storage types other than LOCAL and S3,
 * such as AZURE, are logged and rejected with a RuntimeException.
 */
package net.peltalor.lib.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class FileUploader {
	private static final Logger log = LoggerFactory.getLogger(FileUploader.class);
	
	private StorageUploader uploader;
	private UploadOptions.STORAGE_UPLOAD_TYPE storageUploadType;

    public FileUploader(UploadOptions uploadOptions) throws Exception {
        storageUploadType = uploadOptions.getStorageUploadType();
        switch(storageUploadType) {
            case LOCAL:
                uploader = new LocalUploader(uploadOptions);
                break;
            case S3:
                uploader = new S3Uploader(uploadOptions);
                break;
            default:
            	log.error("NOT EXIST STORAGE_UPLOAD_TYPE");
                throw new RuntimeException();
        }
    }

    public UploadFileInfo encodeUploadFile(MultipartFile mFile, String filePath) throws Exception {
        // Sets the encode flag, so the delegate stores the file under its name passed through
        // SHAUtil.encrypt with SHA-256. The returned info then carries that full stored path while
        // keeping the readable file name.
        uploader.setEncodeUploadFileInfo(mFile, filePath);
        switch(storageUploadType) {
            case LOCAL:
                return ((LocalUploader)uploader).uploadFile(mFile);
            case S3:
                return ((S3Uploader)uploader).uploadFile(mFile);
            default:
                log.error("NOT EXIST STORAGE_UPLOAD_TYPE");
                throw new RuntimeException();
        }
    }

    public UploadFileInfo uploadFile(MultipartFile mFile, String filePath) throws Exception {
        uploader.setUploadFileInfo(mFile, filePath);
        switch (storageUploadType) {
            case LOCAL:
                return ((LocalUploader) uploader).uploadFile(mFile);
            case S3:
                return ((S3Uploader) uploader).uploadFile(mFile);
            default:
                log.error("NOT EXIST STORAGE_UPLOAD_TYPE");
                throw new RuntimeException();
        }
    }

	public List<UploadFileInfo> uploadFile(List<MultipartFile> mFileList, String filePath) throws Exception {
		List<UploadFileInfo> uploadFileInfoList = new ArrayList<UploadFileInfo>();
		// Files are uploaded one after another to the same path, and results keep input order. A
		// thrown exception stops the loop, but files already stored stay, and a null result from
		// the delegate is added as it is.
		for(int i=0; i < mFileList.size(); i++) {
			MultipartFile mFile = mFileList.get(i);
			uploadFileInfoList.add(uploadFile(mFile, filePath));
		}
		return uploadFileInfoList;
	}
	
	public boolean removeFile(String filePath) throws Exception {
		switch (storageUploadType) {
			case LOCAL:
				return ((LocalUploader)uploader).removeFile(filePath);
            case S3:
                return ((S3Uploader)uploader).removeFile(filePath);
			default:
                log.error("NOT EXIST STORAGE_UPLOAD_TYPE");
				throw new RuntimeException();
		}
	}
	
	public Map<String, Object> copyFile(String oldFilePath, String newFilePath) throws Exception {
		// The encode flag comes from whatever file info the delegate holds from its last upload or
		// copy set-up.
		switch (storageUploadType) {
			case LOCAL:
				return ((LocalUploader)uploader).copyFile(oldFilePath, newFilePath);
            case S3:
                return ((S3Uploader)uploader).copyFile(oldFilePath, newFilePath);
			default:
                log.error("NOT EXIST STORAGE_UPLOAD_TYPE");
                throw new RuntimeException();
		}
	}

    public Map<String, Object> encodeCopyFile(String oldFilePath, String newFilePath) throws Exception {
        // Replaces the delegate's file info with a fresh one that only has the encode flag set,
        // then runs the normal copy, so the target name is hashed.
        uploader.setEncodeCopyFileInfo();
        return copyFile(oldFilePath, newFilePath);
    }
}
