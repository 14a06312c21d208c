/*
 * A singleton, created eagerly, that loads seven classpath property files when the class loads and
 * answers key lookups across all of them. Files are searched in load order (user, email, services,
 * fund_account, info, systemSetting, db), and the first file holding a key wins. user and info are
 * read as UTF-8 text, and the others as byte streams in the ISO 8859-1 encoding that Properties
 * uses by default. If an IOException stops loading, the constructor prints it and the later files
 * stay unloaded, so lookups for their keys fall back to defaults.
 */
package com.elnora.ydh.exchange.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class PropertiesConfig {
	
	
	private static PropertiesConfig config = new PropertiesConfig();
	
	/**
	 * One Properties object per file, in load order. The get methods scan this list from front to
	 * back.
	 */
	private List<Properties> varyProperties = new ArrayList<Properties>();
	
	public static PropertiesConfig getInstance(){
		return config;
	}
	
	private PropertiesConfig(){
		try {
			// Runs once, while the static config field is initialised, so the files are read only
			// once for each class loader.
			loadAllProperties();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	
	private void  loadAllProperties() throws IOException{
		loadUserProperties();
		loadEmailProperties();
		loadServiceProperties();
		loadFundAccountProperties();
		loadInfoProperties();
		loadSystemSettingProperties();
		loadDbProperties();
		
	}
	
	private void loadEmailProperties() throws IOException{
		Properties emailProperties = new Properties();
		// Each loader adds its Properties before reading, so the file keeps its place in the
		// search order even when reading throws.
		varyProperties.add(emailProperties);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("email.properties")) {
			emailProperties.load(in);
		}
	}
	
	private void loadDbProperties() throws IOException{
		Properties dbProperties = new Properties();
		varyProperties.add(dbProperties);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("db.properties")) {
			dbProperties.load(in);
		}
	}
	
	
	private Properties loadUserProperties() throws IOException{
		Properties userProperties = new Properties();
		varyProperties.add(userProperties);
		try (Reader in = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("user.properties"), "UTF-8")) {
			userProperties.load(in);
		}
		return userProperties;
	}
	
	private Properties loadServiceProperties() throws IOException{
		Properties serviceProperties = new Properties();
		varyProperties.add(serviceProperties);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("services.properties")) {
			serviceProperties.load(in);
		}
		return serviceProperties;
	}
	
	private Properties loadFundAccountProperties() throws IOException{
		Properties fundProperties = new Properties();
		varyProperties.add(fundProperties);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("fund_account.properties")) {
			fundProperties.load(in);
		}
		return fundProperties;
	}
	
	private void loadInfoProperties() throws IOException{
		Properties infoProperties = new Properties();
		varyProperties.add(infoProperties);
		
		try (Reader in = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("info.properties"), "UTF-8")) {
			infoProperties.load(in);
		}
	}
	
	private Properties loadSystemSettingProperties() throws IOException{
		Properties settingProperties = new Properties();
		varyProperties.add(settingProperties);
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("systemSetting.properties")) {
			settingProperties.load(in);
		}
		return settingProperties;
	}
	
	/**
	 * A key missing from every file returns defaultValue.
	 */
	public String get(String key,String defaultValue){
		
		Iterator<Properties> iterator = varyProperties.iterator();
		while(iterator.hasNext()){
			Properties properties = iterator.next();
			if(properties.get(key)!=null){
				// Reached only for the first file holding the key, so any later file with the same
				// key is never consulted.
				return properties.getProperty(key, defaultValue);
			}
		}
		return defaultValue;
	}
	
	/**
	 * Uses the same search as above, but returns an empty string rather than null when no file
	 * holds the key.
	 */
	public String get(String key){
		
		Iterator<Properties> iterator = varyProperties.iterator();
		while(iterator.hasNext()){
			Properties properties = iterator.next();
			if(properties.get(key)!=null){
				return properties.getProperty(key);
			}
		}
		return "";
	}
	
	/**
	 * Merges the keys of all files into a new set, so a key found in several files appears only
	 * once.
	 */
	public Set<Object> getKeySet() {
		Set<Object> returnKeySet = new HashSet<Object>();
		for(Properties properties:varyProperties){
			Set<Object> keySet = properties.keySet();
			returnKeySet.addAll(keySet);
		}
		
		return returnKeySet;
	}
}
