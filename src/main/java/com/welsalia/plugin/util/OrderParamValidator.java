/*
 * Checks a PayRequest field by field against presence, length, format and value rules, and stops
 * at the first failure. validateRequest returns true only when every check passes. A failing check
 * returns false after storing an error code in the static lastError, so callers read lastError
 * right after a false result. Required fields are checked first, then optional fields that are
 * checked only when present. The order time is round-tripped through a date format by isValidTime.
 */
package com.welsalia.plugin.util;

import com.welsalia.plugin.model.PayRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 交易数据验证类
 * 
 */
public final class OrderParamValidator {

	/**
	 * Written only by a failing check: a null request returns false without touching it, and a
	 * true result leaves the code from an earlier call in place. Being static, it is shared by
	 * every call.
	 */
	public static String lastError;

	/**
	 * 验证交易数据
	 */
	public static boolean validateRequest(final PayRequest request) {

		// 基本控制数据
		if (request == null) {
			return false;
		}

		// 商户号
		String merchantCode = request.getMerchantCode();
		// Each required field treats null, the empty string and the literal text null alike as
		// missing, and reports the matching _IS_NULL code.
		if (merchantCode == null || merchantCode.length() == 0
				|| merchantCode.equals("null")) {
			lastError = "MERCHANT_CODE_IS_NULL";
			return false;
		}
		if (merchantCode.length() > 20) {
			lastError = "MERCHANT_CODE_TOO_LONG";
			return false;
		}

		// 异步回调地址
		String notifyUrl = request.getNotifyUrl();
		if (notifyUrl == null || notifyUrl.length() == 0
				|| notifyUrl.equals("null")) {
			lastError = "NOTIFY_URL_IS_NULL";
			return false;
		}
		if (notifyUrl.length() > 200) {
			lastError = "NOTIFY_URL_IS_TOO_LONG";
			return false;
		}

		// 接口版本
		String interfaceVersion = request.getInterfaceVersion();
		if (interfaceVersion == null || interfaceVersion.length() == 0
				|| interfaceVersion.equals("null")) {
			lastError = "INTERFACE_VERSION_IS_NULL";
			return false;
		}

		if (!PayConstants.INTERFACE_VERSION.equals(interfaceVersion)) {
			lastError = "ILLEGAL_INTERFACE_VERSION";
			return false;
		}

		// 签名方式
		String signType = request.getSignType();
		if (signType == null || signType.length() == 0
				|| signType.equals("null")) {
			lastError = "SIGN_TYPE_IS_NULL";
			return false;
		}

		// 签名数据
		String sign = request.getSign();
		if (sign == null || sign.length() == 0 || sign.equals("null")) {
			lastError = "SIGN_IS_NULL";
			return false;
		}

		// 商户订单号
		String orderNo = request.getOrderNo();
		if (orderNo == null || orderNo.length() == 0
				|| orderNo.equals("null")) {
			lastError = "ORDER_NO_IS_NULL";
			return false;
		}
		if (orderNo.length() > 64) {
			lastError = "ORDER_NO_IS_TOO_LONG";
			return false;
		}

		// The 64-character test above runs first, so an overlong number reports
		// ORDER_NO_IS_TOO_LONG. This pattern then only rejects characters other than ASCII letters
		// and digits, such as an underscore.
		Pattern pattern = Pattern.compile("^[A-Za-z0-9]{1,64}$");
		Matcher matcher = pattern.matcher(orderNo);
		if (!matcher.matches()) {
			lastError = "ORDER_NO_IS_FORMAT";
			return false;
		}

		// 订单提交时间
		String orderTime = request.getOrderTime();
		if (orderTime == null || orderTime.length() == 0
				|| orderTime.equals("null")) {
			lastError = "ORDER_TIME_IS_NULL";
			return false;
		}
		if (!isValidTime(orderTime, PayConstants.ORDER_TIME_FORMAT)) {
			lastError = "ILLEGAL_ORDER_TIME_FORMAT";
			return false;
		}

		// 订单总金额
		String orderAmount = request.getOrderAmount();
		if (orderAmount == null || orderAmount.length() == 0
				|| orderAmount.equals("null")) {
			lastError = "ORDER_AMOUNT_IS_NULL";
			return false;
		}

		// Accepts a whole number without leading zeros, or a lone 0, with an optional one or two
		// decimals: 12, 0.5 and 12.34 pass, while 012, 12. and 12.345 fail.
		String orderAmountRegex = "^(([1-9]\\d*)|([0]))(\\.\\d{1,2})?$";
		pattern = Pattern.compile(orderAmountRegex);
		matcher = pattern.matcher(orderAmount);
		if (!matcher.matches()) {
			lastError = "ILLEGAL_ORDER_AMOUNT_FORMAT";
			return false;
		}

		// The pattern has already ruled out signs and exponents, so parsing cannot throw. 0 and
		// 0.00 pass the format but fail here as ORDER_AMOUNT_ZERO.
		double amount = Double.parseDouble(orderAmount);
		if (!(amount > 0)) {
			lastError = "ORDER_AMOUNT_ZERO";
			return false;
		}

		String amountIntegerPart = orderAmount;
		if (orderAmount.contains(".")) {
			amountIntegerPart = orderAmount.substring(0,
					orderAmount.indexOf("."));
		}

		// Only digits before the decimal point count, up to ten: 1234567890.99 passes, while
		// 12345678901 fails as ORDER_AMOUNT_IS_TOO_LARGE.
		if (amountIntegerPart.length() > 10) {
			lastError = "ORDER_AMOUNT_IS_TOO_LARGE";
			return false;
		}

		// 商品名称
		String productName = request.getProductName();
		if (productName == null || productName.length() == 0
				|| productName.equals("null")) {
			lastError = "PRODUCT_NAME_IS_NULL";
			return false;
		}
		if (productName.length() > 100) {
			lastError = "PRODUCT_NAME_IS_TOO_LONG";
			return false;
		}
		// Allows word characters, the Unicode range written in the pattern, whitespace and a fixed
		// set of punctuation. Anything else, such as a quote or an angle bracket, gives the
		// generic PARAMETER_ILL code that the optional free-text fields also use.
		if (!Pattern.compile("[\u4e00-\u9fa5\\w-:/=&@,\\+\\|\\?\\.\\^\\s]*")
				.matcher(productName).matches()) {
			lastError = "PARAMETER_ILL";
			return false;
		}

		// Optional fields from here on count as absent when null, empty or the text null, and then
		// skip their checks. A present redo flag must be exactly 0 or 1.
		String redoFlag = request.getRedoFlag();
		if (!((redoFlag == null) || ((redoFlag == null) || (redoFlag.length() == 0)) || (redoFlag
				.equals("null")))) {
			if ((!"0".equals(redoFlag)) && (!"1".equals(redoFlag))) {
				lastError = "ILLEGAL_REDO_FLAG";
				return false;
			}
		}

		String productCode = request.getProductCode();
		if (!((productCode == null) || ((productCode == null) || (productCode
				.length() == 0)) || (productCode.equals("null")))) {
			if (productCode.length() > 60) {
				lastError = "PRODUCT_CODE_IS_TOO_LONG";
				return false;
			}
			if (!Pattern.compile("[\u4e00-\u9fa5\\w-:/=&@,\\+\\|\\?\\.\\^\\s]*")
					.matcher(productCode).matches()) {
				lastError = "PARAMETER_ILL";
				return false;
			}
		}

		String productNum = request.getProductNum();
		if (!((productNum == null) || ((productNum == null) || (productNum
				.length() == 0)) || (productNum.equals("null")))) {
			if (((productNum == null) || (productNum.length() == 0))
					|| (productNum.equals("null"))
					|| !Pattern.compile("^\\d{1,}$").matcher(productNum)
							.matches()) {
				lastError = "ILLEGAL_PRODUCT_NUM_FORMAT";
				return false;
			}
			if (productNum.length() > 10) {
				lastError = "ILLEGAL_PRODUCT_TOO_LONG";
				return false;
			}
		}

		String productDesc = request.getProductDesc();
		if (!((productDesc == null) || ((productDesc == null) || (productDesc
				.length() == 0)) || (productDesc.equals("null")))) {
			if (productDesc.length() > 300) {
				lastError = "PRODUCT_DESC_IS_TOO_LONG";
				return false;
			}
			if (!Pattern.compile("[\u4e00-\u9fa5\\w-:/=&@,\\+\\|\\?\\.\\^\\s]*")
					.matcher(productDesc).matches()) {
				lastError = "PARAMETER_ILL";
				return false;
			}

		}

		String extraReturnParam = request.getExtraReturnParam();
		if (!((extraReturnParam == null) || ((extraReturnParam == null) || (extraReturnParam
				.length() == 0)) || (extraReturnParam.equals("null")))) {
			if (extraReturnParam.length() > 500) {
				lastError = "EXTRA_RETURN_PARAM_IS_TOO_LONG";
				return false;
			}
			if (!Pattern.compile("[\u4e00-\u9fa5\\w-:/=&@,\\+\\|\\?\\.\\^\\s]*")
					.matcher(extraReturnParam).matches()) {
				lastError = "PARAMETER_ILL";
				return false;
			}
		}
		
		String extendParam = request.getExtendParam();
		// Absent when null or blank after trimming. Otherwise the value is split on | into
		// segments and each segment on ^, and a value is expected after the ^ in the first two
		// segments.
		if (extendParam != null && !extendParam.trim().equals("")) {
			String[] segments = extendParam.split("\\|");
			String[] nameParts = segments[0].split("\\^");

			// String.split drops trailing empty strings, so a first segment of name^ yields one
			// part and fails here just like a segment without any ^.
			if (nameParts.length <= 1) {
				lastError = "CONCUMER_NAME_IS_NULL";
				return false;
			}
			if (segments.length <= 1) {
				lastError = "CONCUMER_IDNO_IS_NULL";
				return false;
			}
			String[] idNoParts = segments[1].split("\\^");
			if (idNoParts.length <= 1) {
				lastError = "CONCUMER_IDNO_IS_NULL";
				return false;
			}
			// Only the length is checked: an 18-character value passes whatever its characters
			// are, while 17 or 19 characters fail.
			if (idNoParts[1].length() != 18) {
				lastError = "CONCUMER_IDNO_IS_INVALID";
				return false;
			}

		}
		return true;
	}

	/**
	 * Parses with the given pattern, formats the parsed date back, and requires the result to
	 * equal the input. This rejects text that the lenient SimpleDateFormat accepts but normalizes,
	 * such as an out-of-range month rolled into the next year, missing zero padding or trailing
	 * characters. Any parse exception yields false.
	 */
	private static boolean isValidTime(String time, String timeFormat) {
		DateFormat dateFormat = new SimpleDateFormat(timeFormat);
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (Exception e) {
			return false;
		}
		String newDateTime = dateFormat.format(date);
		return time.equals(newDateTime);
	}

}
