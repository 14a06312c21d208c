package com.elnora.ydh.sdk4j;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;
import com.elnora.ydh.sdk4j.model.Licence;
import com.elnora.ydh.sdk4j.util.YDHConfig;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class LicenceService extends YDHService {

	private static final long serialVersionUID = -8608127583010262759L;
	
	public boolean LicenceCheck(String userName) throws YDHException {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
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
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(src.getBytes("utf-8"));
	}

	/**
	 * base64解码
	 */
	public static String base64Decoder(String dest) throws Exception {
		BASE64Decoder decoder = new BASE64Decoder();
		return new String(decoder.decodeBuffer(dest), "utf-8");
	}
}
