/*
 * Exercises FileUploader with a LocalUploadOption rooted in a JUnit temp folder. It covers single
 * and batch uploads, numbering of taken names, argument checks, removal, uploads stored under a
 * hashed name, and copies. Each test builds its own uploaders, and the copy tests copy with an
 * uploader other than the one that stored the source, so copying works from the paths alone.
 */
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
import java.util.Map;

import net.peltalor.lib.util.SHAUtil;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

class LocalUploaderTest {
	/**
	 * JUnit gives each test a fresh folder, so names start unnumbered in every test.
	 */
	@TempDir
	Path base;

	private FileUploader newUploader() throws Exception {
		return new FileUploader(new LocalUploadOption(base.toString()));
	}

	private MockMultipartFile upload(String name, String content) {
		// getBytes uses the platform charset, which is harmless for these ASCII contents, so "one"
		// is 3 bytes.
		return new MockMultipartFile("file", name, "text/plain", content.getBytes());
	}

	@Test
	void uploadsAreStoredAndTakenNamesNumbered() throws Exception {
		FileUploader uploader = newUploader();
		UploadFileInfo first = uploader.uploadFile(upload("memo.txt", "one"), "docs");
		// A plain upload reports the folder, base plus separator plus docs, without the file name.
		assertEquals(base + File.separator + "docs", first.getFilePath());
		assertEquals("memo.txt", first.getFileName());
		assertEquals("txt", first.getFileExt());
		assertEquals(3, first.getFileSize());

		List<MultipartFile> files = Arrays.asList(upload("memo.txt", "two"), upload("memo.txt", "three"));
		// The leading slash in "/docs" still resolves into base/docs, as the numbering that
		// continues from memo.txt and the reads at 278 and 279 show.
		List<UploadFileInfo> infos = uploader.uploadFile(files, "/docs");
		// The number goes before the extension and counts up: memo.txt is taken, so the next
		// upload gets memo(1).txt and the one after gets memo(2).txt.
		assertEquals("memo(1).txt", infos.get(0).getFileName());
		assertEquals("memo(2).txt", infos.get(1).getFileName());
		// The first upload's content is still there, so a taken name leads to a new file rather
		// than an overwrite.
		assertEquals("one", Files.readString(base.resolve("docs/memo.txt")));
		assertEquals("three", Files.readString(base.resolve("docs/memo(2).txt")));
	}

	@Test
	void nullFileOrEmptyPathThrows() throws Exception {
		FileUploader uploader = newUploader();
		// The cast picks the single-file overload; a null file and an empty sub-path each throw a
		// RuntimeException.
		assertThrows(RuntimeException.class, () -> uploader.uploadFile((MultipartFile) null, "docs"));
		assertThrows(RuntimeException.class, () -> uploader.uploadFile(upload("a.txt", "a"), ""));
	}

	@Test
	void removeFileDeletesAndReportsMissing() throws Exception {
		FileUploader uploader = newUploader();
		uploader.uploadFile(upload("gone.txt", "x"), "docs");
		String path = base.resolve("docs/gone.txt").toString();
		// removeFile takes the full path and returns true after deleting; a second call on the now
		// missing file returns false rather than throwing.
		assertTrue(uploader.removeFile(path));
		assertFalse(new File(path).exists());
		assertFalse(uploader.removeFile(path));
	}

	@Test
	void encodeUploadFileStoresUnderTheHashOfTheName() throws Exception {
		FileUploader uploader = newUploader();
		UploadFileInfo first = uploader.encodeUploadFile(upload("memo.txt", "one"), "docs");
		// The stored file's name is the SHA-256 hex of the original name, with no extension, while
		// the returned info keeps the readable name and the full stored path.
		File stored = base.resolve("docs").resolve(SHAUtil.encrypt("memo.txt", SHAUtil.SHA256)).toFile();
		assertEquals(stored.getPath(), first.getFilePath());
		assertEquals("memo.txt", first.getFileName());
		assertEquals("one", Files.readString(stored.toPath()));

		UploadFileInfo second = uploader.encodeUploadFile(upload("memo.txt", "two"), "docs");
		// Numbering is applied to the readable name before hashing: memo.txt is taken, so the file
		// is stored under the hash of memo(1).txt.
		File numbered = base.resolve("docs").resolve(SHAUtil.encrypt("memo(1).txt", SHAUtil.SHA256)).toFile();
		assertEquals(numbered.getPath(), second.getFilePath());
		assertEquals("memo(1).txt", second.getFileName());
		assertEquals("two", Files.readString(numbered.toPath()));
	}

	@Test
	void copyFileOnANewUploaderCopiesAndNumbersATakenTarget() throws Exception {
		newUploader().uploadFile(upload("memo.txt", "one"), "docs");
		String source = base.resolve("docs/memo.txt").toString();
		String target = base.resolve("copies/memo.txt").toString();

		FileUploader uploader = newUploader();
		// The result map holds the full target path and the bare target name, and the source stays
		// in place, so this copies rather than moves.
		Map<String, Object> copy = uploader.copyFile(source, target);
		assertEquals(Map.of("file_path", target, "file_name", "memo.txt"), copy);
		assertEquals("one", Files.readString(Path.of(target)));
		assertTrue(new File(source).exists());

		// Copying again to a taken target numbers the name in the same folder, giving
		// copies/memo(1).txt.
		Map<String, Object> again = uploader.copyFile(source, target);
		assertEquals("memo(1).txt", again.get("file_name"));
		assertEquals("one", Files.readString(Path.of((String) again.get("file_path"))));
		assertEquals(base.resolve("copies/memo(1).txt"), Path.of((String) again.get("file_path")));
	}

	@Test
	void encodeCopyFileStoresUnderTheHashOfTheNewName() throws Exception {
		newUploader().uploadFile(upload("memo.txt", "one"), "docs");
		// The hash is taken from the target's name, copy.txt, not from the source name memo.txt.
		Map<String, Object> copy = newUploader().encodeCopyFile(base.resolve("docs/memo.txt").toString(),
				base.resolve("copies/copy.txt").toString());
		Path stored = base.resolve("copies").resolve(SHAUtil.encrypt("copy.txt", SHAUtil.SHA256));
		assertEquals(Map.of("file_path", stored.toString(), "file_name", "copy.txt"), copy);
		assertEquals("one", Files.readString(stored));
	}
}
