package com.elnora.ydh.exchange.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * An eagerly created singleton that merges several classpath properties files.
 */
public class PropertiesConfig {
	
	
	private static PropertiesConfig config = new PropertiesConfig();
	
	private List<Properties> varyProperties = new ArrayList<Properties>();
	
	public static PropertiesConfig getInstance(){
		return config;
	}
	
	/**
	 * A load failure is only printed. Files loaded before it stay usable, and the remaining files
	 * are not loaded.
	 */
	private PropertiesConfig(){
		try {
			loadUserPropertiesAndEmailProperties();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * The load order is the lookup priority: get returns the value from the first file holding the
	 * key, so user.properties wins over the others.
	 */
	private void  loadUserPropertiesAndEmailProperties() throws IOException{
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
		// Each Properties is added before loading, so a failed load leaves an empty entry in the
		// list.
		varyProperties.add(emailProperties);
		emailProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("email.properties"));
	}
	
	private void loadDbProperties() throws IOException{
		Properties dbProperties = new Properties();
		varyProperties.add(dbProperties);
		dbProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("db.properties"));
	}
	
	
	private Properties loadUserProperties() throws IOException{
		Properties userProperties = new Properties();
		varyProperties.add(userProperties);
		// user and info are read as UTF-8; the other files use the ISO-8859-1 default of
		// Properties.load(InputStream).
		userProperties.load(new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("user.properties"), "UTF-8")); 
		return userProperties;
	}
	
	private Properties loadServiceProperties() throws IOException{
		Properties serviceProperties = new Properties();
		varyProperties.add(serviceProperties);
		serviceProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("services.properties"));	
		return serviceProperties;
	}
	
	private Properties loadFundAccountProperties() throws IOException{
		Properties fundProperties = new Properties();
		varyProperties.add(fundProperties);
		fundProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("fund_account.properties"));	
		return fundProperties;
	}
	
	private void loadInfoProperties() throws IOException{
		Properties infoProperties = new Properties();
		varyProperties.add(infoProperties);
		
		infoProperties.load(new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("info.properties"), "UTF-8")); 
	}
	
	private Properties loadSystemSettingProperties() throws IOException{
		Properties settingProperties = new Properties();
		varyProperties.add(settingProperties);
		settingProperties.load(Thread.currentThread().getContextClassLoader().getResourceAsStream("systemSetting.properties"));	
		return settingProperties;
	}
	
	/**
	 * defaultValue only matters once some file contains the key; a key missing from every file
	 * returns "", not defaultValue.
	 */
	public String get(String key,String defaultValue){
		
		Iterator<Properties> iterator = varyProperties.iterator();
		while(iterator.hasNext()){
			Properties properties = iterator.next();
			if(properties.get(key)!=null){
				return properties.getProperty(key, defaultValue);
			}
		}
		return "";
	}
	
	/**
	 * A key missing from every file returns "", never null.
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
	 * Returns the union of keys across all files; duplicates collapse, so this does not show which
	 * file supplies a value.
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
