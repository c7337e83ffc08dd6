/*
 * Runs FileUploader against an in-process S3 mock that starts once per class with one bucket
 * already created. System properties point the AWS SDK at the mock before any uploader is built. A
 * separate SDK client then lists and reads objects to check what the uploader wrote. Each test
 * uses its own base prefix (plain, encoded, copy), so tests sharing the static bucket don't see
 * each other's keys.
 */
package net.peltalor.lib.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.peltalor.lib.util.SHAUtil;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.mock.web.MockMultipartFile;

import com.adobe.testing.s3mock.junit5.S3MockExtension;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.model.GetObjectRequest;
import software.amazon.awssdk.services.s3.model.ListObjectsV2Request;

class S3UploaderTest {
	/**
	 * The same bucket name is used when the mock is created, in every upload option, and in the
	 * listing and read-back helpers.
	 */
	private static final String BUCKET = "uploads";

	@RegisterExtension
	static final S3MockExtension S3_MOCK = S3MockExtension.builder().silent().withInitialBuckets(BUCKET).build();

	private static S3Client bucket;

	@BeforeAll
	static void pointTheSdkAtTheStandIn() {
		// The AWS SDK reads these properties for the S3 endpoint and the credentials file. They
		// are set here, before any test creates an uploader, and the mock's port is only known
		// once it has started.
		System.setProperty("aws.endpointUrlS3", "http://127.0.0.1:" + S3_MOCK.getHttpPort());
		// The credentials path is relative to the working directory, so the tests must run from
		// the project root for the file to be found.
		System.setProperty("aws.sharedCredentialsFile", Path.of("stubs/s3/credentials").toAbsolutePath().toString());
		bucket = S3_MOCK.createS3ClientV2();
	}

	private FileUploader newUploader(String basePath) throws Exception {
		return new FileUploader(new S3UploadOption("s3mock", BUCKET, basePath));
	}

	/**
	 * Sorting fixes the order for list comparisons: memo(1).txt sorts before memo.txt because the
	 * character '(' comes before '.'.
	 */
	private List<String> keys(String prefix) {
		return bucket.listObjectsV2(ListObjectsV2Request.builder().bucket(BUCKET).prefix(prefix).build())
				.contents().stream().map(o -> o.key()).sorted().collect(Collectors.toList());
	}

	private String content(String key) {
		// Object content is decoded as UTF-8.
		return bucket.getObjectAsBytes(GetObjectRequest.builder().bucket(BUCKET).key(key).build()).asUtf8String();
	}

	private MockMultipartFile upload(String name, String content) {
		return new MockMultipartFile("file", name, "text/plain", content.getBytes());
	}

	@Test
	void uploadsAreStoredAndTakenNamesNumbered() throws Exception {
		FileUploader uploader = newUploader("plain");
		assertEquals("memo.txt", uploader.uploadFile(upload("memo.txt", "one"), "docs").getFileName());
		assertEquals("memo(1).txt", uploader.uploadFile(upload("memo.txt", "two"), "docs").getFileName());
		// Keys are built as base prefix, sub-path and name joined by slashes, as in
		// plain/docs/memo.txt.
		assertEquals(List.of("plain/docs/memo(1).txt", "plain/docs/memo.txt"), keys("plain/"));
		assertEquals("two", content("plain/docs/memo(1).txt"));
	}

	@Test
	void encodeUploadFileStoresUnderTheHashOfTheName() throws Exception {
		UploadFileInfo info = newUploader("encoded").encodeUploadFile(upload("memo.txt", "one"), "docs");
		String key = "encoded/docs/" + SHAUtil.encrypt("memo.txt", SHAUtil.SHA256);
		// For an encoded upload the reported path is the full object key ending in the SHA-256 hex
		// of the name.
		assertEquals(key, info.getFilePath());
		assertEquals(List.of(key), keys("encoded/"));
	}

	@Test
	void copyAndRemoveOnNewUploaders() throws Exception {
		newUploader("copy").uploadFile(upload("memo.txt", "one"), "docs");

		// Copy paths are full keys that already include the base prefix, and the returned
		// file_path is the target exactly as given.
		Map<String, Object> copy = newUploader("copy").copyFile("copy/docs/memo.txt", "copy/copies/memo.txt");
		assertEquals(Map.of("file_path", "copy/copies/memo.txt", "file_name", "memo.txt"), copy);
		assertEquals("one", content("copy/copies/memo.txt"));

		Map<String, Object> encoded = newUploader("copy").encodeCopyFile("copy/docs/memo.txt", "copy/copies/memo.txt");
		String key = "copy/copies/" + SHAUtil.encrypt("memo.txt", SHAUtil.SHA256);
		// file_name stays memo.txt even though the plain copy already holds copy/copies/memo.txt,
		// because this object is stored under the hashed key.
		assertEquals(Map.of("file_path", key, "file_name", "memo.txt"), encoded);
		assertEquals("one", content(key));

		// Every step here uses a new uploader, so upload, copy and remove work from keys alone.
		assertTrue(newUploader("copy").removeFile("copy/docs/memo.txt"));
		assertFalse(keys("copy/").contains("copy/docs/memo.txt"));
	}
}
