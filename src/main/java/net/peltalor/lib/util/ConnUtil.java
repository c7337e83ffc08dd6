/*
 * Sends one HTTP request and returns the JSON response body as a Map. The URL and method come from
 * the constructor; headers and body pairs gathered by the setters must be added before connect()
 * runs. For POST or PUT, connect() writes the body as key=value pairs joined by '&'. Any failure,
 * or an empty URL, yields null and prints the status code.
 */
package net.peltalor.lib.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

import org.springframework.http.HttpMethod;

/**
 * 
 * http url connection 작업 처리 위한 기능
 */
public class ConnUtil {
	@NonNull
	private String REQ_URL;
	@NonNull
	private String REQ_METHOD;
	private Map<String,Object> REQ_HEADER = new HashMap<String,Object>();
	private Map<String,Object> REQ_BODY = new HashMap<String,Object>();
	
	@SuppressWarnings("unchecked")
	public Map<String,Object> connect(){
		// Stays 404 if a failure happens before the server's response code is read; it is only
		// printed.
		int statusCode = 404;
		try{
			if(REQ_URL==null||REQ_URL.equals("")) {
				System.out.println("statusCode = " + statusCode);
				return null;
			}
			URL url = new URL(REQ_URL);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(REQ_METHOD);
			
			// String.valueOf turns a null header value into the text "null".
			REQ_HEADER.entrySet().forEach(header->{
				System.out.println(header.getKey());
				String key = String.valueOf(header.getKey());
				String value = String.valueOf(header.getValue());
				conn.setRequestProperty(key, value);
			});
			
			// Body pairs are joined as given, in HashMap order: {a=1, b=2} becomes "a=1&b=2".
			if(HttpMethod.POST.name().equalsIgnoreCase(REQ_METHOD)
				||HttpMethod.PUT.name().equalsIgnoreCase(REQ_METHOD)) {
				conn.setDoOutput(true);
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
				StringBuilder sb = new StringBuilder();
				REQ_BODY.entrySet().forEach(body->{
					String key = String.valueOf(body.getKey());
					String value = String.valueOf(body.getValue());
					if(sb.length()>0) {
						sb.append("&");
					}
					sb.append(key+"="+value);
				});
				bw.write(sb.toString());
				bw.flush();
			}
			
			statusCode = conn.getResponseCode();
			
			// HttpURLConnection throws here for error statuses, so those responses end in the
			// catch and return null.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = "";
			String result = "";
			while((line = br.readLine()) != null) {
				result += line;
			}
			br.close();
			Gson gson = new Gson();
			// Lines are concatenated without newlines; Gson reads JSON numbers in this Map as
			// Double.
			Map<String,Object> resultInfo = gson.fromJson(result, Map.class);
			
			conn.disconnect();
			
			return resultInfo;
		} catch(Exception e) {
			e.printStackTrace();
		}
		System.out.println("statusCode = " + statusCode);
        return null;
	}
	
	public void setReqURL(String url) {
		this.REQ_URL = url;
	}
	/**
	 * The first value for a key is kept; later calls with the same key are ignored.
	 */
	public void setReqHeaders(String key,String value) {
		if(this.REQ_HEADER.get(key)==null) {
			this.REQ_HEADER.put(key, value);
		}
		
	}
	public void setReqBody(String key,String value) {
		if(this.REQ_BODY.get(key)==null) {
			this.REQ_BODY.put(key, value);
		}
	}
	
	
	public ConnUtil(@NonNull String REQ_URL,@NonNull String REQ_METHOD) {
		this.REQ_URL=REQ_URL;
		this.REQ_METHOD=REQ_METHOD;
	}
	
}
