/*
 * Gathers the values the payment plugin shares: where the gateway lives, the interface version and
 * order time format sent with requests, the gateway ids that select a payment path, and the
 * messages shown for gateway error codes. Everything is static, and the error map is filled once
 * when the class is first loaded.
 */
package com.welsalia.plugin.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付插件常量：网关地址、网关标识、接口版本、错误信息
 */
public final class PayConstants {

	/** 网关地址，可用系统属性 gateway.url 指定 */
	public static String gatewayUrl() {
		// The system property is read on every call, so setting gateway.url takes effect on the
		// next request; the constant is used only when the property is absent.
		return System.getProperty("gateway.url", "https://gateway.example/");
	}

	/** 接口版本 */
	public static final String INTERFACE_VERSION = "V3.0";

	/** 订单时间格式 */
	public static final String ORDER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 网关标识（gatewayid）：未配置、不可用、银联、订单短信（插件自己的银行卡页）、微信、签名订单 */
	public static final String unconfiguredGateway = "0", unavailableGateway = "9", unionPayGateway = "1",
			orderMessageGateway = "2", weChatGateway = "4", signedOrderGateway = "5";

	/**
	 * returnInfo 的两种格式：ALIPAY_TYPE 为七项微信支付参数，ALIPAY_WAP_TYPE 为 URL 编码的签名订单参数
	 */
	public static final String ALIPAY_TYPE = weChatGateway, ALIPAY_WAP_TYPE = signedOrderGateway;

	/** 错误代码对应的提示 */
	public static final Map<String, String> errorMessages = new HashMap<String, String>();

	static {
		errorMessages.put("MERCHANT_CODE_IS_NULL", "商户号不能为空");
		errorMessages.put("MERCHANT_CODE_TOO_LONG", "商户号不能超过20位");
		errorMessages.put("NOTIFY_URL_IS_NULL", "通知地址不能为空");
		errorMessages.put("NOTIFY_URL_IS_TOO_LONG", "通知地址不能超过200位");
		errorMessages.put("INTERFACE_VERSION_IS_NULL", "接口版本不能为空");
		errorMessages.put("ILLEGAL_INTERFACE_VERSION", "接口版本有误");
		errorMessages.put("SIGN_TYPE_IS_NULL", "签名方式不能为空");
		errorMessages.put("SIGN_IS_NULL", "签名不能为空");
		errorMessages.put("ORDER_NO_IS_NULL", "商户订单号不能为空");
		errorMessages.put("ORDER_NO_IS_TOO_LONG", "商户订单号不能超过64位");
		errorMessages.put("ORDER_NO_IS_FORMAT", "商户订单号只能由字母和数字组成");
		errorMessages.put("ORDER_TIME_IS_NULL", "订单时间不能为空");
		errorMessages.put("ILLEGAL_ORDER_TIME_FORMAT", "订单时间格式有误");
		errorMessages.put("ORDER_AMOUNT_IS_NULL", "订单金额不能为空");
		errorMessages.put("ILLEGAL_ORDER_AMOUNT_FORMAT", "订单金额格式有误");
		errorMessages.put("ORDER_AMOUNT_ZERO", "订单金额必须大于0");
		errorMessages.put("ORDER_AMOUNT_IS_TOO_LARGE", "订单金额超出范围");
		errorMessages.put("PRODUCT_NAME_IS_NULL", "商品名称不能为空");
		errorMessages.put("PRODUCT_NAME_IS_TOO_LONG", "商品名称不能超过100位");
		errorMessages.put("PARAMETER_ILL", "参数含有非法字符");
		errorMessages.put("ILLEGAL_REDO_FLAG", "重复提交标志有误");
		errorMessages.put("PRODUCT_CODE_IS_TOO_LONG", "商品代码不能超过60位");
		errorMessages.put("ILLEGAL_PRODUCT_NUM_FORMAT", "商品数量格式有误");
		errorMessages.put("ILLEGAL_PRODUCT_TOO_LONG", "商品数量不能超过10位");
		errorMessages.put("PRODUCT_DESC_IS_TOO_LONG", "商品描述不能超过300位");
		errorMessages.put("EXTRA_RETURN_PARAM_IS_TOO_LONG", "回传参数不能超过500位");
		errorMessages.put("CONCUMER_NAME_IS_NULL", "客户姓名不能为空");
		errorMessages.put("CONCUMER_IDNO_IS_NULL", "客户证件号码不能为空");
		errorMessages.put("CONCUMER_IDNO_IS_INVALID", "客户证件号码有误");
		errorMessages.put("ORDER_IS_PAID", "该订单已支付");
	}
}
