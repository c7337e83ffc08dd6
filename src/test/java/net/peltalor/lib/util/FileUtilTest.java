package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class FileUtilTest {
	@TempDir
	Path dir;

	private byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	void binaryToFileDecodesBase64AndDataUri() throws Exception {
		String base64 = Base64.getEncoder().encodeToString("hello".getBytes());
		assertTrue(FileUtil.binaryToFile(base64, dir.resolve("new").toString(), "a.txt"));
		assertEquals("hello", Files.readString(dir.resolve("new/a.txt")));
		assertTrue(FileUtil.binaryToFile("data:text/plain;base64," + base64, dir.toString(), "b.txt"));
		assertEquals("hello", Files.readString(dir.resolve("b.txt")));
	}

	@Test
	void fileHelpers() throws Exception {
		assertTrue(FileUtil.getRandomFileName().matches("[0-9a-f]{8}[0-9]{13}"));
		assertTrue(FileUtil.getDatePath().matches("[0-9]{14}"));
		assertEquals("gz", FileUtil.getFileExt("a.tar.gz"));

		File source = dir.resolve("source.txt").toFile();
		Files.writeString(source.toPath(), "abc");
		File copy = dir.resolve("copy.txt").toFile();
		assertTrue(FileUtil.createFile(source, copy));
		assertEquals("abc", Files.readString(copy.toPath()));
		File upload = dir.resolve("upload.txt").toFile();
		assertTrue(FileUtil.createFile(new MockMultipartFile("f", "abc".getBytes()), upload));
		assertEquals("abc", Files.readString(upload.toPath()));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5Checksum(upload.getPath()));
	}

	@Test
	void imageChecksAndSize() throws Exception {
		File image = dir.resolve("a.png").toFile();
		Files.write(image.toPath(), png(30, 20));
		assertTrue(FileUtil.checkImageFile(image));
		assertEquals(Map.of("width", 30, "height", 20), FileUtil.getImgFileInfo(image));
		assertEquals(Map.of("width", 30, "height", 20), FileUtil.getImgFileInfo(new MockMultipartFile("f", png(30, 20))));

		File text = dir.resolve("a.txt").toFile();
		Files.writeString(text.toPath(), "not an image");
		assertFalse(FileUtil.checkImageFile(text));
		assertNull(FileUtil.getImgFileInfo(text));
		assertFalse(FileUtil.checkImageFile(new MockMultipartFile("f", "x".getBytes())));
	}
}
