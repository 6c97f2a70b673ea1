/*
 * Wraps request parameters in the envelope that the client API expects and returns it as a POST
 * entity map for AQuery. buildJSONParam serializes the payload into a RequestEntity and sets a
 * current timestamp, the target URL as the method, a DES sign method and an app token from the
 * session's staff id. It then serializes that envelope and stores it as a UTF-8 StringEntity.
 */
package com.welvitor.app.common;

import com.welvitor.app.bean.Entity;
import com.welvitor.app.bean.RequestEntity;

import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数辅助类
 */
public final class ParamHelper {
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * AQuery uses this key to send a map value as the raw POST body instead of as form fields.
	 */
	private static final String POST_ENTITY = "%entity";
	private static final String TAG = "ParamHelper";
	private static final ObjectMapper mapper = new ObjectMapper();
	static {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static Map<String, Object> buildJSONParam(Object object) throws JSONException {
		return buildJSONParam(null, object);
	}

	public static Map<String, Object> buildJSONParam(String url, Object object) throws JSONException {
		String jsonStr = parseObjectAsString(object);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		RequestEntity requestEntity = new RequestEntity(jsonStr);
		requestEntity.setTimestamp(System.currentTimeMillis());
		requestEntity.setMethod(url);
		requestEntity.setSignMethod("DES");
		// With no staff id in the session, the token becomes the string "-1".
		Long staffId = SessionManager.getInstance().getStaffId();
		if (staffId != null) {
			requestEntity.setAppToken(String.valueOf(staffId));
		} else {
			requestEntity.setAppToken(String.valueOf(-1L));
		}
		String requestJson = parseObjectAsString(requestEntity);
		
		
		try {
			StringEntity entity = new StringEntity(requestJson, DEFAULT_ENCODING);
			paramMap.put(POST_ENTITY, entity);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		
		return paramMap;
	}
	
	/**
	 * Maps, Entity subclasses, Lists and Sets are written by Jackson. JSONObject and JSONArray use
	 * toString, and a String is taken as already-serialized JSON. Any other type, including null,
	 * throws IllegalArgumentException, and that error and every serialization error are rethrown
	 * as a JSONException.
	 */
	private static String parseObjectAsString(Object object) throws JSONException {
		String jsonStr = null;
		try {
			if (object instanceof Map<?, ?>) {
				jsonStr = mapper.writeValueAsString(object);
			} else if (object instanceof JSONObject) {
				jsonStr = ((JSONObject) object).toString();
			} else if (object instanceof JSONArray) {
				jsonStr = ((JSONArray) object).toString();
			} else if (object instanceof String) {
				jsonStr = (String) object;
			} else if (object instanceof Entity) {
				jsonStr = mapper.writeValueAsString(object);
			} else if (object instanceof List<?>) {
				jsonStr = mapper.writeValueAsString(object);
			} else if (object instanceof Set<?>) {
				jsonStr = mapper.writeValueAsString(object);
			} else {
				throw new IllegalArgumentException("参数不正确，只支持：String、Map、List、Set、JSONObject、JSONArray和Entity的子类");
			}
		} catch (Exception e) {
			throw new JSONException("JSON格式转换出错");
		}
		return jsonStr;
	}
}
