/*
 * Tests FileUtil helpers on files in a JUnit temp folder. They cover base64 and data-URI decoding
 * to files, random names and date paths, copying files and uploads, MD5 checksums, image checks
 * and sizes, and turning an image into a one-page A4 PDF. Test images are built in memory as PNGs.
 * The count of open file descriptors is compared before and after the image calls.
 */
package net.peltalor.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.management.UnixOperatingSystemMXBean;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class FileUtilTest {
	@TempDir
	Path dir;

	private byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image has all pixels zero, that is black, which the PDF test relies
		// on when it measures the drawn image.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	void binaryToFileDecodesBase64AndDataUri() throws Exception {
		String base64 = Base64.getEncoder().encodeToString("hello".getBytes());
		// The folder "new" does not exist yet, so the read below shows that binaryToFile creates
		// it.
		assertTrue(FileUtil.binaryToFile(base64, dir.resolve("new").toString(), "a.txt"));
		assertEquals("hello", Files.readString(dir.resolve("new/a.txt")));
		// The data-URI prefix up to the comma is removed before decoding.
		assertTrue(FileUtil.binaryToFile("data:text/plain;base64," + base64, dir.toString(), "b.txt"));
		assertEquals("hello", Files.readString(dir.resolve("b.txt")));
		// 쓰지 못하면 false: 같은 이름의 폴더가 있는 경우
		Files.createDirectory(dir.resolve("c.txt"));
		// A write failure comes back as false rather than an exception.
		assertFalse(FileUtil.binaryToFile(base64, dir.toString(), "c.txt"));
	}

	@Test
	void fileHelpers() throws Exception {
		assertTrue(FileUtil.getRandomFileName().matches("[0-9a-f]{8}[0-9]{13}"));
		assertTrue(FileUtil.getDatePath().matches("[0-9]{14}"));
		// Only the part after the last dot is returned, so a.tar.gz gives gz.
		assertEquals("gz", FileUtil.getFileExt("a.tar.gz"));

		File source = dir.resolve("source.txt").toFile();
		Files.writeString(source.toPath(), "abc");
		File copy = dir.resolve("copy.txt").toFile();
		assertTrue(FileUtil.createFile(source, copy));
		assertEquals("abc", Files.readString(copy.toPath()));
		File upload = dir.resolve("upload.txt").toFile();
		assertTrue(FileUtil.createFile(new MockMultipartFile("f", "abc".getBytes()), upload));
		assertEquals("abc", Files.readString(upload.toPath()));
		// Expected lower-case hex MD5 of the three bytes abc.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.getMD5Checksum(upload.getPath()));
	}

	private long openFiles() {
		// The cast to the Unix bean needs a Unix JVM.
		return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	@Test
	void imageChecksAndSize() throws Exception {
		File image = dir.resolve("a.png").toFile();
		Files.write(image.toPath(), png(30, 20));
		long open = openFiles();
		assertTrue(FileUtil.checkImageFile(image));
		assertEquals(Map.of("width", 30, "height", 20), FileUtil.getImgFileInfo(image));
		// An unchanged descriptor count shows that checkImageFile and getImgFileInfo do not leave
		// the file open.
		assertEquals(open, openFiles());
		assertEquals(Map.of("width", 30, "height", 20), FileUtil.getImgFileInfo(new MockMultipartFile("f", png(30, 20))));

		File text = dir.resolve("a.txt").toFile();
		Files.writeString(text.toPath(), "not an image");
		assertFalse(FileUtil.checkImageFile(text));
		// A non-image file gives false from the check and null from the size lookup.
		assertNull(FileUtil.getImgFileInfo(text));
		assertFalse(FileUtil.checkImageFile(new MockMultipartFile("f", "x".getBytes())));
	}

	@Test
	void makeImgPdfFitsAWideImageToOneA4PageKeepingItsAspect() throws Exception {
		File image = dir.resolve("wide.png").toFile();
		Files.write(image.toPath(), png(1190, 500));
		// A side file named after the image plus @thumb768 is placed next to it; the assertions
		// below show that both are deleted once the PDF is made.
		File thumb = dir.resolve("wide.png@thumb768").toFile();
		Files.write(thumb.toPath(), png(10, 10));

		File pdf = FileUtil.makeImgPdf(image, dir.resolve("wide.pdf").toString());
		assertFalse(image.exists());
		assertFalse(thumb.exists());
		try (PDDocument doc = PDDocument.load(pdf)) {
			assertEquals(1, doc.getNumberOfPages());
			// Worked example: A4 is about 595 points wide, and the 1190 px wide image is scaled by
			// 0.5 to fit, so its 500 px height becomes 250.
			assertEquals(PDRectangle.A4.getWidth(), doc.getPage(0).getMediaBox().getWidth());
			// 72 dpi 로 그리면 1 point 가 1 pixel: 검게 그려진 이미지의 상자를 잰다
			BufferedImage page = new PDFRenderer(doc).renderImage(0);
			int width = 0;
			int height = 0;
			for (int x = 0; x < page.getWidth(); x++)
				if ((page.getRGB(x, page.getHeight() - 1) & 0xffffff) == 0)
					width++;
			for (int y = 0; y < page.getHeight(); y++)
				if ((page.getRGB(0, y) & 0xffffff) == 0)
					height++;
			// A tolerance of 1 absorbs rounding, because the A4 width is fractional.
			assertEquals(595, width, 1);
			assertEquals(250, height, 1);
		}
	}
}
