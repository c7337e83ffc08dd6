/*
 * Stores, deletes and copies objects in a single S3 bucket, building object keys from
 * StorageUploader's base path, upload path and upload name. The client is made lazily in isInit
 * for region AP_NORTHEAST_2, with credentials from the named AWS profile. uploadFile and copyFile
 * first probe the target key with headObject. When an object is already there, they try numbered
 * names head(n).ext until a probe gets NoSuchKeyException, then write to that key. Settings are
 * copied from the options at construction, so the options object must be an S3UploadOption.
 */
package net.peltalor.lib.file;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import net.peltalor.lib.util.SHAUtil;

import org.springframework.web.multipart.MultipartFile;
import org.yaml.snakeyaml.util.UriEncoder;

import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.CopyObjectRequest;
import software.amazon.awssdk.services.s3.model.DeleteObjectRequest;
import software.amazon.awssdk.services.s3.model.HeadObjectRequest;
import software.amazon.awssdk.services.s3.model.HeadObjectResponse;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.S3Exception;

class S3Uploader extends StorageUploader {
    private S3Client s3;
    private String profileName;
    private String bucketName;
    private String contentDispositionPrefix;
    private String contentType;

    public S3Uploader(UploadOptions uploadOptions) {
        super(uploadOptions);
        S3UploadOption s3UploadOption = (S3UploadOption) uploadOptions;
        this.profileName = s3UploadOption.getProfileName();
        this.bucketName = s3UploadOption.getBucketName();
        this.contentDispositionPrefix = s3UploadOption.getContentDispositionPrefix();
        this.contentType = s3UploadOption.getContentType();
    }

    /**
     * The checks form one else-if chain. The call that builds the client returns true without
     * reaching isUploaderSetting; only calls made after the client exists check the
     * StorageUploader state.
     */
    private boolean isInit() {
        boolean result = true;
        if(profileName == null)
            result = false;
        else if(bucketName == null)
            result = false;
        else if (s3 == null) {
            s3 = S3Client.builder().region(Region.AP_NORTHEAST_2)
                    .credentialsProvider(ProfileCredentialsProvider.create(profileName))
                    .build();

            if (s3 == null)
                result = false;
        }
        else if (!isUploaderSetting())
            result = false;
        return result;
    }

    UploadFileInfo uploadFile(MultipartFile mFile) throws Exception  {
        if (isInit()) {
            // This uses the raw multipart file name, not the base name that setUploadFileInfo
            // stored, for numbering and the MIME guess.
            String fileName = mFile.getOriginalFilename();
            String fileHead = getFileHead(fileName);
            String fileExt = getFileExt(fileName);
            InputStream is = mFile.getInputStream();
            long size = mFile.getSize();

            // With encoding, the key's last part is the hashed name, and the info's file path
            // becomes the full key.
            if (uploadFileInfo.getIsEncode()) {
                setUploadName(SHAUtil.encrypt(fileName, "SHA-256"));
                uploadFileInfo.setFilePath(getUploadFullPath());
            }
            // Example: base data, path /docs, name a.pdf gives data/docs/a.pdf with a / separator.
            String uploadKey = getUploadFullPath();

            // uploadFileInfo S3 유효성 확인
            String newFileName = fileName;

            // NoSuchKeyException is an S3Exception, so a free key on the first probe lands in the
            // outer catch and the upload keeps the original key.
            try {
                HeadObjectRequest objectRequest = HeadObjectRequest.builder().key(uploadKey)
                        .bucket(bucketName).build();
                HeadObjectResponse objectHead = s3.headObject(objectRequest);
                String contentType = objectHead.contentType();
                // Numbering starts only when the existing object reports a non-empty content type.
                if (contentType != null && !contentType.equals("")) {
                    for (int i = 1; i < Integer.MAX_VALUE; i++) {
                        newFileName = String.format("%s(%d)%s%s", fileHead, i, ".", fileExt);
                        // Every try updates the key and the info's file name (and for encoded
                        // uploads the file path), so after the loop they name the first free slot,
                        // for example a(1).pdf.
                        if (uploadFileInfo.getIsEncode()) {
                            setUploadName(SHAUtil.encrypt(newFileName, "SHA-256"));
                            uploadFileInfo.setFilePath(getUploadFullPath());
                        } else
                            setUploadName(newFileName);
                        uploadKey = getUploadFullPath();
                        uploadFileInfo.setFileName(newFileName);
                        objectRequest = HeadObjectRequest.builder().key(uploadKey)
                                .bucket(bucketName).build();
                        try {
                            objectHead = s3.headObject(objectRequest);
                        } catch (NoSuchKeyException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
            catch (S3Exception e){
                System.out.println("net.peltalor.lib.file - StorageUploader.java (317 line) ::: Upload Enable");
            }

            // Upload Start
            String mimeType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
            // Example: prefix attachment and name a(1).pdf give attachment; filename="a(1).pdf",
            // with the name URI-encoded. The MIME type above is guessed from the original name's
            // extension.
            String contentDisposition =  this.contentDispositionPrefix + "; filename=\"" + UriEncoder.encode(newFileName) + "\"" ;

            PutObjectRequest putReq = PutObjectRequest.builder().bucket(bucketName).key(uploadKey).contentDisposition(contentDisposition).contentType(mimeType).build();
            // try-with-resources closes the multipart stream after the upload, and the known size
            // lets the SDK send the body with a fixed length.
            try (is) {
                s3.putObject(putReq, RequestBody.fromInputStream(is, size));
            }

            // If putObject throws, the exception goes to the caller instead of returning info.
            return getUploadFileInfo();
        }
        return null;
    }

    /**
     * Only NoSuchKeyException maps to false; other errors from headObject reach the caller. It
     * expects isInit to have built the client.
     */
    boolean isExistInBucket(String uploadKey){
        boolean result = false;
        try {
            HeadObjectRequest objectRequest = HeadObjectRequest.builder().key(uploadKey)
                    .bucket(bucketName).build();
            s3.headObject(objectRequest);
            result = true;
        }
        catch (NoSuchKeyException e) {
        }
        return result;
    }
    
    /**
     * filePath is used as the object key as it is. The result is true only when the delete ran and
     * a later probe finds no object, and any exception is printed and gives false.
     */
    boolean removeFile(String filePath) {
        boolean result = false;
        try {
            if (isInit()) {
                DeleteObjectRequest delReq = DeleteObjectRequest.builder().bucket(bucketName).key(filePath).build();
                s3.deleteObject(delReq);

                if(!isExistInBucket(filePath))
                    result = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    Map<String, Object> copyFile(String oldFilePath, String newFilePath) {
        try{
            if (!isInit())
                return null;

            // Set init data
            Map<String, Object> fileInfo = new HashMap<String, Object>();      //리턴될 파일 정보
            // Splits at the last /, so docs/2/a.pdf gives folder docs/2/ and name a.pdf. Without a
            // slash, the folder is empty and the whole string is the name.
            int lastIndex = newFilePath.lastIndexOf("/");
            String fileName = newFilePath.substring(lastIndex+1);
            String fileHead = getFileHead(fileName);
            String fileExt = getFileExt(fileName);
            String newFileName = fileName;      //기본 파일 명
            String filePath = newFilePath.substring(0, lastIndex+1);
            String uploadName = newFileName;    //중복되지 않는 파일명
            // With encoding, the key uses the hashed name, while file_name in the returned map
            // stays readable.
            if (uploadFileInfo.getIsEncode())
                uploadName = SHAUtil.encrypt(fileName, "SHA-256");
            String uploadKey = filePath + uploadName;

            // The map is filled before the probe, so if the target key is free it reports the
            // original name and key.
            fileInfo.put("file_path", uploadKey);
            fileInfo.put("file_name", newFileName);

            // 중복파일확인
            try {
                HeadObjectRequest objectRequest = HeadObjectRequest.builder().key(uploadKey)
                        .bucket(bucketName).build();
                HeadObjectResponse objectHead = s3.headObject(objectRequest);
                String contentType = objectHead.contentType();
                if (contentType != null && !contentType.equals("")) {
                    // Each numbered try overwrites file_path and file_name, so the map ends on the
                    // first key whose probe raised NoSuchKeyException.
                    for (int i = 1; i < Integer.MAX_VALUE; i++) {
                        newFileName = String.format("%s(%d)%s%s", fileHead, i, ".", fileExt);
                        // numbering UploadName 생성
                        uploadName = newFileName;
                        if (uploadFileInfo.getIsEncode())
                            uploadName = SHAUtil.encrypt(newFileName, "SHA-256");
                        uploadKey = filePath + uploadName;
                        // numbering File name
                        fileInfo.put("file_path", uploadKey);
                        fileInfo.put("file_name", newFileName);

                        objectRequest = HeadObjectRequest.builder().key(uploadKey).bucket(bucketName).build();
                        try {
                            objectHead = s3.headObject(objectRequest);
                        } catch (NoSuchKeyException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
            catch (S3Exception e){
                System.out.println("net.peltalor.lib.file - StorageUploader.java (317 line) ::: Upload Enable");
            }

            // Copy
            CopyObjectRequest copyReq = CopyObjectRequest.builder().sourceBucket(bucketName).sourceKey(oldFilePath).destinationBucket(bucketName).destinationKey(uploadKey).build();
            s3.copyObject(copyReq);

            // Returns the map only if both the source and the copy exist afterwards; a failed
            // check or any exception gives null.
            boolean isCheckOldFilePath = isExistInBucket(oldFilePath);
            boolean isCheckNewFilePath = isExistInBucket(uploadKey);
            if(isCheckOldFilePath && isCheckNewFilePath)
                return fileInfo;
            else
                return null;
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
