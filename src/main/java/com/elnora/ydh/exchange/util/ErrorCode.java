/*
 * Sync error codes, each with a fixed message. A code given a limit has it formatted into the
 * message once, in the constructor. accepts checks length against that limit, and C1004 replaces
 * the check with a pattern.
 */
package com.elnora.ydh.exchange.util;

/**
 * 同步错误码，编号即名称中的数字（C1001 为 1001）。
 * 检查规则只在这里写一次：带上限的错误码用上限生成提示，策略类通过 accepts 检查。
 */
public enum ErrorCode {

	C1001("商品名称和规格重复"),

	C1002(100, "商品名称长度不能超过%d个字符"),

	C1003("商品编码重复"),

	C1004(50, "商品编码格式错误，只能由字母、数字、中划线和下划线组成，长度1到%d位") {
		@Override
		public boolean accepts(String value) {
			// With limit 50, "AB-1_2" passes, while "AB 1" fails on the space; null fails too,
			// unlike the default.
			return value != null && value.matches("[A-Za-z0-9_-]{1," + getLimit() + "}");
		}
	},

	C1006(50, "商品规格长度不能超过%d个字符"),

	C1007("客户手机号码格式错误"),

	C1008("客户名称重复"),

	C1009(50, "客户名称长度不能超过%d个字符"),

	C1011("商品上传易订货失败"),

	C1012("客户上传易订货失败"),

	C1013("库存上传易订货失败"),

	C1014("资金同步失败，客户在易订货不存在或上传失败");

	private final int limit;
	private final String message;

	ErrorCode(String message) {
		// Limit 0; String.format ignores the extra argument when the message has no %d.
		this(0, message);
	}

	ErrorCode(int limit, String message) {
		this.limit = limit;
		this.message = String.format(message, limit);
	}

	public int getCode() {
		// Parses the digits after the leading letter, e.g. C1014 gives 1014.
		return Integer.parseInt(name().substring(1));
	}

	public String getMessage() {
		return message;
	}

	public int getLimit() {
		return limit;
	}

	/**
	 * 值是否符合本错误码的规则（只用于带上限的错误码）：空值通过，长度不超过上限
	 */
	public boolean accepts(String value) {
		return value == null || value.length() <= limit;
	}
}
