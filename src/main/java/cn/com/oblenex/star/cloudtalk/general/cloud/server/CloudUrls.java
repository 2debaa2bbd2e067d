/*
 * Holds the endpoint addresses, request key names, code strings and key text used to talk to the
 * cloud server. Every field is public static and not final, so any code can reassign a value at
 * runtime, and every later reader then sees the new value.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

public class CloudUrls {

    /**
     * The file and message-queue endpoints use a different host and port from the REST endpoints
     * below.
     */
    public static String getFileUrl = "http://files.intercom.example:18003/icloud/file/get-file";
    public static String mqFunctionUrl = "http://files.intercom.example:18003/icloud/mq/function";
    public static String getBuildInfoUrl = "http://api.intercom.example:8090/icloud/rest/app/getBuildInfo";
    public static String getUnitInfoUrl = "http://api.intercom.example:8090/icloud/rest/app/getUnitInfo";
    public static String getHouseInfoUrl = "http://api.intercom.example:8090/icloud/rest/app/getHouseInfo";
    /**
     * Each key's text is the word in its own field name; for example passwordKey holds password
     * and clientIdKey holds clientId.
     */
    public static String passwordKey = "password";
    public static String phoneNoKey = "phoneNo";
    public static String authorizeKey = "authorize";
    public static String deviceUserIdKey = "deviceUserId";
    public static String tokenKey = "token";
    public static String clientIdKey = "clientId";
    public static String emailKey = "email";
    /**
     * zeroValue and zeroCode hold the same text, as do oneValue and oneCode, but they are separate
     * fields, so reassigning one leaves the other unchanged.
     */
    public static String zeroValue = "0";
    public static String oneValue = "1";

    public static String zeroCode = "0";
    public static String oneCode = "1";
    public static String twoCode = "2";

    /**
     * One long encoded string kept exactly as written; nothing in this class parses or checks it.
     */
    public static String publicKey = "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAvyQzx++J29ZIoU1aCXSQ2DnfYZiximExgh8O6fhbq0dPlq04hscznRVtOPxbInzpPW13J1WJt2bXhuXuU7ofSCMT0wEKScinnXKwOCjvlFVVV6WBOWeocpS7SSK7oOS+peIn6TBydggXC8JveJRxZSnGq1SwiQxjWsO0aQG37UswB1UUrqgnkKcYhzvKgYXrqxsjxANOmWqF8/ms4ntUO3VTVO38AAt8+otehdzjcZYALXqTHfEBSbTIeXFTgIIEnURx2hx7ejq1Vq2QBrwp65xLTLubvnZLJCx0t/xURCBjzTM4tgzS/kF6nu8MudBd6fjptz8P6Bem8fks3KDFnujW5l0q1ZrxuyxA3u0F5Vf2dyeIYBPSBbtyJfV908xJDqtfpgdN3U8x+c0+nwRM8XnUZhatqnpLG70CEjYAdmC6LoY3hX2EquYE/1/QsV/FJS2FxQ+37WXWJ5zDb++xtXUWXkwzp4CW47LgA+NFMRT+BAhRd4f5MHtHuXaKHvQ1WExEArUJj37lH2XiLhny7eLSvqOUPE8QM3bmcH30SrQxNEDSGGBOzf7BaGO0tEbTGBal5Vwl5jYQYVWcb39wmFdPn4jfkCXyNHmNPrrajS4EmtNBe/JKSQK0D0lZc4i9JuVapZMs76dRqvZgZTga0KHQ3QFrr+IOpmAxrIzE6D0CAwEAAQ==";
       //用户相关
    public static String loginUrl = "http://api.intercom.example:8090/icloud/rest/app/login";// 登陆
    public static String authorizeUrl = "http://api.intercom.example:8090/icloud/rest/app/authorize";//SDK授权
    public static String registUrl = "http://api.intercom.example:8090/icloud/rest/app/regist";//用户注册
    public static String sendRegisterSmsUrl = "http://api.intercom.example:8090/icloud/rest/app/sendRegisterSMS";//发送注册验证码
    /**
     * The email login, registration and code endpoints use a different port from the other REST
     * endpoints.
     */
    public  static  String emailLoginUrl="http://api.intercom.example:8003/icloud/email/emailLogin";//邮箱登录
    public static  String emailRegistUrl="http://api.intercom.example:8003/icloud/email/emailRegist";//邮箱注册
    public static  String verifyCodeUrl="http://api.intercom.example:8003/icloud/email/verifyCode";//验证码

    //楼栋相关
    public static String getHouseListForPwdUrl = "http://api.intercom.example:8090/icloud/rest/app/getHouseListForPwd";//查询楼栋列表
    public static String getAllHouseListUrl = "http://api.intercom.example:8090/icloud/rest/app/getAllHouseList";//查询全部楼栋列表
    public static String bindHouseUrl = "http://api.intercom.example:8090/icloud/rest/app/bindHouse";//绑定楼栋
    public static String deleteHouseUrl = "http://api.intercom.example:8090/icloud/rest/app/deleteHouse";//解绑楼栋
    public static String saveRandomPwdUrl = "http://api.intercom.example:8090/icloud/rest/app/saveRandomPwd";//保存随机密码
    /**
     * Shares its remark with getHouseListForPwdUrl, but the two point at different paths.
     */
    public static String getGroupHouseListUrl = "http://api.intercom.example:8090/icloud/rest/app/getGroupHouseList";//查询楼栋列表
    public static String saveHouseUrl = "http://api.intercom.example:8090/icloud/rest/app/saveHouse";//保存楼栋信息
    //设备相关
    public static String getDeviceListUrl = "http://api.intercom.example:8090/icloud/rest/app/getDeviceList";//查询设备列表
    public static String deleteDeviceUrl = "http://api.intercom.example:8090/icloud/rest/app/deleteDevice";//解绑设备
    public static String bindDeviceUrl = "http://api.intercom.example:8090/icloud/rest/app/bindDevice";//绑定设备
    //文件相关
    public static String getTalkLogListUrl = "http://api.intercom.example:8090/icloud/rest/app/getTalkLogList";//获取通话文件
    public static String getUnlockLogListUrl = "http://api.intercom.example:8090/icloud/rest/app/getUnlockLogList";//获取开锁文件
    public static String getWarnLogListUrl = "http://api.intercom.example:8090/icloud/rest/app/getWarnLogList";//获取报警文件
    //退出
    public static String loginOutUrl = "http://api.intercom.example:8090/icloud/rest/app/loginOut";//退出

    public static String clockUrl = "http://api.intercom.example:8090/icloud/rest/app/clock";

    /**
     * Device info can be fetched either by device id or by user id, each at its own path.
     */
    public static  String getDeviceInfoByIdUrl="http://api.intercom.example:8090/icloud/rest/app/getDeviceInfoById";//按id获取设备信息
    public static  String getDeviceInfoByUserIdUrl="http://api.intercom.example:8090/icloud/rest/app/getDeviceInfoByUserId";//按用户id获取设备信息

    /**
     * Not an endpoint but a plain directory name, kept here with the other shared constants.
     */
    public static String houseFileDirName="house_file";//保存楼栋文件的目录名称

}
