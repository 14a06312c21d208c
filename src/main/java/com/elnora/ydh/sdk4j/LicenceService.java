/*
 * Asks the server whether a user holds a licence and checks the returned licence locally.
 * LicenceCheck posts the user name, maps a 403 or any YDHException to false, and otherwise builds
 * a Licence from the response and hands it to validateLicence. validateLicence Base64-decodes the
 * status field, parses it as a long and compares it with the dbid. The static Base64 helpers work
 * in UTF-8 with MIME line handling.
 */
package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.Licence;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LicenceService extends YDHService {

	private static final long serialVersionUID = -8608127583010262759L;
	
	public boolean LicenceCheck(String userName) throws YDHException {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The empty-name check runs before the try block, so this YDHException reaches the caller
		// instead of becoming false.
		if (userName != null && ! userName.equals("")) {
			params.add(new BasicNameValuePair("userName", userName));
		} else {	
			throw new YDHException("userName is null");
		}
		
		Response res = null;
		try{
			res = client.post(YDHConfig.getValue("baseURL") + "licence/licence_check.json",params);
			if (res.getStatusCode() == 403){
				// 没有授权码
				return false;
			} 
			Licence licence = new Licence(res);
			return validateLicence(licence);
		}catch(YDHException e) {
			
			return false;
		}
	}
	
	public boolean validateLicence(Licence licence) {
		try {

			if ( licence == null) {
				return false;
			}
			
			long status = 0;

			String decodeStatus = base64Decoder(licence.getStatus());

			if (decodeStatus == null || decodeStatus.equals("")) {
				return false;
			} else {
				
				// Text that is not a number throws NumberFormatException, which the catch-all
				// below turns into false. For example, a decoded "4" with dbid 7 passes because it
				// is even and not equal to the dbid, "3" fails as odd, and "8" fails when the dbid
				// is 8.
				status = Long.valueOf(decodeStatus);
				
			}

			// 等于dbid或奇数为false
			if( status == licence.getDbid() || status % 2 != 0) {
				return false;
			}
			
			return true;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * base64编码
	 */
	public static String base64Encoder(String src) throws Exception {
		// 与原sun.misc.BASE64Encoder相同：每行76个字符（57字节），以系统换行符分行，
		// 字节数恰为57的倍数时末尾也有换行
		byte[] bytes = src.getBytes("utf-8");
		String lineSeparator = System.getProperty("line.separator");
		String encoded = Base64.getMimeEncoder(76, lineSeparator.getBytes("utf-8")).encodeToString(bytes);
		// 57 input bytes encode to exactly 76 characters, one full line. For example, 114 bytes
		// give two lines, and a separator is appended after the second; empty input returns an
		// empty string.
		return bytes.length > 0 && bytes.length % 57 == 0 ? encoded + lineSeparator : encoded;
	}

	/**
	 * base64解码
	 */
	public static String base64Decoder(String dest) throws Exception {
		// MIME解码器与原sun.misc.BASE64Decoder一样接受分行及省略补位符"="的输入
		return new String(Base64.getMimeDecoder().decode(dest), "utf-8");
	}
}
