/*
 * Turns a response into model objects by reflectively calling the model class's public JSONObject
 * constructor on each array element. constructWapper reads a wrapping object with an "items" array
 * and paging counts, and constructWapperList reads a bare top-level array.
 */
package com.elnora.ydh.sdk4j.model;

import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemWapperFactory<E> {
	public ItemWapper<E> constructWapper(Class<E> clazz,Response res) throws YDHException{
		JSONObject json = res.asJSONObject();
		try {
			JSONArray  itemArray = json.getJSONArray("items");
			int size = itemArray.length();
			List<E> items = new ArrayList<E>(size);
			for (int i=0;i<size;i++){
				// If the class has no public (JSONObject) constructor, or that constructor throws,
				// the generic catch wraps the error in a new YDHException.
				items.add(clazz.getConstructor(JSONObject.class).newInstance(itemArray.getJSONObject(i)));
			}
			// Paging keys are optional and default to 0. For example,
			// {"items":[{..},{..}],"totalCount":45,"pageSize":20} gives two items, with
			// currentPage 0 and totalPage 0.
			long totalCount = json.optLong("totalCount");
			long totalPage = json.optLong("totalPage");
			int currentPage  = json.optInt("currentPage");
			int pageSize = json.optInt("pageSize");
			// ItemWapper takes pageSize before currentPage and the totals last, which differs from
			// the read order above.
			return new ItemWapper<E>(items,pageSize,currentPage,totalCount,totalPage);
		} catch (JSONException jsone) {
			throw new YDHException(jsone);
		} catch (Exception e){
			throw new YDHException(e);
		}
	}

	public List<E> constructWapperList(Class<E> clazz,Response res) throws YDHException{
		try {
			JSONArray  itemArray = res.asJSONArray();
			int size = itemArray.length();
			List<E> items = new ArrayList<E>(size);
			for (int i=0;i<size;i++){
				items.add(clazz.getConstructor(JSONObject.class).newInstance(itemArray.getJSONObject(i)));
			}
			return items;
		} catch (JSONException jsone) {
			throw new YDHException(jsone);
		} catch (Exception e){
			throw new YDHException(e);
		}
	}
	
}
