/*
 * Reads the file named on the command line into an in-memory multipart upload and stores it twice
 * through a FileUploader rooted at target/example-uploads. It then puts the last stored file name
 * into a claim map, signs a login token with those claims, and prints the token and its parsed
 * claims. Because the second upload reuses the same name, the uploader tests suggest it comes back
 * numbered, for example memo(1).txt after memo.txt.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.peltalor.lib.file.FileUploader;
import net.peltalor.lib.file.LocalUploadOption;
import net.peltalor.lib.file.UploadFileInfo;
import net.peltalor.lib.jwt.JWTService;

import org.springframework.mock.web.MockMultipartFile;

/**
 * 컨트롤러가 받은 업로드를 저장하고 로그인 토큰을 발급하는 예제.
 * MockMultipartFile 이 Spring MVC 가 넘겨주는 MultipartFile 자리를 대신한다.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Exactly one argument, the path of the file to upload, is required; with any other count
		// only the usage line is printed and nothing is stored or signed.
		if (args.length != 1) {
			System.out.println("usage: java -cp \"target/classes:$(cat target/classpath.txt)\" example/Example.java FILE");
			return;
		}
		Path path = Path.of(args[0]);
		// Files.probeContentType may return null when the platform cannot tell the type, so the
		// upload's content type can be null here.
		MockMultipartFile upload = new MockMultipartFile("file", path.getFileName().toString(),
				Files.probeContentType(path), Files.readAllBytes(path));

		FileUploader uploader = new FileUploader(new LocalUploadOption("target/example-uploads"));
		UploadFileInfo info = null;
		// info keeps only the result of the last pass, and that result is the name that goes into
		// the token below.
		for (int i = 0; i < 2; i++) {
			info = uploader.uploadFile(upload, "docs");
			System.out.println("stored: path=" + info.getFilePath() + " name=" + info.getFileName()
					+ " ext=" + info.getFileExt() + " size=" + info.getFileSize());
		}

		// JWTServiceTest shows that a secret as short as five bytes fails once signing is
		// attempted, so the key given here is kept longer.
		JWTService jwtService = new JWTService("example-secret-of-at-least-32-bytes!");
		Map<String, Object> claims = new HashMap<String, Object>();
		claims.put("file_name", info.getFileName());
		// The last argument is the lifetime in seconds; the tests show exp minus iat equals it, so
		// 3600 gives one hour.
		String token = jwtService.makeLoginToken(claims, "example", 3600);
		System.out.println("token: " + token);
		System.out.println("parsed: " + jwtService.parseJwtToken(token));
	}
}
