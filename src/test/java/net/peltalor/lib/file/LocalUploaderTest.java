package net.peltalor.lib.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

class LocalUploaderTest {
	@TempDir
	Path base;

	private FileUploader newUploader() throws Exception {
		return new FileUploader(new LocalUploadOption(base.toString()));
	}

	private MockMultipartFile upload(String name, String content) {
		return new MockMultipartFile("file", name, "text/plain", content.getBytes());
	}

	@Test
	void uploadsAreStoredAndTakenNamesNumbered() throws Exception {
		FileUploader uploader = newUploader();
		UploadFileInfo first = uploader.uploadFile(upload("memo.txt", "one"), "docs");
		assertEquals(base + File.separator + "docs", first.getFilePath());
		assertEquals("memo.txt", first.getFileName());
		assertEquals("txt", first.getFileExt());
		assertEquals(3, first.getFileSize());

		List<MultipartFile> files = Arrays.asList(upload("memo.txt", "two"), upload("memo.txt", "three"));
		List<UploadFileInfo> infos = uploader.uploadFile(files, "/docs");
		assertEquals("memo(1).txt", infos.get(0).getFileName());
		assertEquals("memo(2).txt", infos.get(1).getFileName());
		assertEquals("one", Files.readString(base.resolve("docs/memo.txt")));
		assertEquals("three", Files.readString(base.resolve("docs/memo(2).txt")));
	}

	@Test
	void nullFileOrEmptyPathThrows() throws Exception {
		FileUploader uploader = newUploader();
		assertThrows(RuntimeException.class, () -> uploader.uploadFile((MultipartFile) null, "docs"));
		assertThrows(RuntimeException.class, () -> uploader.uploadFile(upload("a.txt", "a"), ""));
	}

	@Test
	void removeFileDeletesAndReportsMissing() throws Exception {
		FileUploader uploader = newUploader();
		uploader.uploadFile(upload("gone.txt", "x"), "docs");
		String path = base.resolve("docs/gone.txt").toString();
		assertTrue(uploader.removeFile(path));
		assertFalse(new File(path).exists());
		assertFalse(uploader.removeFile(path));
	}
}
