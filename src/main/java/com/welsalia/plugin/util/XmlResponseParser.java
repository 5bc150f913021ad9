/*
 * Turns XML read from a stream into payment model objects. Each public method walks the events of
 * a new Android pull parser until END_DOCUMENT. On each start tag, a chain of name tests copies
 * the element's text through nextText into the matching setter; unknown tags are skipped and only
 * names are compared, so nesting depth does not matter. For single-valued fields a repeated tag
 * overwrites the earlier value, so the last one wins. Where a response carries a list, an opening
 * container tag creates a fresh item, later child tags fill it, and the closing container tag
 * appends it to a list held in the result. parseTradeResponse also decrypts one field through
 * CommUtils.decryptRsa and hands the text to one of two private helpers that pull leaf values out
 * of an XML fragment by position.
 */
package com.welsalia.plugin.util;

import android.util.Xml;

import com.welsalia.plugin.model.BankCardInfo;
import com.welsalia.plugin.model.BankListResponse;
import com.welsalia.plugin.model.OrderInfo;
import com.welsalia.plugin.model.OrderResponse;
import com.welsalia.plugin.model.PayChannel;
import com.welsalia.plugin.model.PayRequest;
import com.welsalia.plugin.model.PersonProfile;
import com.welsalia.plugin.model.PrepayResponse;
import com.welsalia.plugin.model.SimpleResponse;
import com.welsalia.plugin.model.TradeDetail;
import com.welsalia.plugin.model.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML解析工具类
 * 
 */
public final class XmlResponseParser {

	/**
	 * 解析交易相应数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return 交易响应数据
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static PersonProfile parseTradeResponse(InputStream inStream)
			throws IOException, XmlPullParserException {
		PersonProfile profile = new PersonProfile();
		List<PayChannel> channelList = new ArrayList<PayChannel>();
		PayChannel channel = null;
		XmlPullParser pullParser = Xml.newPullParser();
		// The encoding is fixed as utf-8 rather than taken from the document, and closing the
		// stream is left to the caller.
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				// Tag text is stored through PersonProfile setters whose names differ from the
				// tags: is_success goes through setTitle, gatewayid through setFirstName and
				// orderkey through setPhone. Code that reads the profile must use the same
				// pairing.
				if ("is_success".equals(pullParser.getName())) { // 是否成功
					profile.setTitle(pullParser.nextText());
				} else if ("gatewayid".equals(pullParser.getName())) {
					profile.setFirstName(pullParser.nextText());
				} else if ("digital_sign".equals(pullParser.getName())) { // 签名
					profile.setLastName(pullParser.nextText());
				} else if ("tn".equals(pullParser.getName())) {
					profile.setBirthday(pullParser.nextText());
				} else if ("merchant_id".equals(pullParser.getName())) {
					profile.setGender(pullParser.nextText());
				} else if ("trade_no".equals(pullParser.getName())) {
					profile.setNationality(pullParser.nextText());
				} else if ("trade_time".equals(pullParser.getName())) {
					profile.setOccupation(pullParser.nextText());
				} else if ("trade_sign".equals(pullParser.getName())) {
					profile.setIdNumber(pullParser.nextText());
				} else if ("txmoney".equals(pullParser.getName())) {
					profile.setRemark(pullParser.nextText());
				} else if ("orderkey".equals(pullParser.getName())) {
					profile.setPhone(pullParser.nextText());
				} else if ("orderinfo".equals(pullParser.getName())) {
					profile.setFax(pullParser.nextText());
				} else if ("error_code".equals(pullParser.getName())) {
					profile.setEmail(pullParser.nextText());
				} else if ("token".equals(pullParser.getName())) {
					profile.setNickname(pullParser.nextText());
				} else if ("merchantname".equals(pullParser.getName())) {
					profile.setAddress(pullParser.nextText());
				} else if ("returnInfo".equals(pullParser.getName())) {
					profile.setStatus(pullParser.nextText());
					// The orderkey value, stored as phone, is decrypted here, and gatewayid,
					// stored as first name, picks the helper. Both tags must therefore come before
					// returnInfo in the stream for their values to be in the profile at this
					// point.
					String returnInfo = CommUtils.decryptRsa(profile
							.getPhone());
					TradeDetail tradeDetail = new TradeDetail();
					// A null or blank decrypted value leaves the detail unset. A gateway id
					// matching neither constant stores an empty TradeDetail.
					if (returnInfo != null && !returnInfo.trim().equals("")) {
						if (profile.getFirstName().equals(
								PayConstants.ALIPAY_TYPE)) {
							tradeDetail = parseAlipayParams(returnInfo);
						} else if (profile.getFirstName().equals(
								PayConstants.ALIPAY_WAP_TYPE)) {
							// In this branch the text is URL-decoded as UTF-8 before the values
							// are extracted; the other branch uses it as decrypted.
							tradeDetail = buildAlipayParams(URLDecoder.decode(
									returnInfo, "utf-8"));
						}
						profile.setDetail(tradeDetail);
					}
				} else if ("paychannel".equals(pullParser.getName())) {
					// A paychannel start tag begins a new channel. The id, bankcode, name,
					// channelcode and Pcardtype tags are expected inside it, where channel is
					// non-null.
					channel = new PayChannel();
				} else if ("id".equals(pullParser.getName())) {
					channel.setId(pullParser.nextText());
				} else if ("bankcode".equals(pullParser.getName())) {
					channel.setBankCode(pullParser.nextText());
				} else if ("name".equals(pullParser.getName())) {
					channel.setName(pullParser.nextText());
				} else if ("channelcode".equals(pullParser.getName())) {
					channel.setChannelCode(pullParser.nextText());
				} else if ("Pcardtype".equals(pullParser.getName())) {
					channel.setCardType(pullParser.nextText());
				}
				break;
			// nextText leaves the parser on the element's own END_TAG, and the next() at the
			// bottom of the loop steps past it. So this case only sees closing tags of elements
			// that were not read through nextText, such as paychannel.
			case XmlPullParser.END_TAG:
				if ("paychannel".equals(pullParser.getName())
						&& channel != null) {
					channelList.add(channel);
					// setTags receives the same growing list after every channel, so at the end
					// the profile holds every collected channel. With no paychannel element it is
					// never called.
					profile.setTags(channelList);
					channel = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return profile;
	}
	
	
	/**
	 * Splits the fragment on "</", so every piece except the last ends with one leaf value after
	 * its final '>'. For <a>1</a><b>2</b> the pieces are <a>1, a><b>2 and b>, which give 1 and 2.
	 * The first seven values are stored by position, so the fragment needs at least seven closing
	 * tags, and element order decides which field gets which value.
	 */
	private static TradeDetail parseAlipayParams(String returnInfo) {
		TradeDetail tradeDetail = new TradeDetail();
		String[] mystring = returnInfo.split("</");
		// There is one value per closing tag. The trailing piece after the last "</" holds only a
		// tag name and is dropped.
		String[] tag = new String[mystring.length - 1];
		for (int i = 0; i < mystring.length - 1; i++) {
			// When a piece has no '>', lastIndexOf returns -1, so the whole piece is taken as the
			// value.
			tag[i] = mystring[i].substring(
					mystring[i].lastIndexOf(">") + 1,
					mystring[i].length());
		}
		tradeDetail.setFirstTagValue(tag[0]);
		tradeDetail.setSecondTagValue(tag[1]);
		tradeDetail.setThirdTagValue(tag[2]);
		tradeDetail.setFourthTagValue(tag[3]);
		tradeDetail.setFifthTagValue(tag[4]);
		tradeDetail.setSixthTagValue(tag[5]);
		tradeDetail.setSeventhTagValue(tag[6]);
		return tradeDetail;
	}

	/**
	 * 解析交易请求数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return PayRequest交易请求数据
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static PayRequest parsePayRequest(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Each tag name maps to the PayRequest setter of the same meaning. A tag missing from the
		// stream leaves its field untouched, and no value is checked here.
		PayRequest request = new PayRequest();

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("merchant_code".equals(pullParser.getName())) {
					request.setMerchantCode(pullParser.nextText());
				} else if ("notify_url".equals(pullParser.getName())) {
					request.setNotifyUrl(pullParser.nextText());
				} else if ("interface_version".equals(pullParser.getName())) {
					request.setInterfaceVersion(pullParser.nextText());
				} else if ("sign_type".equals(pullParser.getName())) {
					request.setSignType(pullParser.nextText());
				} else if ("sign".equals(pullParser.getName())) {
					request.setSign(pullParser.nextText());
				} else if ("order_no".equals(pullParser.getName())) {
					request.setOrderNo(pullParser.nextText());
				} else if ("order_time".equals(pullParser.getName())) {
					request.setOrderTime(pullParser.nextText());
				} else if ("order_amount".equals(pullParser.getName())) {
					request.setOrderAmount(pullParser.nextText());
				} else if ("product_name".equals(pullParser.getName())) {
					request.setProductName(pullParser.nextText());
				} else if ("redo_flag".equals(pullParser.getName())) {
					request.setRedoFlag(pullParser.nextText());
				} else if ("product_code".equals(pullParser.getName())) {
					request.setProductCode(pullParser.nextText());
				} else if ("product_num".equals(pullParser.getName())) {
					request.setProductNum(pullParser.nextText());
				} else if ("product_desc".equals(pullParser.getName())) {
					request.setProductDesc(pullParser.nextText());
				} else if ("extra_return_param".equals(pullParser.getName())) {
					request.setExtraReturnParam(pullParser.nextText());
				} else if ("extend_param".equals(pullParser.getName())) {
					request.setExtendParam(pullParser.nextText());
				} else if ("orders_info".equals(pullParser.getName())) {
					request.setOrdersInfo(pullParser.nextText());
				} else if ("pay_type".equals(pullParser.getName())) {
					request.setPayType(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}
		return request;

	}

	/**
	 * 封装支付宝所需字段
	 * 
	 * @param result
	 *            支付宝相关字段
	 */
	private static TradeDetail buildAlipayParams(String result) {
		// Extracts values the same way as parseAlipayParams, but stores the first twelve by
		// position, so it needs at least twelve closing tags. A thirteenth value is stored only
		// when present.
		TradeDetail trade = new TradeDetail();
		String[] mystring = result.split("</");
		String[] tag = new String[mystring.length - 1];
		for (int i = 0; i < mystring.length - 1; i++) {
			tag[i] = mystring[i].substring(
					mystring[i].lastIndexOf(">") + 1,
					mystring[i].length());
		}
		trade.setItBPay(tag[0]); 
		trade.setBody(tag[1]); 
		trade.setInputCharset(tag[2]); 
		trade.setSubject(tag[3]); 
		trade.setTotalFee(tag[4]);
		trade.setOutTradeNo(tag[5]);
		trade.setService(tag[6]);
		trade.setNotifyUrl(tag[7]);
		trade.setPartner(tag[8]);
		trade.setSellerId(tag[9]);
		trade.setPaymentType(tag[10]);
		trade.setTwelfthTagValue(tag[11]); 
		
		if (tag.length > 12) trade.setThirteenthTagValue(tag[12]); 
		
		// Builds a query-style string of key="value" pairs joined by &, in a fixed order: partner,
		// seller_id, out_trade_no, subject, body, total_fee, notify_url, service, payment_type,
		// _input_charset. For partner P and seller S it begins partner="P"&seller_id="S". Values
		// are inserted exactly as extracted.
		String params = "partner=" + "\""  + trade.getPartner() + "\"";                                                         // 商户号			
		params += "&" + "seller_id=" + "\"" + trade.getSellerId() + "\"";                                                         // 商户账号
		params += "&" + "out_trade_no=" + "\"" + trade.getOutTradeNo() + "\"";                                                    // 商户订单号
		params += "&" + "subject=" + "\"" + trade.getSubject() + "\"";                                                            // 商品名称
		params += "&" + "body=" + "\"" + trade.getBody() + "\"";                                                                  // 商品内容描述

		params += "&" + "total_fee=" + "\"" + trade.getTotalFee() + "\"";                                                         // 订单金额
		params += "&" + "notify_url=" + "\"" + trade.getNotifyUrl() + "\"";                                                       // 支付宝回调地址

		params += "&" + "service=" + "\"" + trade.getService() + "\"";
		params += "&" + "payment_type=" + "\"" + trade.getPaymentType() + "\"";
		params += "&" + "_input_charset=" + "\"" + trade.getInputCharset() + "\"";
		// it_b_pay, whose value is the first extracted one, is added only when there are more than
		// twelve values.
		if (tag.length > 12) params += "&" + "it_b_pay=" + "\"" + trade.getItBPay() + "\"";
		
		// The assembled string is kept on the returned TradeDetail along with the individual
		// values.
		trade.setPayParams(params);
		return trade;
	}
	
	/**
	 * 解析银行卡列表数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return BankListResponse 银行卡列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static BankListResponse parseBankListResponse(InputStream inStream)
			throws IOException, XmlPullParserException {
		BankListResponse response = new BankListResponse();
		List<UserInfo> items = new ArrayList<UserInfo>();
		// Holds the bank entry being filled between a bank start tag and its end tag, and is null
		// outside one.
		UserInfo item = null;

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				// A bank start tag creates the entry that bank_code, bank_name, act_id, card_type
				// and bind_id fill, so those tags are expected inside a bank element. is_success,
				// error_code, token and digital_sign go on the response itself.
				if ("is_success".equals(pullParser.getName())) 
					response.setIsSuccess(pullParser.nextText());
				else if ("error_code".equals(pullParser.getName())) 
					response.setErrorCode(pullParser.nextText());
				else if ("token".equals(pullParser.getName())) 
					response.setToken(pullParser.nextText());
				else if ("bank".equals(pullParser.getName())) 
					item = new UserInfo();
				else if ("bank_code".equals(pullParser.getName())) 
					item.setBankCode(pullParser.nextText());
				else if ("bank_name".equals(pullParser.getName())) 
					item.setBankName(pullParser.nextText());
				else if ("act_id".equals(pullParser.getName())) 
					item.setActId(pullParser.nextText());
				else if ("card_type".equals(pullParser.getName()))
					item.setCardType(pullParser.nextText());
				else if ("bind_id".equals(pullParser.getName()))
					item.setBindId(pullParser.nextText());
				else if ("digital_sign".equals(pullParser.getName()))
					response.setDigitalSign(pullParser.nextText());
				break;
			case XmlPullParser.END_TAG:
				// A closing bank tag appends the filled entry. setBankList receives the same list
				// each time, so a response without bank elements never has it set.
				if ("bank".equals(pullParser.getName()) && item != null) {
					items.add(item);
					response.setBankList(items);
					item = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return response;

	}

	/**
	 * 解析预处理响应数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return PrepayResponse预处理响应数据
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static PrepayResponse parsePrepayResponse(InputStream inStream)
			throws IOException, XmlPullParserException {
		// A flat response with no nested items: seven fields taken from top-level-style tags,
		// wherever they sit in the tree.
		PrepayResponse response = new PrepayResponse();

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("is_success".equals(pullParser.getName())) { 
					response.setIsSuccess(pullParser.nextText());
				} else if ("error_code".equals(pullParser.getName())) { // 错误代码
					response.setErrorCode(pullParser.nextText());
				} else if ("token".equals(pullParser.getName())) { // 授权码
					response.setToken(pullParser.nextText());
				} else if ("merchant_code".equals(pullParser.getName())) {
					response.setMerchantCode(pullParser.nextText());
				} else if ("order_id".equals(pullParser.getName())) {
					response.setOrderId(pullParser.nextText());
				} else if ("order_amount".equals(pullParser.getName())) {
					response.setOrderAmount(pullParser.nextText());
				} else if ("digital_sign".equals(pullParser.getName())) {
					response.setDigitalSign(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}
		return response;
	}

	/**
	 * 解析单个交易响应数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return SimpleResponse 响应码
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static SimpleResponse parseSimpleResponse(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Reads only the four fields shared by every response here: is_success, error_code, token
		// and digital_sign.
		SimpleResponse response = new SimpleResponse();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("is_success".equals(pullParser.getName())) { 
					response.setIsSuccess(pullParser.nextText());
				} else if ("error_code".equals(pullParser.getName())) { // 错误代码
					response.setErrorCode(pullParser.nextText());
				} else if ("token".equals(pullParser.getName())) { // 授权码
					response.setToken(pullParser.nextText());
				} else if ("digital_sign".equals(pullParser.getName())) {
					response.setDigitalSign(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}
		return response;
	}

	/**
	 * 解析单个交易响应数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return OrderResponse 响应码
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static OrderResponse parseOrderResponse(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Reads the same shared fields as the prepay response plus order_no and date. Missing tags
		// leave their fields unset.
		OrderResponse response = new OrderResponse();

		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("is_success".equals(pullParser.getName())) { // 是否成功
					response.setIsSuccess(pullParser.nextText());
				} else if ("error_code".equals(pullParser.getName())) { // 错误代码
					response.setErrorCode(pullParser.nextText());
				} else if ("merchant_code".equals(pullParser.getName())) { // 商户号
					response.setMerchantCode(pullParser.nextText());
				} else if ("token".equals(pullParser.getName())) {
					response.setToken(pullParser.nextText());
				} else if ("order_id".equals(pullParser.getName())) {
					response.setOrderId(pullParser.nextText());
				} else if ("order_no".equals(pullParser.getName())) {
					response.setOrderNo(pullParser.nextText());
				} else if ("order_amount".equals(pullParser.getName())) {
					response.setOrderAmount(pullParser.nextText());
				} else if ("date".equals(pullParser.getName())) {
					response.setDate(pullParser.nextText());
				} else if ("digital_sign".equals(pullParser.getName())) {
					response.setDigitalSign(pullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}
		return response;
	}

	/**
	 * 解析查询通道返回数据
	 * 
	 * @param inStream
	 *            输入流
	 * @return OrderInfo 通道查询结果
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static OrderInfo parsePayChannelList(InputStream inStream)
			throws IOException, XmlPullParserException {
		// Follows the paychannel pattern of parseTradeResponse, but the child tags are bank_code,
		// card_type and channel_code rather than bankcode, Pcardtype and channelcode, and the
		// items are BankCardInfo objects.
		OrderInfo orderInfo = new OrderInfo();
		BankCardInfo bankCardInfo = null;
		List<BankCardInfo> items = new ArrayList<BankCardInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inStream, "utf-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			switch (event) {
			case XmlPullParser.START_DOCUMENT:

				break;

			case XmlPullParser.START_TAG:
				if ("is_success".equals(pullParser.getName())) {
					orderInfo.setIsSuccess(pullParser.nextText());
				} else if ("error_code".equals(pullParser.getName())) {
					orderInfo.setErrorCode(pullParser.nextText());
				} else if ("digital_sign".equals(pullParser.getName())) {
					orderInfo.setDigitalSign(pullParser.nextText());
				} else if ("token".equals(pullParser.getName())) {
					orderInfo.setToken(pullParser.nextText());
				} else if ("paychannel".equals(pullParser.getName())) {
					bankCardInfo = new BankCardInfo();
				} else if ("name".equals(pullParser.getName())) {
					bankCardInfo.setName(pullParser.nextText());
				} else if ("id".equals(pullParser.getName())) {
					bankCardInfo.setId(pullParser.nextText());
				} else if ("bank_code".equals(pullParser.getName())) {
					bankCardInfo.setBankCode(pullParser.nextText());
				} else if ("card_type".equals(pullParser.getName())) {
					bankCardInfo.setCardType(pullParser.nextText());
				} else if ("channel_code".equals(pullParser.getName())) {
					bankCardInfo.setChannelCode(pullParser.nextText());
				}

				break;

			case XmlPullParser.END_TAG:
				// A closing paychannel tag appends the current item and clears it. setChannelList
				// receives the same list each time, so without any paychannel element the list is
				// never set on the result.
				if ("paychannel".equals(pullParser.getName())
						&& bankCardInfo != null) {
					items.add(bankCardInfo);
					orderInfo.setChannelList(items);
					bankCardInfo = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return orderInfo;
	}

}
