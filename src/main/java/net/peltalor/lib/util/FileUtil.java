package net.peltalor.lib.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.springframework.web.multipart.MultipartFile;

//각종 파일 컨트롤 기능 제공 유틸
public class FileUtil {
	
	
	//이미지파일 읽어 pdf로 변환기능.
	public static File makeImgPdf(File imgFile,String pdfDir) throws Exception{
		// Draws the image onto one A4 page, saves it to pdfDir, then deletes the source image and
		// its "@thumb768" sibling. Returns the saved File, or null if nothing was written or any
		// step failed.
		PDDocument doc = new PDDocument();
		try {
			// 이미지 로드 및 이미지 크기 확인
			String imgPath = imgFile.getAbsolutePath(); 
			Image img = ImageIO.read(imgFile);
			// A4 크기의 새 페이지 생성
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			PDImageXObject pdImage = PDImageXObject.createFromFile(imgPath, doc);
			
			// A4 is about 595.27 x 841.89 points, truncated here to 595 x 841.
			int pageWidth = (int)PDRectangle.A4.getWidth();
			int pageHeight = (int)PDRectangle.A4.getHeight();
			
			float imgRatio=1f;
			int imgWidth = img.getWidth(null);
			int imgHeight = img.getHeight(null);
			// Image pixels are used as points, and an oversized image is scaled by one ratio to fit
			// the page, keeping its aspect ratio: a 1190 x 500 image is drawn at 595 x 250.
			if(pageWidth<imgWidth) {
				// 이미지 너비가 크다면 페이지 사이즈에 맞춤
				imgRatio = (float)imgWidth / (float)pageWidth;
			}
			if(pageHeight<imgHeight / imgRatio) {
				// 이미지 높이가 크다면 페이지 사이즈에 맞춤
				imgRatio = (float)imgHeight / (float)pageHeight;
			}
			imgWidth = Math.round(imgWidth / imgRatio);
			imgHeight = Math.round(imgHeight / imgRatio);
			
			PDPageContentStream contents = new PDPageContentStream(doc, page);
			// The PDF origin is the lower-left corner, so a shorter image sits at the bottom of
			// the page.
			contents.drawImage(pdImage, 0, 0, imgWidth, imgHeight);
			contents.close();
			// Saving happens before the deletes, so the source image survives a failed save.
			doc.save(pdfDir);
			doc.close();
			// 원본파일과 이미지 썸네일 파일 삭제
			imgFile.delete();
			String thumbPath = imgFile.getAbsolutePath();
			thumbPath = thumbPath.substring(0,thumbPath.lastIndexOf(File.separator));
			File thumbFile = new File(thumbPath + File.separator + imgFile.getName() + "@thumb768");
			if(thumbFile.exists()) {
				thumbFile.delete();
			}
			
			File saveFile = new File(pdfDir);
			if(!saveFile.exists()) {
				return null;
			}else {
				return saveFile;
			}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("Exception! : " + e.getMessage());
			try {
				doc.close();
				return null;
			} catch (IOException e1) {
				return null;
			}
		}
	}
	
	
	
	//base64 STRING TO FILE FUNCTION
	public static boolean binaryToFile(String binary,String filePath,String fileName) throws Exception{
		// Drops a data-URI prefix up to the first comma, so "data:image/png;base64,AAAA" becomes
		// "AAAA". Without a comma, indexOf gives -1 and the whole string is decoded. The basic
		// decoder throws IllegalArgumentException on line breaks or other non-Base64 characters
		// before any file is created.
		binary = binary.substring(binary.indexOf(",")+1,binary.length());
		byte[] b64dec = Base64.getDecoder().decode(binary);
		
		// Missing parent folders are created.
		File fileDir = new File(filePath);
		if(!fileDir.exists()) {
			//디렉토리 생성
			fileDir.mkdirs();
		}
		File destFile = new File(filePath,fileName);
		try (FileOutputStream fos = new FileOutputStream(destFile)) {
			fos.write(b64dec); 
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// A failed write returns false above, so this is true once the file is written.
		if(destFile.exists()) {
			return true;
		}else {
			return false;
		}
		
	}
	
	
	//중복 차단을 위한 파일 이름 생성기능
	public static String getRandomFileName() {
		// The name is the first 8 hex characters of a random UUID followed by the epoch
		// milliseconds. That is 8 + 13 = 21 characters, with no extension.
		Date date = new Date();
		long msec = date.getTime();
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.substring(0,uuid.indexOf("-"));
		return uuid+msec;
	}
	
	//파일 복사 기능
	public static boolean createFile(File file,File targetFile) throws Exception {
		// Copies in 1 KB chunks; an existing target is overwritten.
		byte[] buf = new byte[1024];
		try (FileInputStream fis = new FileInputStream(file); FileOutputStream fo = new FileOutputStream(targetFile)) {
			int read = 0;
			while((read=fis.read(buf,0,buf.length)) != -1) {
				fo.write(buf,0,read);
			}
		}
		
		return targetFile.exists();
	}
	//MultipartFile 파일 복사 기능
	public static boolean createFile(MultipartFile mFile,File targetFile) throws Exception {
		byte[] buf = new byte[1024];
		try (InputStream is = mFile.getInputStream(); FileOutputStream fo = new FileOutputStream(targetFile)) {
			int read = 0;
			while((read=is.read(buf,0,buf.length)) != -1) {
				fo.write(buf,0,read);
			}
		}
		
		return targetFile.exists();
	}
	//현재 시간을 문자열(formatedNow)로 형식완성 하여 가져오기
	public static String getDatePath() throws Exception{
		LocalDateTime now = LocalDateTime.now();
		// 14 digits at one-second resolution, so calls within the same second return the same
		// string.
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
		String formatedNow = now.format(formatter);
		return formatedNow;
	}
	//해시코드값 추출(BYTE)
	public static byte[] createChecksum(String fullPath) throws Exception{
		byte[] buffer = new byte[1024];
        // Reads the whole file in 1 KB chunks into an MD5 digest; the result is always 16 bytes.
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        try (InputStream fis = new FileInputStream(fullPath)) {
            do {
                numRead = fis.read(buffer);
                if(numRead > 0) {
                    complete.update(buffer,0,numRead);
                }
            }while(numRead != -1);
        }
        return complete.digest();
	}
	//해시코드값 추출(HEX)
	public static String getMD5Checksum(String fullPath) throws Exception{
		byte[] b = createChecksum(fullPath);
		String result = "";
		for (int i=0; i < b.length; i++) {
			// Adding 0x100 and dropping the first character zero-pads each byte: 0x0a becomes
			// "10a", then "0a". The result is always 32 lowercase hex characters.
			result += Integer.toString( (b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}
	
	//파일이 이미지인 지 체크하는 기능
	private static boolean checkImageFile(InputStream is) throws Exception{
		try {
			// 이미지로 읽을 수 없으면 ImageIO.read는 null을 반환한다
			return ImageIO.read(is) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	//File 인스턴스
	public static boolean checkImageFile(File file) throws Exception{
		try (InputStream is = new FileInputStream(file)) {
			return FileUtil.checkImageFile(is);
		}
	}
	//MultiPartFile 인스턴스
	public static boolean checkImageFile(MultipartFile file) throws Exception{
		try (InputStream is = file.getInputStream()) {
			return FileUtil.checkImageFile(is);
		}
	}
	
	//이미지 파일 정보 알아내기
	private static Map<String, Object> getImgFileInfo(InputStream is) throws Exception{
		Map<String, Object> imgInfo = null;
		try {
			// The map is created before reading, so an unreadable image yields an empty map rather
			// than null.
			imgInfo = new HashMap<String, Object>();
			BufferedImage bi = ImageIO.read(is);
			imgInfo.put("width", bi.getWidth());
			imgInfo.put("height", bi.getHeight());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return imgInfo;
	}
	//File 인스턴스
	public static Map<String, Object> getImgFileInfo(File file) throws Exception{
		Map<String, Object> imgInfo = null;
		// checkImageFile consumes its own stream, so a new one is opened to read the size. Returns
		// null when the file is missing or not an image.
		if(file.exists()&&FileUtil.checkImageFile(file)) {
			try (InputStream is = new FileInputStream(file)) {
				imgInfo = FileUtil.getImgFileInfo(is);
			}
		}
		return imgInfo;
	}
	//MultiPartFile 인스턴스
	public static Map<String, Object> getImgFileInfo(MultipartFile file) throws Exception{
		Map<String, Object> imgInfo = null;
		// Returns null when the upload is not a readable image.
		if(FileUtil.checkImageFile(file)) {
			try (InputStream is = file.getInputStream()) {
				imgInfo = FileUtil.getImgFileInfo(is);
			}
		}
		return imgInfo;
	}
	
	public static String getFileExt(String fileName) throws Exception{
		// Takes the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name
		// with no dot is returned whole.
		String fileExt = fileName.substring(fileName.lastIndexOf(".")+1);
		return fileExt;
	}
	
	
	
	
}
