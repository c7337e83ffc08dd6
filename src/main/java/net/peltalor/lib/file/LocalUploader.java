package net.peltalor.lib.file;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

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
            File dir = new File(getUploadFullPath());
            if (!dir.exists()) {
                dir.getParentFile().mkdirs();
            }
            else {
                dir = getNumberingFile(dir);
            }
            mFile.transferTo(dir);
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
		return null;
	}

    private File getNumberingFile(File file) throws Exception {
    	File numberingFile = file;
    	if (file.exists()) {
    		String dirPath = file.getParentFile().getAbsolutePath();
    		String fileName = file.getName();
    		String fileExt = getFileExt(fileName);
    		String fileHead = getFileHead(fileName);
    		String newFileName = "";
        	for(int i = 1; i < Integer.MAX_VALUE; i++) {
        		newFileName = String.format("%s(%d)%s%s", fileHead, i, ".", fileExt);
	    		if (!Files.exists(Paths.get(dirPath, newFileName)))
	    			break ;
        	}
        	uploadFileInfo.setFileName(newFileName);
        	// numbering file path
        	numberingFile = new File(dirPath, newFileName);
        	return numberingFile;
    	}
    	else
    		return numberingFile;
    }
    
}
