/*
 * Saves uploaded files to, deletes files from, and copies files on the local file system, using
 * the path and name state kept in StorageUploader. Before writing or copying, it checks whether
 * the target file exists. If it does, getNumberingFile picks the first free name in the form
 * head(n).ext and writes that name into the shared file info. With the encode flag set, names on
 * disk go through SHAUtil.encrypt with SHA-256, while the info keeps the readable name.
 */
package net.peltalor.lib.file;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import net.peltalor.lib.util.FileUtil;
import net.peltalor.lib.util.SHAUtil;

import org.springframework.web.multipart.MultipartFile;

class LocalUploader extends StorageUploader {

    public LocalUploader(UploadOptions uploadOptions) {
        super(uploadOptions);
    }
    private boolean isInit() {
        if (!isUploaderSetting())
            return false;
        return true;
    }
	
	UploadFileInfo uploadFile(MultipartFile mFile) throws Exception {
        if (isInit()) {
            String fileName = uploadFileInfo.getFileName();
            if (uploadFileInfo.getIsEncode())
                setUploadName(SHAUtil.encrypt(fileName, "SHA-256"));
            // dir is the target file, not a folder. When the file is absent only its parent
            // folders are created; otherwise a numbered name is chosen.
            File dir = new File(getUploadFullPath());
            if (!dir.exists()) {
                dir.getParentFile().mkdirs();
            }
            else {
                dir = getNumberingFile(dir, fileName);
            }
            // Only encoded uploads replace filePath with the full target path; plain uploads keep
            // the folder path set by setUploadFileInfo.
            if (uploadFileInfo.getIsEncode())
                uploadFileInfo.setFilePath(dir.getPath());
            mFile.transferTo(dir);
            // Returns the shared info only if the file exists after the transfer, and null
            // otherwise or when the state is incomplete.
            if (dir.exists())
            	return getUploadFileInfo();
        }
		return null;
	}
	
	boolean removeFile(String filePath) throws Exception {
		File file = new File(filePath);
		if (file.exists())
			return file.delete();
		return false;
	}
	
	Map<String, Object> copyFile(String oldFilePath, String newFilePath) throws Exception {
		Map<String, Object> fileInfo = new HashMap<String, Object>();      //리턴될 파일 정보
		File oldFile = new File(oldFilePath);
		File newFile = new File(newFilePath);
		String fileName = newFile.getName();
		// The copy target keeps its folder, but with the encode flag its name is hashed.
		if (uploadFileInfo.getIsEncode())
			newFile = new File(newFile.getParentFile(), SHAUtil.encrypt(fileName, "SHA-256"));
		if (!newFile.exists()) {
			newFile.getParentFile().mkdirs();
		}
		else {
			newFile = getNumberingFile(newFile, fileName);
			// After numbering, the reported name is the numbered readable name that
			// getNumberingFile stored in the file info.
			fileName = uploadFileInfo.getFileName();
		}
		FileUtil.createFile(oldFile, newFile);
		fileInfo.put("file_path", newFile.getPath());
		fileInfo.put("file_name", fileName);
		// Null means the source or the copy is missing after the copy.
		if (oldFile.exists() && newFile.exists())
			return fileInfo;
		return null;
	}

    /**
     * Example: if report.pdf is taken, it tries report(1).pdf, report(2).pdf and so on, hashed
     * when encoding, until a stored name is absent in the same folder. It returns that file and
     * records the readable name in the info.
     */
    private File getNumberingFile(File file, String fileName) throws Exception {
    	File numberingFile = file;
    	if (file.exists()) {
    		String dirPath = file.getParentFile().getAbsolutePath();
    		String fileExt = getFileExt(fileName);
    		String fileHead = getFileHead(fileName);
    		String newFileName = "";
    		String uploadName = "";
        	for(int i = 1; i < Integer.MAX_VALUE; i++) {
        		newFileName = String.format("%s(%d)%s%s", fileHead, i, ".", fileExt);
        		// numbering UploadName 생성
        		uploadName = newFileName;
        		if (uploadFileInfo.getIsEncode())
        			uploadName = SHAUtil.encrypt(newFileName, "SHA-256");
	    		if (!Files.exists(Paths.get(dirPath, uploadName)))
	    			break ;
        	}
        	uploadFileInfo.setFileName(newFileName);
        	// numbering file path
        	numberingFile = new File(dirPath, uploadName);
        	return numberingFile;
    	}
    	else
    		return numberingFile;
    }
    
}
