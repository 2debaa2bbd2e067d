/*
 * Each method here wraps one cloud-server call as a static function. It builds a request bean or
 * JSON object, sends it as a JSON string through HttpClient.sendRequest, and reports the parsed
 * reply to an ICloudServerRequestCallBack. Most calls first read the user id and token from the
 * LoginInfoBean held by CloudServerManage, so they rely on a stored session. Login, registration,
 * password and phone-SMS payloads are instead serialized, Base64-encoded and RSA-encrypted into a
 * single authorize field. Every reply handler reports success only when resultCode equals
 * RESULT_CODE_OK, passes null on transport failure, and after any non-OK result lets
 * handleTokenOverdue call CloudServerManage.loginOverdue.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import android.util.Base64;

import cn.com.oblenex.star.cloudtalk.general.http.HttpCallback;
import cn.com.oblenex.star.cloudtalk.general.http.HttpClient;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.AuthorizeRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.BaseRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.DeviceUserRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.DeleteHouseRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.RegisterRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.BuildInfoRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.HouseInfoRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.UnlockLogRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.BuildRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.BindDeviceRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.DeviceInfoRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.MqRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.RecordRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.EmailRegisterRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.NoVerifyCodeRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.EmailSmsRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.SmsRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.RandomPwdRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.UpdateHouseRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.HouseListByDeviceRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.BindHouseRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.request.CommunityRequest;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.ClockRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.CommunityRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.HouseInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.LoginRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecodeRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.RecordSnapRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnitInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UnlockPwdRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserDeviceRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.UserHouseRet;
import cn.com.oblenex.star.cloudtalk.general.utils.Logger;
import cn.com.oblenex.star.cloudtalk.general.utils.RsaUtils;

import com.alibaba.fastjson.JSON;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudServerRequest {
	/**
	 * Log tag built from the simple class name, so every request and reply line logged below is
	 * marked with this class. Those log lines contain the full serialized body, including any
	 * encrypted authorize string.
	 */
	private final static String TAG = CloudServerRequest.class.getSimpleName();
	
	//request failed
	public static final String RESULT_CODE_ERROR                      =  "10001";
	//解密异常
	public static final String RESULT_CODE_DECRYPT_ERROR              =  "10002";
	//参数错误
	public static final String RESULT_CODE_PARAM_ERROR                =  "10003";
	//账号为空
	public static final String RESULT_CODE_ACCOUNT_NULL               =  "10004";
	//密码为空
	public static final String RESULT_CODE_PASSWD_NULL                =  "10005";
	//验证码为空
	public static final String RESULT_CODE_VERIFICODE_NULL            =  "10006";
	//账号不存在
	public static final String RESULT_CODE_ACCOUNT_NOEXIST            =  "10007";
	//房屋不存在
	public static final String RESULT_CODE_HOUSE_NOEXIST              =  "10008";
	//设备不存在
	public static final String RESULT_CODE_DEVICE_NOEXIST             =  "10009";
	//用户不存在
	public static final String RESULT_CODE_USER_NOEXIST               =  "10010";
	//密码错误
	public static final String RESULT_CODE_PASSWD_ERROR               =  "10011";
	//验证码错误
	public static final String RESULT_CODE_VERIFICODE_ERROR           =  "10012";
	//验证码过期
	public static final String RESULT_CODE_VERIFICODE_OVERDU          =  "10013";
	//账号已存在
	public static final String RESULT_CODE_ACCOUNT_EXIST              =  "10014";
	//时间戳错误
	public static final String RESULT_CODE_TIMEMAP_ERROR              =  "10015";
	//时间戳空
	public static final String RESULT_CODE_TIMEMAP_NULL               =  "10016";
	
	//验证码发送失败
	public static final String RESULT_CODE_VERIFICODE_SENDFAIL        =  "10017";
	//request success
	public static final String RESULT_CODE_OK                         =  "10000";
	//request failed
	/**
	 * 未登录
	 * 	-10000:程序异常
	 * 	-10001:登录信息过期，请重新登录(token无效或过期)
	 */
	public static final String RESULT_CODE_TOKEN_OVERDU               =  "-10001";
	/**
	 * The negative codes form a range separate from the 100xx codes. RESULT_CODE_SERVER_ERROR is
	 * defined but never tested here, so a -10000 reply reaches the callback as an ordinary failure
	 * carrying its bean, with no session handling.
	 */
	public static final String RESULT_CODE_SERVER_ERROR               =  "-10000";

	//处理登录过期，其他情况由activity自己处理
	private static void handleTokenOverdue(String resultCode){
		// Every reply handler calls this only after the caller's callback has already received the
		// non-OK result. UI code therefore sees the failure before CloudServerManage.loginOverdue
		// runs. Any code other than exactly "-10001" is ignored here.
		if(resultCode.equals(RESULT_CODE_TOKEN_OVERDU)){
			CloudServerManage.getInstance().loginOverdue();
		}
	}
	
	/**
	 * 登录
	 * @param clientID
	 * @param phoneNo
	 * @param password
	 * @param callBack
	 * @return
	 */
	public static int login(final String clientID, final String phoneNo, final String password, final ICloudServerRequestCallBack callBack){
		// login reads nothing from CloudServerManage, so it can run before any session exists. Its
		// reply is parsed as LoginRet and handed to the callback for both outcomes.
		try{
			JSONObject jsonObject = new JSONObject();

			// writeObject is the body actually posted and holds only the ciphertext under
			// CloudUrls.authorizeKey. jsonObject holds the plaintext phone number, password and
			// client id and is never sent or logged directly.
			JSONObject writeObject = new JSONObject();
			jsonObject.put(CloudUrls.phoneNoKey, phoneNo);
			jsonObject.put(CloudUrls.passwordKey, password);
			jsonObject.put(CloudUrls.clientIdKey, clientID);

			// Encryption runs in three steps. The plaintext JSON is turned into bytes in the
			// platform default charset and Base64-encoded with NO_WRAP, so no line breaks enter
			// the RSA input. RsaUtils.encrypt then encrypts it with the key parsed from
			// CloudUrls.publicKey. register, changePassword and both sendSmsMessage overloads
			// repeat these same steps.
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			byte[] base64Byte= Base64.encode(jsonObject.toString().getBytes(), Base64.NO_WRAP);
			String dataByte= RsaUtils.encrypt(base64Byte, pk);
			writeObject.put(CloudUrls.authorizeKey, dataByte);

			Logger.log(TAG, "http request:" + writeObject.toString());
			// The anonymous HttpCallback captures callBack, which is why the parameter is final. A
			// null callBack is accepted: results are then dropped, but a token-expiry code still
			// reaches handleTokenOverdue.
			HttpClient.sendRequest(CloudUrls.loginUrl, writeObject.toString(), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// fastjson maps reply fields onto LoginRet by name. Fields the bean does not
					// declare are ignored, so callers see only what LoginRet exposes.
					LoginRet loginRet = JSON.parseObject(result, LoginRet.class);
					// Success needs an exact string match with "10000". Any other value, negative
					// codes included, takes the else branch and still passes the parsed bean to
					// the callback.
					if(loginRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, loginRet);
					}else{
						if(callBack != null)callBack.onResult(false, loginRet);
						handleTokenOverdue(loginRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					// onFailure passes null instead of a bean, so callers can tell a transport
					// failure (null) from a server rejection (a non-null bean with success false).
					// statusCode is not forwarded.
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			
			// A 0 return only means the request was handed to HttpClient. The server's answer
			// arrives through callBack, not through this value.
			return 0;
		}catch(Exception e){
			// Any exception thrown while building, encrypting or handing off the body lands here
			// and is only printed. No callback is made on this path, so callers must check for the
			// -1 return to notice it.
			e.printStackTrace();
		}
		return -1;
    }
	
	/**
	 * 获取设备列表
	 * @param callBack
	 * @return
	 */
	public static int getDeviceList(final ICloudServerRequestCallBack callBack){
		try{
			// If getLoginInfoBean returns null, the NullPointerException from the next lines is
			// caught below and the method returns -1 without sending anything. The same holds for
			// every method that reads the login info.
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// BaseRequest carries only userId and token, the smallest authenticated body.
			// getHouseList and requestVerifiCode send this same body to other URLs.
			BaseRequest request = new BaseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());

			// The bean is serialized twice with fastjson, once for the log line and once for
			// sending. Both produce the same text because the bean is not changed between the two
			// calls.
			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getDeviceListUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// The reply type is MachineListRet despite the local name. It is given to the
					// callback whether the code is OK or not.
					MachineListRet loginRet = JSON.parseObject(result, MachineListRet.class);
					if(loginRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, loginRet);
					}else{
						if(callBack != null)callBack.onResult(false, loginRet);
						handleTokenOverdue(loginRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			// As in every method here, reaching this return says nothing about the server's
			// answer, which comes later through the callback.
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取房屋列表
	 * @param callBack
	 * @return
	 */
	public static int getHouseList(final ICloudServerRequestCallBack callBack){
		try{
			// The body is identical to getDeviceList's. Only the URL getAllHouseListUrl and the
			// reply type UserHouseRet differ.
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			BaseRequest request = new BaseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getAllHouseListUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					UserHouseRet userHouseRet = JSON.parseObject(result, UserHouseRet.class);
					if(userHouseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, userHouseRet);
					}else{
						if(callBack != null)callBack.onResult(false, userHouseRet);
						handleTokenOverdue(userHouseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 删除设备
	 * @param deviceUserId 设备user id
	 * @param callBack
	 * @return
	 */
	public static int deleteDevice(String deviceUserId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// DeviceUserRequest extends the userId and token pair with deviceUserId, copied
			// unchanged from the argument. The session's own userId and the device's user id
			// travel as separate fields.
			DeviceUserRequest request = new DeviceUserRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setDeviceUserId(deviceUserId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.deleteDeviceUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// Only a BaseRet is parsed, so a delete reports nothing beyond the result
					// fields that bean declares.
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 绑定设备
	 * @param deviceNo
	 * @param callBack
	 * @return
	 */
	public static int bindDevice(String deviceNo, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			BindDeviceRequest request = new BindDeviceRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			// The deviceNo argument is stored in the deviceId field without any format check, so
			// an empty string is sent as is.
			request.setDeviceId(deviceNo);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.bindDeviceUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// A failed bind still delivers the BaseRet with success false. The caller can
					// then show the server's code, for example 10009, which the constants above
					// label as a missing device.
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取设备信息
	 * @param deviceID 设备id
	 * @param callBack
	 * @return
	 */
	public static int getDeviceInfo(String deviceID, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			DeviceInfoRequest request = new DeviceInfoRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			// deviceID is sent as given. fastjson leaves null fields out of the JSON by default,
			// so a null id produces a body without a deviceId key.
			request.setDeviceId(deviceID);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getDeviceInfoByIdUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 用户登出
	 * @param callBack
	 * @return
	 */
	public static int logout(final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// A DeviceInfoRequest is reused with no device id set. Because null fields are
			// omitted, only userId and token appear in the body.
			DeviceInfoRequest request = new DeviceInfoRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.loginOutUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					// This method does not clear the stored login info, not even on success.
					// Whatever happens to the session afterwards is up to the callback.
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 注册
	 * @param phoneNo       用户手机号
	 * @param password      用户密码
	 * @param verifyCode    验证码
	 * @param callBack
	 * @return
	 */
	public static int register(String phoneNo, String password, String verifyCode, final ICloudServerRequestCallBack callBack){
		try{
			// type "0" marks a registration. changePassword sends the same RegisterRequest to the
			// same authorizeUrl with type "1", so this field alone tells the two requests apart.
			RegisterRequest registerRequest = new RegisterRequest();
			registerRequest.setPhoneNo(phoneNo);
			registerRequest.setPassword(password);
			registerRequest.setVerifyCode(verifyCode);
			registerRequest.setType("0");
			
			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			// Calling toString() on the fastjson string changes nothing. The bytes then follow the
			// same Base64-then-RSA path as login.
			byte[] base64Byte = Base64.encode(JSON.toJSONString(registerRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);
			
			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			// Unlike login, the ciphertext is set through AuthorizeRequest.setAuthorize and the
			// bean is serialized by fastjson. The outer field name therefore comes from that bean
			// rather than from CloudUrls.authorizeKey.
			HttpClient.sendRequest(CloudUrls.authorizeUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						// No token is sent, yet a "-10001" reply would still trigger loginOverdue,
						// because this handler follows the same shape as all the others.
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 无验证码注册
	 * @param phoneNo    	手机号
	 * @param password      密码
	 * @param callBack
	 * @return
	 */

	public static int registerNoVerificationCode(String phoneNo, String password, final ICloudServerRequestCallBack callBack){
		try{
			// NoVerifyCodeRequest carries no verify code. With type "0" it is posted to registUrl
			// rather than authorizeUrl. changePasswordNoVerificationCode sends the same bean type
			// there with type "1".
			NoVerifyCodeRequest registerRequest = new NoVerifyCodeRequest();
			registerRequest.setPhoneNo(phoneNo);
			registerRequest.setPassword(password);
			registerRequest.setType("0");

			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			// The encryption steps are identical to register's. Only the bean being encrypted and
			// the target URL differ.
			byte[] base64Byte = Base64.encode(JSON.toJSONString(registerRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);

			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.registUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 邮箱注册
	 * @param isRegister 注册或修改
	 * @param email      邮箱
	 * @param password   密码
	 * @param code       验证码
	 * @param callBack
	 * @return
	 */
	public static int emailRegister(final int isRegister, String email, String password, String code, final ICloudServerRequestCallBack callBack){
		try{
			// No login info is read, so email registration works without a session, like the phone
			// registration calls.
			EmailRegisterRequest emailRegisterRequest = new EmailRegisterRequest();
			emailRegisterRequest.setEmail(email);
			emailRegisterRequest.setPassword(password);
			emailRegisterRequest.setCode(code);
			// isRegister is turned into its decimal string by concatenation, so 0 becomes "0" and
			// 1 becomes "1". No range check is made, so any int, for example 7, is sent as "7".
			emailRegisterRequest.setType(isRegister +"");

			// Encryption here is a single call to RsaUtils.encryptText on the JSON text. The other
			// encrypted requests spell out the getPublicKey, Base64 and encrypt steps themselves.
			String dataByte = RsaUtils.encryptText(JSON.toJSONString(emailRegisterRequest));
			AuthorizeRequest request = new AuthorizeRequest();
			request.setAuthorize(dataByte);
			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.emailRegistUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 修改密码
	 * @param phoneNo       用户手机号
	 * @param password      用户密码
	 * @param verifyCode    验证码
	 * @param callBack
	 * @return
	 */
	public static int changePassword(String phoneNo, String password, String verifyCode, final ICloudServerRequestCallBack callBack){
		try{
			// This builds the same RegisterRequest as register, posted to the same authorizeUrl,
			// including the verify code.
			RegisterRequest registerRequest = new RegisterRequest();
			registerRequest.setPhoneNo(phoneNo);
			registerRequest.setPassword(password);
			registerRequest.setVerifyCode(verifyCode);
			// type "1" is the only thing separating this request from register. Swapping the two
			// values would send a registration where a password change was meant.
			registerRequest.setType("1");
			
			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			byte[] base64Byte = Base64.encode(JSON.toJSONString(registerRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);
			
			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.authorizeUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 无验证码修改密码
	 * @param phoneNo    	手机号
	 * @param password      密码
	 * @param callBack
	 * @return
	 */

	public static int changePasswordNoVerificationCode(String phoneNo, String password, final ICloudServerRequestCallBack callBack){
		try{
			// This mirrors registerNoVerificationCode with type "1". Both post an encrypted
			// NoVerifyCodeRequest to registUrl.
			NoVerifyCodeRequest registerRequest = new NoVerifyCodeRequest();
			registerRequest.setPhoneNo(phoneNo);
			registerRequest.setPassword(password);
			registerRequest.setType("1");

			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			byte[] base64Byte = Base64.encode(JSON.toJSONString(registerRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);

			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.registUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * 请求验证码
	 * @param callBack
	 * @return
	 */
	public static int requestVerifiCode(final ICloudServerRequestCallBack callBack){
		try{
			// Only the userId and token pair is posted, to CloudUrls.clockUrl. The reply is parsed
			// as ClockRet.
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			BaseRequest request = new BaseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			
			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.clockUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// The ClockRet reaches the callback for both outcomes. Reading its fields is
					// left to the caller.
					ClockRet clockRet = JSON.parseObject(result, ClockRet.class);
					if(clockRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, clockRet);
					}else{
						if(callBack != null)callBack.onResult(false, clockRet);
						handleTokenOverdue(clockRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 发送短信
	 * @param phoneNo   手机号
	 * @param clock     时间戳
	 * @param type      短信类型
	 * @param callBack
	 * @return
	 */
	public static int sendSmsMessage(String phoneNo, String clock, String type, final ICloudServerRequestCallBack callBack){
		try{
			// This call both reads the session and encrypts. userId and token are placed inside
			// the encrypted SmsRequest, not in the outer body.
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			
			SmsRequest smsRequest = new SmsRequest();
			smsRequest.setUserId(loginInfoBean.getUserId());
			smsRequest.setToken(loginInfoBean.getToken());
			
			// type, clock and phoneNo are copied from the arguments without validation. A null
			// value is omitted from the JSON by fastjson.
			smsRequest.setType(type);
			smsRequest.setClock(clock);
			smsRequest.setPhoneNo(phoneNo);
			
			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			// Because the session fields sit inside the ciphertext, the logged request line below
			// shows only the authorize string, not the token.
			byte[] base64Byte = Base64.encode(JSON.toJSONString(smsRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);
			
			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			// Both sendSmsMessage overloads post to sendRegisterSmsUrl whatever type is given.
			HttpClient.sendRequest(CloudUrls.sendRegisterSmsUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 发送短信
	 * @param prefx     手机号前缀
	 * @param phoneNo   手机号
	 * @param clock     时间戳
	 * @param type      短信类型
	 * @param callBack
	 * @return
	 */
	public static int sendSmsMessage(String prefx, String phoneNo, String clock, String type, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// pNo is plain string concatenation: prefix "+1" and number "5550100" give
			// "+15550100". A null prefx would give a string starting with "null", by Java's
			// concatenation rules.
			String pNo = prefx + phoneNo;
			SmsRequest smsRequest = new SmsRequest();
			smsRequest.setUserId(loginInfoBean.getUserId());
			smsRequest.setToken(loginInfoBean.getToken());
			
			smsRequest.setType(type);
			smsRequest.setClock(clock);
			// Three phone fields are sent: the prefix alone, the bare number in phoneNo_t, and the
			// combined number in phoneNo. The shorter overload differs only in leaving prefix and
			// phoneNo_t unset.
			smsRequest.setPrefix(prefx);
			smsRequest.setPhoneNo_t(phoneNo);
			smsRequest.setPhoneNo(pNo);
			
			AuthorizeRequest request = new AuthorizeRequest();
			String dataByte = null;
			PublicKey pk = RsaUtils.getPublicKey(CloudUrls.publicKey);
			byte[] base64Byte = Base64.encode(JSON.toJSONString(smsRequest).toString().getBytes(), Base64.NO_WRAP);
			dataByte = RsaUtils.encrypt(base64Byte, pk);
			
			request.setAuthorize(dataByte);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.sendRegisterSmsUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 发送邮件短信
	 * @param user_email 邮箱
	 * @param callBack
	 * @return
	 */
	public static int sendEmailSmsMessage(String user_email, final ICloudServerRequestCallBack callBack){
		try{

			// This is the only request in this class sent as plain JSON with neither session
			// fields nor encryption. Just the email address is serialized.
			EmailSmsRequest emailSmsRequest = new EmailSmsRequest();
			emailSmsRequest.setEmail(user_email);
			Logger.log(TAG, "http request:" + JSON.toJSONString(emailSmsRequest));

			// The body goes to CloudUrls.emailLoginUrl, and the reply is read only as BaseRet.
			HttpClient.sendRequest(CloudUrls.emailLoginUrl, JSON.toJSONString(emailSmsRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取通话记录
	 * @param startDate   开始时间
	 * @param endDate     结束时间
	 * @param callBack
	 * @return
	 */
	public static int requestCallRecord(String startDate, String endDate, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// RecordRequest adds the session's account name as appAccount, plus the date range.
			// startDate and endDate are sent exactly as passed, with no format or ordering check.
			RecordRequest recordRequest = new RecordRequest();
			recordRequest.setUserId(loginInfoBean.getUserId());
			recordRequest.setToken(loginInfoBean.getToken());
			recordRequest.setAppAccount(loginInfoBean.getAccount());
			recordRequest.setStartDate(startDate);
			recordRequest.setEndDate(endDate);

			Logger.log(TAG, "http request:" + JSON.toJSONString(recordRequest));
			// requestCallRecord, requestUnlockRecord and requestAlarmRecord build identical bodies
			// and all parse RecodeRet. The URL is their only difference, so any change to the
			// record request must be made in all three.
			HttpClient.sendRequest(CloudUrls.getTalkLogListUrl, JSON.toJSONString(recordRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					RecodeRet recordRet = JSON.parseObject(result, RecodeRet.class);
					if(recordRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, recordRet);
					}else{
						if(callBack != null)callBack.onResult(false, recordRet);
						handleTokenOverdue(recordRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取开锁记录
	 * @param startDate   开始时间
	 * @param endDate     结束时间
	 * @param callBack
	 * @return
	 */
	public static int requestUnlockRecord(String startDate, String endDate, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			RecordRequest recordRequest = new RecordRequest();
			recordRequest.setUserId(loginInfoBean.getUserId());
			recordRequest.setToken(loginInfoBean.getToken());
			recordRequest.setAppAccount(loginInfoBean.getAccount());
			recordRequest.setStartDate(startDate);
			recordRequest.setEndDate(endDate);
			
			Logger.log(TAG, "http request:" + JSON.toJSONString(recordRequest));
			// This uses getUnlockLogListUrl. getRecordSnapInfo separately takes an unlock log id
			// to fetch that entry's jpg or wav files.
			HttpClient.sendRequest(CloudUrls.getUnlockLogListUrl, JSON.toJSONString(recordRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					RecodeRet recordRet = JSON.parseObject(result, RecodeRet.class);
					if(recordRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, recordRet);
					}else{
						if(callBack != null)callBack.onResult(false, recordRet);
						handleTokenOverdue(recordRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 获取报警记录
	 * @param startDate       开始时间
	 * @param endDate         结束时间
	 * @param callBack
	 * @return
	 */
	public static int requestAlarmRecord(String startDate, String endDate, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			RecordRequest recordRequest = new RecordRequest();
			recordRequest.setUserId(loginInfoBean.getUserId());
			recordRequest.setToken(loginInfoBean.getToken());
			recordRequest.setAppAccount(loginInfoBean.getAccount());
			recordRequest.setStartDate(startDate);
			recordRequest.setEndDate(endDate);

			Logger.log(TAG, "http request:" + JSON.toJSONString(recordRequest));
			// This uses getWarnLogListUrl with the same RecordRequest fields as the other two
			// record calls.
			HttpClient.sendRequest(CloudUrls.getWarnLogListUrl, JSON.toJSONString(recordRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					RecodeRet recordRet = JSON.parseObject(result, RecodeRet.class);
					if(recordRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, recordRet);
					}else{
						if(callBack != null)callBack.onResult(false, recordRet);
						handleTokenOverdue(recordRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取开锁二维码
	 * @param deviceId
	 * @param validateTime
	 * @param count
	 * @param houseId
	 * @param callBack
	 * @return
	 */
	public static int requestUnlockQRCode(String deviceId, String validateTime, String count, String houseId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// This shares RandomPwdRequest and saveRandomPwdUrl with requestRandomPassword.
			// unlockType "1" here against "0" there is the only difference between the two bodies.
			RandomPwdRequest randomPwdRequest = new RandomPwdRequest();
			randomPwdRequest.setUserId(loginInfoBean.getUserId());
			randomPwdRequest.setToken(loginInfoBean.getToken());
			randomPwdRequest.setDeviceId(deviceId);
			randomPwdRequest.setHouseId(houseId);
			// count goes into limitCount and validateTime into startDate, both as the caller's
			// strings. A null value is dropped from the JSON.
			randomPwdRequest.setLimitCount(count);
			randomPwdRequest.setStartDate(validateTime);
			randomPwdRequest.setUnlockType("1");

			Logger.log(TAG, "http request:" + JSON.toJSONString(randomPwdRequest));
			HttpClient.sendRequest(CloudUrls.saveRandomPwdUrl, JSON.toJSONString(randomPwdRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// Both unlock-code variants parse the reply as UnlockPwdRet and pass it to the
					// callback for either outcome.
					UnlockPwdRet unlockPwdRet = JSON.parseObject(result, UnlockPwdRet.class);
					if(unlockPwdRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, unlockPwdRet);
					}else{
						if(callBack != null)callBack.onResult(false, unlockPwdRet);
						handleTokenOverdue(unlockPwdRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 生成随机密码
	 * @param deviceId      设备id
	 * @param validateTime  密码时限
	 * @param count         密码次数
	 * @param houseId       房屋id
	 * @param callBack
	 * @return
	 */
	public static int requestRandomPassword(String deviceId, String validateTime, String count, String houseId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// The body is built field for field like requestUnlockQRCode's, so a field added to
			// one must also be added to the other to keep them aligned.
			RandomPwdRequest randomPwdRequest = new RandomPwdRequest();
			randomPwdRequest.setUserId(loginInfoBean.getUserId());
			randomPwdRequest.setToken(loginInfoBean.getToken());
			randomPwdRequest.setDeviceId(deviceId);
			randomPwdRequest.setHouseId(houseId);
			randomPwdRequest.setLimitCount(count);
			randomPwdRequest.setStartDate(validateTime);
			randomPwdRequest.setUnlockType("0");

			Logger.log(TAG, "http request:" + JSON.toJSONString(randomPwdRequest));
			HttpClient.sendRequest(CloudUrls.saveRandomPwdUrl, JSON.toJSONString(randomPwdRequest), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);

					UnlockPwdRet unlockPwdRet = JSON.parseObject(result, UnlockPwdRet.class);
					if(unlockPwdRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, unlockPwdRet);
					}else{
						if(callBack != null)callBack.onResult(false, unlockPwdRet);
						handleTokenOverdue(unlockPwdRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 根据设备请求房屋列表
	 * @param deviceId
	 * @param callBack
	 * @return
	 */
	public static int requestHouseListByDevice(String deviceId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// This lists the houses tied to one device through getHouseListForPwdUrl. The reply
			// reuses UserHouseRet, the same type getHouseList returns.
			HouseListByDeviceRequest request = new HouseListByDeviceRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setDeviceId(deviceId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			
			HttpClient.sendRequest(CloudUrls.getHouseListForPwdUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					UserHouseRet userHouseRet = JSON.parseObject(result, UserHouseRet.class);
					if(userHouseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, userHouseRet);
					}else{
						if(callBack != null)callBack.onResult(false, userHouseRet);
						handleTokenOverdue(userHouseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 绑定房屋
	 * @param houseId
	 * @param houseUserId
	 * @param address
	 * @param callBack
	 * @return
	 */
	public static int bindHouse(String houseId, String houseUserId, String address,
			String tel, String userType, String isUpdate, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// Each argument lands in a field with a different name: address goes to cardId,
			// houseUserId to userName, tel to phoneNo, userType to userTypeId and isUpdate to
			// bindFlag. Callers must therefore keep to this positional order.
			BindHouseRequest request = new BindHouseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setBindFlag(isUpdate);
			request.setCardId(address);
			request.setHouseId(houseId);
			request.setPhoneNo(tel);
			request.setUserName(houseUserId);
			request.setUserTypeId(userType);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			// The body is posted to bindHouseUrl. updateHouseInfo sends a similar body to
			// saveHouseUrl with bindFlag fixed to "0".
			HttpClient.sendRequest(CloudUrls.bindHouseUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});


			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取群成员列表
	 * @param houseId
	 * @param callBack
	 * @return
	 */
	public static int getGroupCommunityList(String houseId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// The houseId argument is sent in CommunityRequest's generic id field, and the reply
			// is parsed as CommunityRet.
			CommunityRequest request = new CommunityRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setId(houseId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getGroupHouseListUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					CommunityRet communityRet = JSON.parseObject(result, CommunityRet.class);
					if(communityRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, communityRet);
					}else{
						if(callBack != null)callBack.onResult(false, communityRet);
						handleTokenOverdue(communityRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 删除房屋
	 * @param houseUserId
	 * @param callBack
	 * @return
	 */
	public static int deleteHouse(String houseUserId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// The house binding is identified by houseUserId alone; no house id or device id goes
			// with it.
			DeleteHouseRequest request = new DeleteHouseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setHouseUserId(houseUserId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.deleteHouseUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * A house binding is updated by posting to saveHouseUrl with bindFlag fixed to "0". Unlike
	 * bindHouse, houseUserId and userName are separate arguments with their own fields, and cardId
	 * comes straight from its parameter.
	 */
	public static int updateHouseInfo(String houseId, String houseUserId, String userName,
			String cardId, String tel, String userType, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			UpdateHouseRequest request = new UpdateHouseRequest();
			request.setUserId(loginInfoBean.getUserId());
			request.setToken(loginInfoBean.getToken());
			request.setBindFlag("0");
			request.setCardId(cardId);
			request.setHouseId(houseId);
			request.setHouseUserId(houseUserId);
			request.setPhoneNo(tel);
			request.setUserName(userName);
			request.setUserTypeId(userType);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.saveHouseUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 根据用户id得到设备列表
	 * @param userId
	 * @param callBack
	 * @return
	 */
	public static int getUserDevInfo(String userId, final ICloudServerRequestCallBack callBack){
		try{
			// The userId field comes from the argument, not from the login info, while the token
			// still comes from the session. The queried id therefore need not be the logged-in
			// user's.
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			BaseRequest request = new BaseRequest();
			request.setUserId(userId);
			request.setToken(loginInfoBean.getToken());

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getDeviceInfoByUserIdUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					UserDeviceRet userHouseRet = JSON.parseObject(result, UserDeviceRet.class);
					if(userHouseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, userHouseRet);
					}else{
						if(callBack != null)callBack.onResult(false, userHouseRet);
						handleTokenOverdue(userHouseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取开锁记录—— jpg/wav文件
	 * @param logId
	 * @param fileType  jpg、wav
	 * @param isDelete
	 * @param callBack
	 * @return
	 */
	public static int getRecordSnapInfo(String logId, String fileType, int isDelete, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// fileType selects which kind of file is fetched. isDelete is passed as an int, unlike
			// the string flags used elsewhere in this class.
			UnlockLogRequest request = new UnlockLogRequest();
			request.setToken(loginInfoBean.getToken());
			request.setUserId(loginInfoBean.getUserId());
			request.setFile_type(fileType);
			request.setIs_delete(isDelete);
			request.setUnlock_log_id(logId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getFileUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					RecordSnapRet recordSnapRet = JSON.parseObject(result, RecordSnapRet.class);
					if(recordSnapRet.getResultCode().equals(RESULT_CODE_OK)){
						// On success the file paths are rewritten only when a callback exists,
						// because the loop sits inside the callBack != null branch. With no
						// callback the bean is discarded anyway.
						if(callBack != null) {
							if(recordSnapRet!=null && recordSnapRet.getListFile()!=null){
								// Each element of getListFile is cast to RecordSnapInfo, so the
								// list must hold that type. Its file_path is replaced in place by
								// the fixed file-server base followed by the original value, for
								// example "x/1.jpg" becomes base plus "x/1.jpg" with no separator
								// added.
								for(int i=0; i<recordSnapRet.getListFile().size(); i++){
									String url = "http://www.intercom-server.example:8003/icloud/file/"+((RecordSnapInfo) recordSnapRet.getListFile().get(i)).getFile_path();
									((RecordSnapInfo) recordSnapRet.getListFile().get(i)).setFile_path(url);
								}
							}
							// The callback receives the same bean with its paths already expanded,
							// so callers get full addresses rather than the server's relative
							// paths.
							callBack.onResult(true, recordSnapRet);
						}
					}else{
						if(callBack != null)callBack.onResult(false, recordSnapRet);
						handleTokenOverdue(recordSnapRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 发送MQ消息
	 * @param code          消息类型
	 * @param value         消息内容
	 * @param queueNames    队列名
	 * @param brocastFlag    广播标志（0——不广播，1——广播）
	 * @param callBack
	 * @return
	 */
	public static int mqFunction(String code, String value, List<String> queueNames,
			String brocastFlag,final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// code, value, queueNames and brocastFlag are copied from the arguments without
			// checks. value is an opaque string, which remoteUnlock fills with a serialized JSON
			// object.
			MqRequest request = new MqRequest();
			request.setToken(loginInfoBean.getToken());
			request.setUserId(loginInfoBean.getUserId());
			request.setCode(code);
			request.setValue(value);
			request.setQueueName(queueNames);
			request.setBrocastFlag(brocastFlag);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.mqFunctionUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					// The reply is read only as BaseRet, so callers learn whether the server
					// accepted the message but get no delivery details.
					BaseRet baseRet = JSON.parseObject(result, BaseRet.class);
					if(baseRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, baseRet);
					}else{
						if(callBack != null)callBack.onResult(false, baseRet);
						handleTokenOverdue(baseRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 远程开锁
	 * @param queueName
	 * @param opFlag
	 * @param houseNo
	 * @param appAccount
	 * @param lockNo
	 * @param callBack
	 * @return
	 */
	public static int remoteUnlock(String queueName, String opFlag, String houseNo, String appAccount, String lockNo, final ICloudServerRequestCallBack callBack){
		// The unlock message is built with org.json outside mqFunction's try block, so its
		// JSONException is caught here. That path returns -1 without sending.
		JSONObject message = new JSONObject();
		
		// The single queue name is wrapped in a one-element list because mqFunction takes a list
		// of targets.
		List<String> queueNames = new ArrayList<String>();
		queueNames.add(queueName);
		try{
			// The four keys op, roomNumber, appAccount and lockNo form the unlock payload. With
			// org.json, putting a null value removes the key instead of failing, so a null houseNo
			// simply leaves roomNumber out.
			message.put("op", opFlag);
			message.put("roomNumber", houseNo);
			message.put("appAccount", appAccount);
			message.put("lockNo", lockNo);
		}catch(JSONException e){
			e.printStackTrace();
			return -1;
		}
		
		// The message is sent with code "unlock" and brocastFlag "0", which the mqFunction javadoc
		// lists as no broadcast. mqFunction's return value is passed straight back, so 0 and -1
		// mean the same here as there.
		return mqFunction("unlock", message.toString(), queueNames, "0", callBack);
	}
	
	/**
	 * 获取楼栋信息
	 * @param communityId
	 * @param callBack
	 * @return
	 */
	public static int getBuildInfo(final String communityId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// getBuildInfo, getUnitInfo and getHouseInfo walk down a community, build, unit and
			// house hierarchy. Each adds one id to the previous call's body, so a caller needs the
			// ids of every higher level.
			BuildInfoRequest request = new BuildInfoRequest();
			request.setToken(loginInfoBean.getToken());
			request.setUserId(loginInfoBean.getUserId());
			request.setCommunitieId(communityId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getBuildInfoUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					BuildInfoRet buildInfoRet = JSON.parseObject(result, BuildInfoRet.class);
					if(buildInfoRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, buildInfoRet);
					}else{
						if(callBack != null)callBack.onResult(false, buildInfoRet);
						handleTokenOverdue(buildInfoRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取单元信息
	 * @param communityId
	 * @param buildId
	 * @param callBack
	 * @return
	 */
	public static int getUnitInfo(final String communityId, final String buildId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// BuildRequest adds buildId to the community id, and the reply is parsed as
			// UnitInfoRet.
			BuildRequest request = new BuildRequest();
			request.setToken(loginInfoBean.getToken());
			request.setUserId(loginInfoBean.getUserId());
			request.setCommunitieId(communityId);
			request.setBuildId(buildId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getUnitInfoUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					UnitInfoRet unitInfoRet = JSON.parseObject(result, UnitInfoRet.class);
					// UnitInfoRet is passed to the callback as parsed. No filtering by buildId or
					// communityId is done on the client side.
					if(unitInfoRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, unitInfoRet);
					}else{
						if(callBack != null)callBack.onResult(false, unitInfoRet);
						handleTokenOverdue(unitInfoRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 获取房间号信息
	 * @param communityId
	 * @param buildId
	 * @param unitId
	 * @param callBack
	 * @return
	 */
	public static int getHouseInfo(String communityId, String buildId, String unitId, final ICloudServerRequestCallBack callBack){
		try{
			LoginInfoBean loginInfoBean = CloudServerManage.getInstance().getLoginInfoBean();
			// HouseInfoRequest carries all three ids, copied as given with no check that they
			// belong together.
			HouseInfoRequest request = new HouseInfoRequest();
			request.setToken(loginInfoBean.getToken());
			request.setUserId(loginInfoBean.getUserId());
			request.setCommunitieId(communityId);
			request.setBuildId(buildId);
			request.setUnitId(unitId);

			Logger.log(TAG, "http request:" + JSON.toJSONString(request));
			HttpClient.sendRequest(CloudUrls.getHouseInfoUrl, JSON.toJSONString(request), new HttpCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(TAG, "server reply:" + result);
					
					HouseInfoRet houseInfoRet = JSON.parseObject(result, HouseInfoRet.class);
					// As everywhere in this class, a non-OK HouseInfoRet still reaches the
					// callback with success false, followed by the token-expiry check.
					if(houseInfoRet.getResultCode().equals(RESULT_CODE_OK)){
						if(callBack != null)callBack.onResult(true, houseInfoRet);
					}else{
						if(callBack != null)callBack.onResult(false, houseInfoRet);
						handleTokenOverdue(houseInfoRet.getResultCode());
					}
				}

				@Override
				public void onFailure(int statusCode) {
					if(callBack != null)callBack.onResult(false, null);
				}
			});

			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

}
