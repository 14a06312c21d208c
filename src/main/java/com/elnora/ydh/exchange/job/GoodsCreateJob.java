/*
 * Sends goods that are new locally to the remote service and writes the created goods back to the
 * local store. jobDetail loads the new goods into the shared goodses list and narrows it with a
 * code-format check and a duplicate/length check; each rejected item is flagged -2 and logged. It
 * then makes sure each remaining unit name exists remotely, applies the unit and type policies,
 * creates each goods remotely and saves the returned goods locally. The unit and type lists are
 * fetched once and cached in storeCollector, and the SDK clients need the token from beforeExecute
 * before any remote call.
 */
package com.elnora.ydh.exchange.job;

import com.elnora.ydh.exchange.policy.GoodsCodePolicy;
import com.elnora.ydh.exchange.policy.GoodsTypePolicy;
import com.elnora.ydh.exchange.policy.GoodsUnitPolicy;
import com.elnora.ydh.exchange.service.api.IGoodsService;
import com.elnora.ydh.exchange.store.BaseStore;
import com.elnora.ydh.exchange.store.GoodsTypeStoreFactory;
import com.elnora.ydh.exchange.store.GoodsUnitStoreFactory;
import com.elnora.ydh.exchange.util.ErrorCode;
import com.elnora.ydh.sdk4j.GoodsService;
import com.elnora.ydh.sdk4j.GoodsTypeService;
import com.elnora.ydh.sdk4j.GoodsUnitService;
import com.elnora.ydh.sdk4j.exception.YDHException;
import com.elnora.ydh.sdk4j.model.ErrorLog;
import com.elnora.ydh.sdk4j.model.Goods;
import com.elnora.ydh.sdk4j.model.GoodsType;
import com.elnora.ydh.sdk4j.model.GoodsUnit;
import com.elnora.ydh.sdk4j.model.SyncRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class GoodsCreateJob extends AbstractJob {
	private final String ERROR_PREFIX = "创建新的商品失败.";
	private final String NO_EXIST_GOODS_PROMPT = "无新增商品可以同步"; 
	private final String EXIST_GOODS_PROMPT = "同步开始，同步商品数据到易订货" ;
	private final String INITLIZE_SYNCHRONIZED_PROMPT = "初始化同步器，同步新增商品到易订货";
	private final String END_SYNCHRONIZED_PROMPT = "同步结束，已经同步商品到易订货";
		
	/**
	 * The SDK clients are created here without a token; setToken in beforeExecute supplies it
	 * before jobDetail runs.
	 */
	public GoodsCreateJob(){
		goodsService = new GoodsService();
		goodsUnitService = new GoodsUnitService();
		goodsTypeService = new GoodsTypeService();
	}
	
	public GoodsUnitPolicy getUnitPolicy() {
		return unitPolicy;
	}

	public void setUnitPolicy(GoodsUnitPolicy unitPolicy) {
		this.unitPolicy = unitPolicy;
	}

	public GoodsTypePolicy getTypePolicy() {
		return typePolicy;
	}

	public void setTypePolicy(GoodsTypePolicy typePolicy) {
		this.typePolicy = typePolicy;
	}

	public GoodsCodePolicy getCodePolicy() {
		return codePolicy;
	}

	public void setCodePolicy(GoodsCodePolicy codePolicy) {
		this.codePolicy = codePolicy;
	}
	
	
	public IGoodsService getIgoodsService() {
		return igoodsService;
	}

	public void setIgoodsService(IGoodsService igoodsService) {
		this.igoodsService = igoodsService;
	}

	public GoodsService getGoodsService() {
		return goodsService;
	}

	public void setGoodsService(GoodsService goodsService) {
		this.goodsService = goodsService;
	}

	public GoodsUnitService getGoodsUnitService() {
		return goodsUnitService;
	}

	public void setGoodsUnitService(GoodsUnitService goodsUnitService) {
		this.goodsUnitService = goodsUnitService;
	}

	public GoodsTypeService getGoodsTypeService() {
		return goodsTypeService;
	}

	public void setGoodsTypeService(GoodsTypeService goodsTypeService) {
		this.goodsTypeService = goodsTypeService;
	}

	private GoodsService goodsService;
	private GoodsUnitService goodsUnitService;
	private GoodsTypeService goodsTypeService;
	private IGoodsService igoodsService;
	
	/**
	 * The code policy splits goods into keyed lists; the unit and type policies adjust each goods
	 * against the cached remote unit and type lists.
	 */
	private GoodsUnitPolicy unitPolicy;
	private GoodsTypePolicy typePolicy;
	private GoodsCodePolicy codePolicy;
	
	/**
	 * Working list shared by every step. findNewGoodses replaces it and so does each check, so
	 * later steps see only the goods that passed; it stays null until loaded.
	 */
	private List<Goods> goodses = null;

	/**
	 * Order matters here. Code format is checked before duplicates, so the duplicate check sees
	 * only well-formed codes. Units are created remotely before the unit policy reads the cached
	 * unit list. totalCount is taken after filtering, so rejected goods are not counted.
	 * successCount is the number created remotely and is set before the local save, so a local
	 * save failure does not lower it.
	 */
	@Override
	@Transactional(readOnly=false,propagation=Propagation.REQUIRED)
	protected void jobDetail() throws Exception {
		this.findNewGoodses();
		
		//如果没有可以同步的数据，则返回 
		if(this.goodsesIsNotExist()){
			this.notExistError();
			notifySynchroinzedCount();
			return;
		}
		checkGoodsCode();
		checkGoodsDuplicate();
		
		this.checkGoodsUnit();
		notifySynchroinzedCount();
		
		setTotalCount();
		executeUnitPolicyToGoodses();
		executeTypePolicyToGoodses();
		List<Goods> returnNewedGoodses = uploadNewGoodses();
		setSuccessCount(returnNewedGoodses.size());
		saveUploadedGoodses(returnNewedGoodses);
	 
	}

	/**
	 * 查询新增的商品
	 */
	private void findNewGoodses(){
		// A failed query is logged and recorded, not rethrown, so goodses is left unchanged; if it
		// is still null, jobDetail ends in the no-data branch.
		try{
			goodses = igoodsService.findNewGoodses();
		} catch (Exception e) {
			logger.error(new StringBuilder(" 账号：")
					.append(currentAccount.getRealName()).append("商品查询失败:")
					.append(e.getMessage()).toString());
			errorLogService.insertErrorLog(new ErrorLog(
					ErrorLog.SYNC_GOODS, "queryError", "商品查询失败", "商品查询失败",
					currentAccount.getRealName()));
		}	
	}
	
	/**
	 * 执行存储过程
	 */
	private void executeProcedure(){
		igoodsService.executeProcedure();
	}
	
	@Override
	protected void setTotalCount() {

		totalCount = goodses.size();
	}
	
	protected void setSuccessCount(int count){
		successCount = count;
	}

	private boolean goodsesIsNotExist(){
		// Returns true both for a null list (query failed) and for an empty one, through
		// synchroinzedCount.
		if(goodses == null || this.synchroinzedCount() == 0){
			return true;
		}
		return false;
	}

	/**
	 * 将所有同步的商品执行子单位推算策略
	 * @throws YDHException 
	 */
	private void executeUnitPolicyToGoodses() throws YDHException {
		// getGoodsUnits is called for each goods but goes to the remote list only while the cache
		// is empty; after checkGoodsUnit the cache also holds the units created there.
		for(Goods goods : goodses){
			unitPolicy.execute(goods,this.getGoodsUnits());
		}
	}

	/**
	 * 将所有同步的商品执行自身的商品类型策略，
	 * @throws YDHException 
	 */
	private void executeTypePolicyToGoodses() throws YDHException {
		for(Goods goods : goodses){
			typePolicy.execute(goods,this.getGoodsType());
		}
	}

	
	/**
	 * 执行同步新增商品动作，逐个创建商品，返回创建成功的商品。
	 * 
	 * @throws YDHException
	 */
	private List<Goods> uploadNewGoodses() throws YDHException {

		List<Goods> returnNewedGoodses = new ArrayList<Goods>();
		// Returns an empty list rather than null, so setSuccessCount gets 0.
		if(goodses == null || goodses.size() <= 0 ){
			return returnNewedGoodses;
		}
		
		for (Goods goods : goodses) {
			// 清理无效参数
			if(StringUtils.isBlank(goods.getMulspec1Value())){
				goods.setMulspec1Name(null);
			}
			// Each goods is created on its own; a failure yields null and is left out, so one bad
			// item does not stop the rest.
			Goods returnNewedGoods = createNewGoods(goods);
			if(returnNewedGoods != null){
				returnNewedGoodses.add(returnNewedGoods);
			}
		}
		return returnNewedGoodses;
	}
	
	/**
	 * 创建新的商品
	 * @param goods
	 * @return 创建成功的商品，失败时为null
	 */
	private Goods createNewGoods(Goods goods){
		Goods returnNewedGoods = null;
		try {
			returnNewedGoods = goodsService
					.createGoods(goods);
		} catch (Exception e) {
			// Upload failures are flagged -1 locally, apart from the -2 used for validation
			// rejections, and logged with C1011.
			igoodsService.updateGoodsFlag(goods, "-1");
			error(goods, e.getMessage(), ErrorCode.C1011);
		}
		return returnNewedGoods;
	}
	
	/**
	 * 检测商品编码格式
	 */
	private void checkGoodsCode(){
		// The policy returns lists keyed "error" and "success"; goodses becomes the "success"
		// list, so any goods the policy does not place there leave this run.
		Map<String, List<Goods>> goodsesMap = codePolicy
				.checkCodeFormat(goodses);
		List<Goods> errorGoods = goodsesMap.get("error");
		if(errorGoods != null && errorGoods.size() > 0 ){
			for(Goods goods : errorGoods){
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1004.getMessage(), ErrorCode.C1004);
			}
		}		
		goodses = goodsesMap.get("success");
	}
	
	/**
	 * 检测商品的编码和名称是否重复，以及名称和规格的长度
	 */
	private void checkGoodsDuplicate(){
		// Keys read here are codeDuplicate, nameDuplicate, nameLengthError, mulspecLengthError and
		// success. Each failure list gets flag -2 and its own error code, and only the success
		// list goes on.
		Map<String, List<Goods>> goodsesMap = codePolicy
				.checkGoodsDuplicate(goodses);
		List<Goods> codeDuplicateList = goodsesMap.get("codeDuplicate");
		List<Goods> nameDuplicateList = goodsesMap.get("nameDuplicate");
		List<Goods> nameLengthErrorList = goodsesMap.get("nameLengthError");
		List<Goods> mulspecLengthErrorList = goodsesMap.get("mulspecLengthError");
		if(codeDuplicateList != null && codeDuplicateList.size() > 0 ){
			for(Goods goods : codeDuplicateList){
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1003.getMessage(), ErrorCode.C1003);
			}
		}
		if(nameDuplicateList != null && nameDuplicateList.size() > 0 ){
			for(Goods goods : nameDuplicateList){
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1001.getMessage(), ErrorCode.C1001);
			}
		}	
		if(nameLengthErrorList != null && nameLengthErrorList.size() > 0 ){
			for(Goods goods : nameLengthErrorList){
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1002.getMessage(), ErrorCode.C1002);
			}
		}	
		if(mulspecLengthErrorList != null && mulspecLengthErrorList.size() > 0 ){
			for(Goods goods : mulspecLengthErrorList){ 
				igoodsService.updateGoodsFlag(goods, "-2");
				error(goods, ErrorCode.C1006.getMessage(), ErrorCode.C1006);
			}
		}	
		
		goodses = goodsesMap.get("success");
	}	
	
	/**
	 * 将新建的商品保存到本地数据库并更新同步状态，删除对应的错误日志
	 * @param returnNewedGoodses
	 */
	private void saveUploadedGoodses(List<Goods> returnNewedGoodses){
		for(Goods returnNewedGoods : returnNewedGoodses){
			if (returnNewedGoods != null) {
				// Each goods is saved in its own try in this order: insert, mark sync state, then
				// delete the error log by code. An earlier error for this code is cleared only
				// after the local save succeeds; an exception logs C1011 and moves on.
				try {
					igoodsService.insertReturnedGoods(returnNewedGoods);
					igoodsService.modifySyncState(returnNewedGoods);
					errorLogService
					.deleteErrorLog(new ErrorLog(returnNewedGoods.getCode()));
				} catch (Exception e) {
					error(returnNewedGoods, e.getMessage(), ErrorCode.C1011);
				}
			}
		}
	}
	
	/**
	 * 检测本地商品单位的参数和易订货的单位列表是否存在商品单位，不存在就在易订货端创建商品单位。
	 * @throws YDHException
	 */
	public void checkGoodsUnit() throws YDHException {
		// The list of existing unit names is rebuilt for each goods from the cache. A new unit is
		// appended to the cached list, so two goods with the same new unit create it only once.
		for (Goods goods : goodses) {
			//进行转换成大写字母
			String unitName = goods.getProductUnitName().trim();
			// Only names made solely of Latin letters are upper-cased: " kg " becomes "KG", while
			// a name with digits or other characters stays as trimmed.
			if (Pattern.matches("^[a-zA-Z]+$", unitName)) {
				unitName = unitName.toUpperCase();
			}

			List<GoodsUnit> list = getGoodsUnits();
			List<String> existUnitNames = new ArrayList<>();
			if (list != null && list.size() > 0) {
				for (GoodsUnit unit : list) {
					existUnitNames.add(unit.getName());
				}
			}
			if (!existUnitNames.contains(unitName)) {
				GoodsUnit newUnit = goodsUnitService.createGoodsUnit(unitName);
				// The store exists here because getGoodsUnits, called just above, created or
				// filled it.
				BaseStore<GoodsUnit, List<GoodsUnit>> goodsUnitStote = storeCollector.get(GoodsUnit.class);
				List<GoodsUnit> goodsUnits = goodsUnitStote.get();
				goodsUnits.add(newUnit);
				goodsUnitStote.store(GoodsUnit.class, goodsUnits, List.class);
				// The new id is set only for units created here; goods whose unit already exists
				// keep their current unit id.
				goods.setProductUnitId(newUnit.getId());
			}
		}
	}
	
	@Override
	protected int synchroinzedCount() {
		return goodses == null ? 0 : goodses.size();
	}



	
	/**
	 * 取得商品类别数据(从缓存)
	 * 
	 * @throws YDHException
	 */
	private List<GoodsType> getGoodsType() throws YDHException {
		// Registers a goods-type store on first use and fills it from the remote list while it is
		// empty; later calls return the cached list without a remote call.
		BaseStore<GoodsType, List<GoodsType>> goodsTypeStote = null;
		if (storeCollector.get(GoodsType.class) == null) {
			goodsTypeStote = new GoodsTypeStoreFactory<GoodsType, List<GoodsType>>()
					.newBaseStore();
			storeCollector.put(GoodsType.class, goodsTypeStote);
		}
		goodsTypeStote = storeCollector.get(GoodsType.class);
		List<GoodsType> goodsTypes = goodsTypeStote.get();
		if (goodsTypes == null) {
			goodsTypes = goodsTypeService.getGoodsTypeList();
			goodsTypeStote.store(GoodsType.class, goodsTypes, List.class);
		}
		return goodsTypes;
	}

	/**
	 * Same lazy store-and-fill as getGoodsType, for units; checkGoodsUnit appends to the list this
	 * returns.
	 */
	private List<GoodsUnit> getGoodsUnits() throws YDHException {
		BaseStore<GoodsUnit, List<GoodsUnit>> goodsUnitStote = null;

		if (storeCollector.get(GoodsUnit.class) == null) {
			goodsUnitStote = new GoodsUnitStoreFactory<GoodsUnit, List<GoodsUnit>>()
					.newBaseStore();
			storeCollector.put(GoodsUnit.class, goodsUnitStote);
		}

		goodsUnitStote = storeCollector.get(GoodsUnit.class);
		List<GoodsUnit> goodsUnits = goodsUnitStote.get();
		if (goodsUnits == null) {
			goodsUnits = goodsUnitService.getGoodsUnitList();
			goodsUnitStote.store(GoodsUnit.class, goodsUnits, List.class);
		}
		return goodsUnits;
	}

	@Override
	protected void beforeExecute() throws Exception {
		// The token must reach all three SDK clients before jobDetail makes a remote call.
		setToken();
		notifyInitlized(true);
	}

	private void setToken(){
		goodsService.setToken(token);
		goodsUnitService.setToken(token);
		goodsTypeService.setToken(token);
	}
	@Override
	protected void afterExecute() throws Exception {
		notifyInitProcessWhenEnd();
	}
	
	
	/**
	 * Records an error log carrying the code and message of errorCode, then writes a log line with
	 * the account, goods code and name.
	 */
	private void error(Goods goods, String errorReason, ErrorCode errorCode) {
		errorLogService.insertErrorLog(new ErrorLog(ErrorLog.SYNC_GOODS, goods
				.getCode(), goods.getName(), errorReason, currentAccount
				.getRealName(), errorCode.getCode(), errorCode
				.getMessage()));
		logger.error(new StringBuilder(" 账号：")
				.append(currentAccount.getRealName()).append(ERROR_PREFIX)
				.append(goods.getCode()) 
				.append(",").append(goods.getName()).append(":")
				.append(errorReason).toString());
	}
	
	@Override
	protected String get_NO_EXIST_PROMPT() {
		return NO_EXIST_GOODS_PROMPT;
	}

	@Override
	protected String get_EXIST_PROMPT() {
		return EXIST_GOODS_PROMPT;
	}

	@Override
	protected String get_INITLIZE_PROMPT() {
		return INITLIZE_SYNCHRONIZED_PROMPT;
	}

	@Override
	protected String get_END_PROMPT() {
		return END_SYNCHRONIZED_PROMPT;
	}

	@Override
	protected void setModuleId() {
		syncRecord.setModuleId(SyncRecord.SYNC_GOODS);
	}

}
