/*
 * Runs payments through the vivo union SDK for one pay channel. init reads App-ID from the fee
 * data, starts the SDK and registers exit and more-game callbacks. pay looks up the fee item for
 * the requested id and price and stores the params. It then starts GetPrepayIdTask, which fetches
 * an order number and access key off the UI thread and hands them to VivoUnionSDK.pay on return.
 * Results come back through payCallback or onActivityResult, and onPayFinish clears the paying
 * flag that pay sets and onResume checks.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.extra.platform.Utils;
import com.lanreLio.BasePayAgent;
import com.lanreLio.FeeInfo;
import com.lanreLio.PayManager;
import com.lanreLio.PayParams;
import com.ralbeFen.BaseSocialAgent;
import com.ralbeFen.SocialManager;
import com.ralbeFen.Vivo.VivoUserInfo;
import com.libVigame.base.HttpUtil;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class VivoAgent extends BasePayAgent {

	public static final int CHANNEL_ID = 107;
	public static final int PAY_TYPE = 3;
	public static final String FEE_DATA_FILE = "feedata_vivo.xml";
	private static final String TAG = "VivoAgent";
	/**
	 * True from the start of pay until onPayFinish; onResume uses it to decide whether to start
	 * DelayedPayResultThread.
	 */
	Boolean paying = false;
	/**
	 * Params of the payment in progress, kept for the async task and onActivityResult; each pay
	 * call replaces it.
	 */
	PayParams payParams = null;
	private static final int PERMISSION_REQUEST_CODE = 100;

	/**
	 * Reused scratch list for requestPermissions, cleared on each call.
	 */
	private List<String> permissionList = new ArrayList<String>();

	/**
	 * Passed to VivoUnionSDK.pay in startPay, so SDK pay results reach this agent through it.
	 */
	VivoPayCallback payCallback  = new VivoPayResultCallback(this);

	@Override
	public boolean init(final Activity context) {
		// A repeated call returns true without starting the SDK or registering callbacks again.
		if (super.isInited())
			return true;
		if (super.initFeeInfo(context)) {

			String appId= feeInfo.getValue("App-ID");

			// SDK start is skipped when App-ID is missing or empty, but the callbacks below are
			// still registered and init still reports success.
			if (appId != null && appId.length() > 0) {
				VivoUnionSDK.initSdk(context.getApplicationContext(), appId, false);
			}

			PayManager.getInstance().setExitCallback(new VivoExitCallback(this));
			PayManager.getInstance().setExitType(2);
			PayManager.getInstance().setMoreGameCallback(new VivoMoreGameCallback(this, context));

			onInitFinish();

			return true;
		}
		// Fee data failed to load, so nothing is registered and onInitFinish is not called.
		return false;
	}

	/**
	 * android 6.0 权限动态申请
	 */
	private void requestPermissions() {
		// Runtime permissions exist only from API 23, so nothing is asked below that. Only
		// permissions not yet granted are requested, all in one call with code 100, and no request
		// is made when both are already granted.
		if (Build.VERSION.SDK_INT >= 23) {
			permissionList.clear();
			/** 针对DANGEROUS类型的权限动态申请 */
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (permissionList.size() > 0) {
				String[] permissionArray = new String[permissionList.size()];
				permissionList.toArray(permissionArray);
				ActivityCompat.requestPermissions(activity, permissionArray, PERMISSION_REQUEST_CODE);
			}
		}
	}

	@Override
	public void onPayFinish(PayParams payParams) {
		// Cleared first so later onResume calls no longer start DelayedPayResultThread.
		paying = false;
		super.onPayFinish(payParams);
	}


	@Override
	public void onResume(Activity context) {
		super.onResume(context);
		if (paying) {
			// 支付过程中回到前台时，延迟回调支付结果
			new DelayedPayResultThread(this).start();
		}
	}

	@Override
	public void onPause(Activity context) {
	}

	@Override
	public void pay(Activity context, final PayParams payParams) {
		// The permission request is asynchronous, so payment goes on without waiting for the
		// user's answer.
		requestPermissions();

		paying = true;
		// When the agent is not initialised, result -2 is reported at once and no fee lookup is
		// made.
		if (!isInited()) {
			payParams.setPayResult(-2);
			onPayFinish(payParams);
		} else {
			FeeInfo.FeeItem feeItem = feeInfo.getFeeItem(payParams.getPayId(),
					payParams.getPayPrice());
			// The fee item supplies the charge code and description that the task later sends; no
			// match for this id and price gives result -3.
			if (feeItem != null) {
				String chargeCode = feeItem.getPayCode();
				String productName = feeItem.getPayDesc();
				payParams.setPayCode(chargeCode);
				payParams.setPayDesc(productName);

				// Must be stored before the task is created, because the task's field initialisers
				// read payParams and call buildOrderId, which also reads it.
				this.payParams = payParams;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
					GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
					getPrepayId.execute();
				}
			} else {
				payParams.setPayResult(-3);
				onPayFinish(payParams);
			}
		}
	}

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		// Only request code 10086 is handled. The bundle's pay_result flag decides success; on
		// failure, code 6001 maps to result 2 and anything else to 1.
		if (requestCode == 10086) {
			Bundle bundle = data.getBundleExtra("pay_info");
			String transNo = bundle.getString("transNo");
			boolean ret = bundle.getBoolean("pay_result");
			String payResultCode = bundle.getString("result_code");
			String resultMsg = bundle.getString("pay_msg");
			if (ret) {
				payParams.setPayResult(0);
				payParams.setReason("支付成功");
				this.onPayFinish(payParams);
			} else {
				if ("6001".equals(payResultCode)) {//用户取消
					payParams.setPayResult(2);
					payParams.setReason("支付取消");
				} else {
					payParams.setPayResult(1);
					payParams.setReason("支付失败");
				}
				this.onPayFinish(payParams);
			}
		}
	}


	/**
	 * 生成订单号
	 *
	 * @return String
	 */
	@SuppressLint("DefaultLocale")
	private String buildOrderId() {
		// Builds the id from a local yyyyMMddHHmmss stamp, the last three digits of the
		// millisecond clock and four random digits, then appends project id, IMEI and any user
		// data, each after an underscore.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long timeMillis = System.currentTimeMillis();
		Date myDate = new Date(timeMillis);

		String orderId = String.valueOf(timeMillis);
		String date = sdf.format(myDate) + "";
		// Keeps only the millisecond tail of the clock; for example, a clock value ending in
		// 1234567 adds 567.
		orderId = date + orderId.substring(orderId.length() - 3, orderId.length());
		// The mask turns nextInt into a non-negative long, %04d pads it to at least four digits,
		// and the first four are kept: 12 gives 0012 and 3000000000 gives 3000.
		orderId += String.format("%04d", new Random().nextInt() & 0xffffffffL).substring(0, 4);
		orderId += "_";
		orderId += Utils.get_prjid();
		orderId += "_";
		orderId += Utils.get_imei();
		// User data is appended only when it is non-null and non-empty.
		if (payParams.getUserData() != null && !payParams.getUserData().equals("")) {
			orderId += "_";
			orderId += payParams.getUserData();
		}
		return orderId;
	}

	/**
	 * 异步获取预支付订单信息
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set by doInBackground from the server reply; both orderNumber and accessKey must be
		 * non-null for startPay to open the SDK payment.
		 */
		String orderNumber = null;
		String accessKey = null;
		/**
		 * These initialisers run when pay constructs the task, on that thread. They capture fee
		 * values and params as they are then, and storeOrder is generated once per task.
		 */
		Context context = payParams.getContext();
		private ProgressDialog progressDialog;

		String appId = VivoAgent.this.feeInfo.getValue("App-ID");
		String cpId = VivoAgent.this.feeInfo.getValue("Cp-ID");
		String cpKey = VivoAgent.this.feeInfo.getValue("Cp-key");
		String storeOrder = buildOrderId();
		/**
		 * priceText, the raw integer, is what buildRequestParams sends as orderAmount.
		 */
		double price = Double.parseDouble(formatAmount(payParams.getPayPrice()));
		String priceText = ""+payParams.getPayPrice();
		String productTitle = payParams.getPayDesc();
		String productDesc = payParams.getPayDesc();

		private String buildRequestParams() {
			// Every value is URL-encoded as UTF-8. The encoding exception returns null, which
			// doInBackground treats as an empty query, so no request is made.
			try {
				String resultUrl = "storeId=" + URLEncoder.encode(cpId, "UTF-8") + "&cpkey="
						+ URLEncoder.encode(cpKey, "UTF-8") + "&appId=" + URLEncoder.encode(appId, "UTF-8")
						+ "&storeOrder=" + URLEncoder.encode(storeOrder, "UTF-8") + "&orderAmount="
						+ URLEncoder.encode(priceText, "UTF-8") + "&orderTitle="
						+ URLEncoder.encode(productTitle, "UTF-8") + "&orderDesc="
						+ URLEncoder.encode(productDesc, "UTF-8");
				Log.d(TAG, "genProductArgs, storeOrder:" + storeOrder);
				return resultUrl;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}

		private String formatAmount(int price) {
			String priceStr;
			// Treats price as hundredths: 5 gives 0.05, 45 gives 0.45, and 1234 gives 12.34 (12,
			// then 3, then 4); zero or a negative value gives 0.
			if (price > 0 && price < 10) {
				priceStr = "0.0" + price;
			} else if (price >= 10 && price < 100) {
				priceStr = "0." + price;
			} else if (price >= 100) {
				priceStr = (price / 100) + "." + (price % 100 / 10) + (price % 10);
			} else {
				priceStr = "0";
			}
			return priceStr;
		}

		@Override
		protected void onPreExecute() {

			// Shown on the UI thread before the request and dismissed at the end of startPay on
			// both outcomes.
			progressDialog = ProgressDialog.show(context, "提示", "正在获取预支付订单...");
		}

		@Override
		protected void onPostExecute(Void result) {
			startPay(result);
		}

		protected void startPay(Void result) {
			// Missing either value means the prepay request or its parsing failed, so result 1 is
			// reported instead.
			if (orderNumber != null && accessKey != null) {
				// Type 7 is the number VivoSocialAgent reports from getAgentType. uid stays empty
				// unless that agent exists and its user info has login status 1, and
				// VivoUserInfo.getUserId returns the role id.
				BaseSocialAgent agent = SocialManager.getInstance().getSocialAgent(7);
				String uid = "";
				if (agent != null) {
					VivoUserInfo info = (VivoUserInfo) agent.getUserInfo();
					if (info != null && info.getLoginStatus() == 1) {//登录
						uid = info.getUserId();
					}
				}
				VivoPayInfo.Builder payInfoBuilder = new VivoPayInfo.Builder();
				payInfoBuilder.setProductName(payParams.getPayDesc())
						.setProductDes(payParams.getPayDesc()).setProductPrice(payParams.getPayPrice() + "")
						.setVivoSignature(accessKey).setAppId(appId).setTransNo(orderNumber)
						.setUid(uid)
						.setExtInfo("sample");
				VivoPayInfo payInfo = payInfoBuilder.build();
				Log.e(TAG, payInfo.toMapParams().toString());
				VivoUnionSDK.pay(VivoAgent.this.activity, payInfo, payCallback);
			} else {
				payParams.setReason("支付失败，获取订单信息失败，请稍后再试");
				payParams.setPayResult(1);
				VivoAgent.this.onPayFinish(payParams);
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String query = buildRequestParams();

			if (TextUtils.isEmpty(query))
				return null;

			String preIdUrl = "#api.example:8998/vresinfoNew?" + query;
			String orderInfoJsonStr = HttpUtil.get(preIdUrl);
			Log.e(TAG, "HttpUtil.get(url)");
			// An empty reply leaves both values null.
			if (!TextUtils.isEmpty(orderInfoJsonStr)) {
				try {
					JSONObject json = new JSONObject(orderInfoJsonStr);
					String respCodeStr = json.getString("respCode");
					// getString throws when a key is absent, and the catch leaves accessKey null,
					// plus orderNumber if that was the missing key, so startPay takes its failure
					// branch.
					if (respCodeStr != null) {
						orderNumber = json.getString("orderNumber");
						accessKey = json.getString("accessKey");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, "JSONException:" + e.getMessage());
				}
			}
			Log.e(TAG, "result:" + orderInfoJsonStr);
			// Returns nothing; results travel through the orderNumber and accessKey fields, which
			// startPay reads later on the UI thread.
			return null;
		}
	}


	@Override
	public int getPayAgentId() {
		return CHANNEL_ID;
	}

	@Override
	public int getPayType() {
		return PAY_TYPE;
	}

	@Override
	public String getFeeInfoFileName() {
		return FEE_DATA_FILE;
	}
}
