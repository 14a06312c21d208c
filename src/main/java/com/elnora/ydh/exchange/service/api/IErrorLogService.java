package com.elnora.ydh.exchange.service.api;

import com.elnora.ydh.sdk4j.model.ErrorLog;

import java.util.List;

/**
 * 同步错误日志
 */
public interface IErrorLogService {

	void insertErrorLog(ErrorLog errorLog);

	/**
	 * 按编码删除该编码的全部错误日志
	 */
	void deleteErrorLog(ErrorLog errorLog);

	/**
	 * 新的在前，最多 errorLog.getExportCount() 条；errorLog 为 null 时按默认值
	 */
	List<ErrorLog> findErrorLogs(ErrorLog errorLog);
}
