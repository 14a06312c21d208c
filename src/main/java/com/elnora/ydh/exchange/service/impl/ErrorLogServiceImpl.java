/*
 * Error-log service that forwards each call to ErrorLogDao.
 */
package com.elnora.ydh.exchange.service.impl;

import com.elnora.ydh.exchange.dao.ErrorLogDao;
import com.elnora.ydh.exchange.service.api.IErrorLogService;
import com.elnora.ydh.sdk4j.model.ErrorLog;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("errorLogService")
public class ErrorLogServiceImpl implements IErrorLogService {

	@Resource(name = "errorLogDao")
	private ErrorLogDao errorLogDao;

	@Override
	public void insertErrorLog(ErrorLog errorLog) {
		errorLogDao.insertErrorLog(errorLog);
	}

	@Override
	public void deleteErrorLog(ErrorLog errorLog) {
		errorLogDao.deleteErrorLog(errorLog);
	}

	@Override
	public List<ErrorLog> findErrorLogs(ErrorLog errorLog) {
		// The argument, even null, is passed through, so default handling for a null filter lies
		// in the DAO query.
		return errorLogDao.findErrorLogs(errorLog);
	}
}
