/*
 * Pushes locally changed goods to the remote goods service, then marks the ones that were uploaded
 * as synced. One list of goods is fetched and then narrowed step by step. Goods with bad codes,
 * duplicates or overlong fields are flagged "-2" and logged. Goods whose upload throws are also
 * dropped, so only goods that were sent successfully get their sync state changed. beforeExecute
 * must run first, because it passes the token to the remote client.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.GoodsCodePolicy;
import com.elnora.ydh.exchange.service.api.IGoodsService;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.GoodsService;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateGoodsJob extends AbstractJob {

	/**
	 * The remote client is created in the constructor and receives its token in beforeExecute.
	 */
	private GoodsService goodsService;
	private IGoodsService igoodsService;
	/**
	 * This list is replaced by each filter step. Whatever is left at the end is what
	 * modifyUpdatedGoodsesState marks.
	 */
	private List<Goods> goodses = null;
	private GoodsCodePolicy codePolicy;

	public IGoodsService getIgoodsService() {
		return igoodsService;
	}

	public void setIgoodsService(IGoodsService igoodsService) {
		this.igoodsService = igoodsService;
	}

	public UpdateGoodsJob() {
		goodsService = new GoodsService();
	}

	@Override
	protected void jobDetail() throws Exception {
		// Order matters: fetch, stop if empty, drop bad codes, drop duplicates, report the count,
		// upload, then mark the sync state of the goods that were updated.
		findUpdatedGoodses();
		// When nothing was found, this reports the empty case and a count of 0, and nothing is
		// uploaded.
		if (goodsesIsNotExist()) {
			notExistError();
			notifySynchroinzedCount();
			return;
		}
		checkGoodsCode();
		checkGoodsDuplicate();
		notifySynchroinzedCount();
		setTotalCount();
		uploadUpdatedGoodses();
		modifyUpdatedGoodsesState();
	}

	private void modifyUpdatedGoodsesState() {
		if (goodses == null || goodses.size() <= 0) {
			return;
		}
		for (Goods goods : goodses) {
			igoodsService.modifySyncState(goods);
		}
	}

	private boolean goodsesIsNotExist() {
		if (goodses == null) {
			return true;
		}
		// Goes through synchroinzedCount, so an empty list is treated the same as a null one.
		if (this.synchroinzedCount() == 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void setTotalCount() {
		// Counted after filtering. For example, 10 fetched goods with 2 bad codes and 1 duplicate
		// give a total of 7.
		totalCount = goodses.size();
	}

	private void findUpdatedGoodses() {
		goodses = igoodsService.findUpdatedGoodses();
	}

	@Override
	protected int synchroinzedCount() {
		return goodses == null ? 0 : goodses.size();
	}

	private void uploadUpdatedGoodses() {
		List<Goods> failedGoodses = new ArrayList<Goods>();
		for (Goods goods : goodses) {
			try {
				// The remote record is read first so the update keeps the remote market price. Any
				// exception logs C1011 and moves on to the next goods; that goods keeps its state.
				Goods fGoods = goodsService.getGoodsById(goods.getId());
				goods.setMarketPrice(fGoods.getMarketPrice());
				goodsService.updateGoods(goods);
				// A successful upload clears any earlier error log kept under this goods code.
				errorLogService.deleteErrorLog(new ErrorLog(goods.getCode()));
				successCount++;
			} catch (Exception e) {
				error(goods, e.getMessage(), ErrorCode.C1011);
				failedGoodses.add(goods);
			}
		}
		// 更新失败的商品不标记同步状态，下次再传
		goodses.removeAll(failedGoodses);
	}

	private void checkGoodsCode() {
		// The policy splits the goods into "error" and "success" lists. Only the "success" list
		// continues.
		Map<String, List<Goods>> goodsesMap = codePolicy.checkCodeFormat(goodses);
		List<Goods> errorGoods = goodsesMap.get("error");
		if (errorGoods != null && errorGoods.size() > 0) {
			for (Goods goods : errorGoods) {
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1004.getMessage(), ErrorCode.C1004);
			}
		}
		goodses = goodsesMap.get("success");
	}

	private void checkGoodsDuplicate() {
		Map<String, List<Goods>> goodsesMap = codePolicy
				.checkGoodsDuplicate(goodses);
		// There are four rejection lists. Each rejected goods is flagged "-2" and logged with its
		// own code: C1003 for a duplicate code, C1001 for a duplicate name, C1002 for name length
		// and C1006 for mulspec length.
		List<Goods> codeDuplicateList = goodsesMap.get("codeDuplicate");
		List<Goods> nameDuplicateList = goodsesMap.get("nameDuplicate");
		List<Goods> nameLengthErrorList = goodsesMap.get("nameLengthError");
		List<Goods> mulspecLengthErrorList = goodsesMap
				.get("mulspecLengthError");
		if (codeDuplicateList != null && codeDuplicateList.size() > 0) {
			for (Goods goods : codeDuplicateList) {
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1003.getMessage(), ErrorCode.C1003);
			}
		}

		if (nameDuplicateList != null && nameDuplicateList.size() > 0) {
			for (Goods goods : nameDuplicateList) {
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1001.getMessage(), ErrorCode.C1001);
			}
		}

		if (nameLengthErrorList != null && nameLengthErrorList.size() > 0) {
			for (Goods goods : nameLengthErrorList) {
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1002.getMessage(), ErrorCode.C1002);
			}
		}

		if (mulspecLengthErrorList != null && mulspecLengthErrorList.size() > 0) {
			for (Goods goods : mulspecLengthErrorList) {
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1006.getMessage(), ErrorCode.C1006);
			}
		}
		// Only goods the policy returns under "success" go on to upload.
		goodses = goodsesMap.get("success");
	}

	@Override
	protected void beforeExecute() throws Exception {
		// The token has to be on the client before jobDetail calls getGoodsById or updateGoods.
		setToken();
		notifyInitlized(true);
	}

	private void setToken() {
		goodsService.setToken(token);
	}

	public GoodsCodePolicy getCodePolicy() {
		return codePolicy;
	}

	public void setCodePolicy(GoodsCodePolicy codePolicy) {
		this.codePolicy = codePolicy;
	}

	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}

	/**
	 * Writes a persistent error log entry and a log line under the current account's real name, so
	 * currentAccount must be set.
	 */
	private void error(Goods goods, String errorReason, ErrorCode errorCode) {
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_GOODS, goods.getCode(),
				goods.getName(), errorReason, currentAccount.getRealName(),
				errorCode.getCode(), errorCode.getMessage()));
		logger.error(new StringBuilder(" 账号：")
				.append(currentAccount.getRealName()).append("商品修改失败")
				.append(goods.getCode()).append(",").append(goods.getName())
				.append(":").append(errorReason).toString());
	}

	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_PROMPT;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_PROMPT;
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return INITLIZE_SYNCHRONIZED_PROMPT;
	}

	@Override
	protected String get_END_PROMPT() {
		return END_SYNCHRONIZED_PROMPT;
	}

	/**
	 * These prompt texts are returned through the get_ overrides for the base job to show.
	 */
	private final String NO_EXIST_PROMPT = "无修改商品可以同步";
	private final String EXIST_PROMPT = "同步开始，同步修改商品数据到易订货";
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步修改商品到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，同步修改商品到易订货";

	@Override
	protected void setModuleId() {
		// Tags the sync record with the goods module.
		syncRecord.setModuleId(SyncRecord.SYNC_GOODS);
	}
}
