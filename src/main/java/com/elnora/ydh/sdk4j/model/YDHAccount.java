/*
 * Holds one account's login details for the service (user name, password, client ID and client
 * secret) together with database connection settings (URL, driver class name, user name and
 * password) as mutable properties. The fields are private and reached through getters and setters
 * that do no checks, so any value, including null, is stored and returned exactly as given.
 */
package com.elnora.ydh.sdk4j.model;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class YDHAccount extends BaseUser {

    /**
     * Fixed version ID for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = 7988217098789431371L;

    /**
     * One logger shared by all instances; nothing in this class writes to it, and getLog only
     * hands it out.
     */
    private static final Log LOG = LogFactory.getLog(YDHAccount.class);

    /**
     * 用户名
     */
    private String ydhUserName;

    /**
     * 密码
     */
    private String ydhPassword;

    /**
     * 客户端ID
     */
    private String ydhClientId;

    /**
     * 客户端密钥
     */
    private String ydhClientSecret;

    /**
     * 数据库链接URL
     */
    private String dbURL;
    /**
     * 数据库DriverClass信息
     */
    private String dbDriverClass;
    /**
     * 数据库用户明
     */
    private String dbUsername;
    /**
     * 数据库密码
     */
    private String dbPassword;

    public String getYdhUserName() {
        return ydhUserName;
    }

    public void setYdhUserName(String ydhUserName) {
        this.ydhUserName = ydhUserName;
    }

    public String getYdhPassword() {
        return ydhPassword;
    }

    public void setYdhPassword(String ydhPassword) {
        this.ydhPassword = ydhPassword;
    }

    public String getYdhClientId() {
        return ydhClientId;
    }

    public void setYdhClientId(String ydhClientId) {
        this.ydhClientId = ydhClientId;
    }

    public String getYdhClientSecret() {
        return ydhClientSecret;
    }

    public void setYdhClientSecret(String ydhClientSecret) {
        this.ydhClientSecret = ydhClientSecret;
    }

    public String getDbURL() {
        return dbURL;
    }

    /**
     * The URL is not parsed or validated here; it is kept exactly as set.
     */
    public void setDbURL(String dbURL) {
        this.dbURL = dbURL;
    }

    public String getDbDriverClass() {
        return dbDriverClass;
    }

    public void setDbDriverClass(String dbDriverClass) {
        this.dbDriverClass = dbDriverClass;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    /**
     * Static, so callers can reach the class logger without an instance.
     */
    public static Log getLog() {
        return LOG;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }
}
