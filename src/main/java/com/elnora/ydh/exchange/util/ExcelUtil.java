/*
 * Exports error logs to an .xls file in the working directory, named with the current timestamp.
 * It limits the query so the title row still fits, gets the error-log service from the application
 * context, writes a title row and one row per log, and returns a status text instead of throwing.
 */
package com.elnora.ydh.exchange.util;

import com.elnora.ydh.exchange.service.api.IErrorLogService;
import com.elnora.ydh.sdk4j.model.ErrorLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * 把错误日志导出为程序所在目录下的 Excel 文件
 */
public class ExcelUtil {

	private static final Log LOG = LogFactory.getLog(ExcelUtil.class);

	private static final String[] TITLES = { "同步类型", "编号", "名称", "说明", "错误码", "错误信息", "日期", "用户名" };

	/**
	 * 导出全部错误日志（最多一张 xls 表能放下的行数），返回界面显示的结果
	 */
	public String excuteExport(ErrorLog param) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		File file = new File(System.getProperty("user.dir"),
				"错误日志_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".xls");
		// EXCEL97 allows 65536 rows; one is kept for the title row, so the count set on param is
		// 65535.
		param.setExportCount(SpreadsheetVersion.EXCEL97.getMaxRows() - 1);
		// Both resources are closed before the catch block runs, so the partly written file can be
		// deleted there.
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			IErrorLogService errorLogService = (IErrorLogService) Context.getInstance().getApplicationContext()
					.getBean("errorLogService");
			List<ErrorLog> logs = errorLogService.findErrorLogs(param);
			Sheet sheet = workbook.createSheet("错误日志");
			Row title = sheet.createRow(0);
			for (int i = 0; i < TITLES.length; i++) {
				title.createCell(i).setCellValue(TITLES[i]);
			}
			for (int i = 0; i < logs.size(); i++) {
				ErrorLog log = logs.get(i);
				// Data rows start at index 1 because row 0 holds the titles.
				Row row = sheet.createRow(i + 1);
				row.createCell(0).setCellValue(log.getSyncType());
				row.createCell(1).setCellValue(log.getCode());
				row.createCell(2).setCellValue(log.getName());
				row.createCell(3).setCellValue(log.getContext());
				row.createCell(4).setCellValue(log.getErrorCode());
				row.createCell(5).setCellValue(log.getErrorMsg());
				// A null creation time gives an empty cell instead of failing in format.
				row.createCell(6).setCellValue(log.getCreateTime() == null ? "" : sdf.format(log.getCreateTime()));
				row.createCell(7).setCellValue(log.getUserName());
			}
			workbook.write(out);
			return "已导出：" + file.getName();
		} catch (Exception e) {
			LOG.error("导出错误日志失败", e);
			file.delete();
			return "导出失败：" + e.getMessage();
		}
	}
}
