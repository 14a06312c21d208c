-- 易订货同步中间库（MariaDB / MySQL，utf8mb4），首次启动时由 SqlScriptExecutor 执行
-- 可重复执行：表用 IF NOT EXISTS，过程先 DROP IF EXISTS 再建
-- ScriptRunner 规则：以";"结尾的行结束一条语句；注释只能单独成行；过程体只有一条语句，不用 DELIMITER
-- 状态约定：syncState 0未同步 1已同步；existedStatus 1易订货已存在；modified 1同步后ERP有修改；
-- flag 0正常 -1上传失败 -2校验未通过（置标记时记下syncTime，ERP此后再修改才重新同步）

-- 商品（ERP写入，列见 GoodsTableColumns）
CREATE TABLE IF NOT EXISTS ydh_goods (
	id VARCHAR(64),
	code VARCHAR(64) NOT NULL,
	barcode VARCHAR(64),
	name VARCHAR(200),
	marketPrice DECIMAL(18,4),
	productUnitName VARCHAR(50),
	mulspec1Name VARCHAR(50),
	mulspec1Value VARCHAR(100),
	property1 VARCHAR(200),
	property2 VARCHAR(200),
	property3 VARCHAR(200),
	property4 VARCHAR(200),
	property5 VARCHAR(200),
	spec VARCHAR(200),
	productTypeName VARCHAR(100),
	syncState CHAR(1) NOT NULL DEFAULT '0',
	existedStatus CHAR(1) NOT NULL DEFAULT '0',
	modified CHAR(1) NOT NULL DEFAULT '0',
	flag VARCHAR(4) NOT NULL DEFAULT '0',
	modifyTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	syncTime DATETIME,
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 易订货返回的商品（新建后的和已存在的），id 为易订货商品ID
CREATE TABLE IF NOT EXISTS ydh_goods_returned (
	id BIGINT,
	code VARCHAR(64) NOT NULL,
	name VARCHAR(200),
	barcode VARCHAR(64),
	productUnitName VARCHAR(50),
	marketPrice DECIMAL(18,4),
	createTime DATETIME,
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 客户（ERP写入，列见 CustomerTableColumns）
CREATE TABLE IF NOT EXISTS ydh_customer (
	id VARCHAR(64),
	code VARCHAR(64) NOT NULL,
	name VARCHAR(200),
	contactor VARCHAR(100),
	address VARCHAR(500),
	phone VARCHAR(50),
	mobile VARCHAR(50),
	email VARCHAR(100),
	customerTypeName VARCHAR(100),
	syncState CHAR(1) NOT NULL DEFAULT '0',
	existedStatus CHAR(1) NOT NULL DEFAULT '0',
	modified CHAR(1) NOT NULL DEFAULT '0',
	flag VARCHAR(4) NOT NULL DEFAULT '0',
	modifyTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	syncTime DATETIME,
	PRIMARY KEY (code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 易订货返回的客户，id 为易订货客户ID
CREATE TABLE IF NOT EXISTS ydh_customer_returned (
	id BIGINT,
	code VARCHAR(64) NOT NULL,
	name VARCHAR(200),
	phone VARCHAR(50),
	customerStatus VARCHAR(8),
	createTime DATETIME,
	PRIMARY KEY (code),
	KEY idx_customer_returned_name (name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 订单（从易订货拉取，列取 OrderTableColumns 的一部分）
CREATE TABLE IF NOT EXISTS ydh_order (
	id BIGINT,
	orderNum VARCHAR(64) NOT NULL,
	type INT,
	money DECIMAL(18,4),
	actualMoney DECIMAL(18,4),
	freight DECIMAL(18,4),
	payStatus VARCHAR(8),
	status INT,
	createTime DATETIME,
	customerId BIGINT,
	customerCode VARCHAR(64),
	customerName VARCHAR(200),
	customerExtra VARCHAR(500),
	addressId BIGINT,
	countryId BIGINT,
	provinceId BIGINT,
	cityId BIGINT,
	districtId BIGINT,
	address VARCHAR(500),
	addressWithComma VARCHAR(500),
	contact VARCHAR(100),
	phone VARCHAR(50),
	mobile VARCHAR(50),
	originOrderNum VARCHAR(64),
	remark VARCHAR(500),
	syncTime DATETIME,
	PRIMARY KEY (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 订单明细（列取 OrderDetailTableColumns 的一部分）
CREATE TABLE IF NOT EXISTS ydh_order_detail (
	rowId BIGINT NOT NULL AUTO_INCREMENT,
	id BIGINT,
	orderNum VARCHAR(64) NOT NULL,
	orderId BIGINT,
	productId BIGINT,
	productCode VARCHAR(64),
	productName VARCHAR(200),
	originPrice DECIMAL(18,4),
	price DECIMAL(18,4),
	count DECIMAL(18,4),
	money DECIMAL(18,4),
	unitName VARCHAR(50),
	isGift INT,
	productRemark VARCHAR(500),
	barCode VARCHAR(64),
	PRIMARY KEY (rowId),
	KEY idx_order_detail_num (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 退货单及明细（return_order_trigger=on 时写入），结构同订单
CREATE TABLE IF NOT EXISTS ydh_return_order LIKE ydh_order;
CREATE TABLE IF NOT EXISTS ydh_return_order_detail LIKE ydh_order_detail;

-- 订单资金业务头表、结算单据集合表、其他费用表、订单状态表
CREATE TABLE IF NOT EXISTS ydh_order_fund (
	orderNum VARCHAR(64) NOT NULL,
	customerCode VARCHAR(64),
	money DECIMAL(18,4),
	actualMoney DECIMAL(18,4),
	payStatus VARCHAR(8),
	createTime DATETIME,
	PRIMARY KEY (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ydh_order_fund_detail (
	rowId BIGINT NOT NULL AUTO_INCREMENT,
	orderNum VARCHAR(64) NOT NULL,
	productCode VARCHAR(64),
	count DECIMAL(18,4),
	money DECIMAL(18,4),
	PRIMARY KEY (rowId),
	KEY idx_order_fund_detail_num (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ydh_order_extra (
	orderNum VARCHAR(64) NOT NULL,
	freight DECIMAL(18,4),
	remark VARCHAR(500),
	PRIMARY KEY (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS ydh_order_state (
	rowId BIGINT NOT NULL AUTO_INCREMENT,
	orderNum VARCHAR(64) NOT NULL,
	status INT,
	syncTime DATETIME,
	PRIMARY KEY (rowId),
	KEY idx_order_state_num (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ERP作废的订单，syncStatus 0待上传（同步器没有回写语句，已上传的由ERP改为1或删除）
CREATE TABLE IF NOT EXISTS ydh_order_cancel (
	orderNum VARCHAR(64) NOT NULL,
	cancelTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	syncStatus CHAR(1) NOT NULL DEFAULT '0',
	PRIMARY KEY (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- ERP现存量（代替ERP自己的库存表），由库存过程比对后排入 ydh_inventory
CREATE TABLE IF NOT EXISTS ydh_stock (
	code VARCHAR(64) NOT NULL,
	wareHouseNumber VARCHAR(64) NOT NULL,
	count DECIMAL(18,4) NOT NULL DEFAULT 0,
	PRIMARY KEY (code, wareHouseNumber)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 待同步库存，status 0待上传 1上传成功 2上传失败
CREATE TABLE IF NOT EXISTS ydh_inventory (
	id BIGINT NOT NULL AUTO_INCREMENT,
	code VARCHAR(64) NOT NULL,
	wareHouseNumber VARCHAR(64) NOT NULL,
	count DECIMAL(18,4) NOT NULL DEFAULT 0,
	status CHAR(1) NOT NULL DEFAULT '0',
	modifyTime DATETIME,
	syncTime DATETIME,
	PRIMARY KEY (id),
	UNIQUE KEY uk_inventory (code, wareHouseNumber)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 物流单/出库单（ERP写入），billType 1一次性出库发货 2分批出库发货 3一次性出库 4分批出库
-- discardStatus 0正常 1已作废待上传 2作废已上传；syncStatus 0待上传（同步器没有回写语句，已上传的由ERP改为1）
CREATE TABLE IF NOT EXISTS ydh_logistics_bill (
	billNum VARCHAR(64) NOT NULL,
	orderNum VARCHAR(64) NOT NULL,
	billType CHAR(1) NOT NULL DEFAULT '1',
	sendNumber VARCHAR(64),
	sendCompanyCode VARCHAR(64),
	deliverTime DATETIME,
	discardStatus CHAR(1) NOT NULL DEFAULT '0',
	syncStatus CHAR(1) NOT NULL DEFAULT '0',
	createTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (billNum),
	KEY idx_logistics_bill_order (orderNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 分批出库单的商品明细
CREATE TABLE IF NOT EXISTS ydh_logistics_entry (
	rowId BIGINT NOT NULL AUTO_INCREMENT,
	billNum VARCHAR(64) NOT NULL,
	productCode VARCHAR(64) NOT NULL,
	count DECIMAL(18,4) NOT NULL,
	PRIMARY KEY (rowId),
	KEY idx_logistics_entry_bill (billNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 分批发货单（对已上传的分批出库单补发货信息），syncStatus 同上
CREATE TABLE IF NOT EXISTS ydh_deliver_bill (
	billNum VARCHAR(64) NOT NULL,
	orderNum VARCHAR(64),
	sendNumber VARCHAR(64),
	sendCompanyCode VARCHAR(64),
	deliverTime DATETIME,
	syncStatus CHAR(1) NOT NULL DEFAULT '0',
	createTime DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
	PRIMARY KEY (billNum)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 资金流水（ERP写入），syncStatus 同上
CREATE TABLE IF NOT EXISTS ydh_fund_flow (
	serialNo VARCHAR(64) NOT NULL,
	customerId BIGINT,
	customerCode VARCHAR(64),
	money DECIMAL(18,4),
	fundAccountAttributeCode VARCHAR(64),
	flowTime DATETIME,
	syncStatus CHAR(1) NOT NULL DEFAULT '0',
	PRIMARY KEY (serialNo)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 同步错误日志
CREATE TABLE IF NOT EXISTS ydh_error_log (
	id BIGINT NOT NULL AUTO_INCREMENT,
	syncType VARCHAR(20),
	code VARCHAR(64),
	name VARCHAR(200),
	context TEXT,
	errorCode INT NOT NULL DEFAULT 0,
	errorMsg VARCHAR(500),
	userName VARCHAR(100),
	createTime DATETIME,
	PRIMARY KEY (id),
	KEY idx_error_log_code (code),
	KEY idx_error_log_time (createTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 各模块最近一次同步的记录
CREATE TABLE IF NOT EXISTS ydh_sync_record (
	moduleId VARCHAR(32) NOT NULL,
	totalCount INT NOT NULL DEFAULT 0,
	successCount INT NOT NULL DEFAULT 0,
	syncTime DATETIME,
	userName VARCHAR(100),
	PRIMARY KEY (moduleId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 以下过程代替ERP自己的过程，只是最简单的可用形式
-- 商品：同步之后ERP又修改过的商品标记为已修改
DROP PROCEDURE IF EXISTS ydh_goods_procedure;
CREATE PROCEDURE ydh_goods_procedure() UPDATE ydh_goods SET modified = '1', flag = '0' WHERE syncState = '1' AND modifyTime > syncTime;

-- 库存：现存量有变化（或上次上传失败）的排入待同步库存
DROP PROCEDURE IF EXISTS ydh_inventory_procedure;
CREATE PROCEDURE ydh_inventory_procedure() INSERT INTO ydh_inventory (code, wareHouseNumber, count, status, modifyTime) SELECT s.code, s.wareHouseNumber, s.count, '0', NOW() FROM ydh_stock s LEFT JOIN ydh_inventory i ON i.code = s.code AND i.wareHouseNumber = s.wareHouseNumber WHERE i.id IS NULL OR i.count <> s.count OR i.status = '2' ON DUPLICATE KEY UPDATE count = VALUES(count), status = '0', modifyTime = NOW();

-- 订单写入前：清掉同号单据以前写入的数据（重复拉取时以新的为准）
DROP PROCEDURE IF EXISTS ydh_order_before_insert;
CREATE PROCEDURE ydh_order_before_insert(IN p_orderNum VARCHAR(64)) DELETE o, d, r, rd FROM (SELECT p_orderNum AS orderNum) t LEFT JOIN ydh_order o ON o.orderNum = t.orderNum LEFT JOIN ydh_order_detail d ON d.orderNum = t.orderNum LEFT JOIN ydh_return_order r ON r.orderNum = t.orderNum LEFT JOIN ydh_return_order_detail rd ON rd.orderNum = t.orderNum;

-- 订单写入后：ERP接单处理，这里只查出写入的单据
DROP PROCEDURE IF EXISTS ydh_order_procedure;
CREATE PROCEDURE ydh_order_procedure(IN p_orderNum VARCHAR(64)) SELECT orderNum, actualMoney FROM ydh_order WHERE orderNum = p_orderNum UNION ALL SELECT orderNum, actualMoney FROM ydh_return_order WHERE orderNum = p_orderNum;
