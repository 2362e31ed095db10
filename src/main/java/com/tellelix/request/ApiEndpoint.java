package com.tellelix.request;

public enum ApiEndpoint {
    //热云服务器主机地址
    HOT_CLOUD_HOST("https://hotcloud.sdk-vendor.example"),
    //服务器主机地址
    SERVER_HOST("https://s.sdk-vendor.example"),
    //中心服务器主机地址
    CENTER_HOST("https://c.sdk-vendor.example"),
    //客服主机地址
    CHAT_HOST("https://kfgj.sdk-vendor.example"),
    //热云注册
    HOT_CLOUD_REGISTER(HOT_CLOUD_HOST, "/API/register"),
    HOT_CLOUD_LOAD_SDK_STEP(HOT_CLOUD_HOST, "/API/loadsdkstep"),
    //客服验证身份
    CHAT_USER_CHECK(CHAT_HOST, "/API/user/check"),
    //注册账号
    REGISTER(SERVER_HOST, "/user/register"),
    //自动注册
    AUTO_REGISTER(SERVER_HOST, "/user/auto_register"),
    //登录
    LOGIN(SERVER_HOST, "/oauth2/authorize"),
    //创建订单
    CREATE_ORDER(SERVER_HOST, "/charge/create_order"),
    //支付宝支付
    ALI_PAY(SERVER_HOST, "/pay/alipay"),
    //网页支付宝支付
    ALI_PAY_WEB(SERVER_HOST, "/pay/alipay_web"),
    //微信支付
    WX_PAY(SERVER_HOST, "/pay/weixin"),
    //微信Web支付
    WX_PAY_WEB(SERVER_HOST, "/pay/weixin_web"),
    //银联支付
    UNION_PAY(SERVER_HOST, "/pay/union"),
    //绑定
    BIND(SERVER_HOST, "/user/bind"),
    //获取验证码
    SMSCODE(SERVER_HOST, "/user/smscode"),
    //修改密码
    MODIFY_PASSWORD(SERVER_HOST, "/user/modify_password"),
    //绑定身份证
    BIND_IDCARD(SERVER_HOST, "/user/bindid"),
    //公告
    NOTICE(SERVER_HOST, "/get/notice"),
    //微信订单查询
    WX_ORDER_CHECK(SERVER_HOST, "/pay/weixin_query"),
    //支付宝订单查询
    ALI_ORDER_CHECK(SERVER_HOST, "/pay/alipay_query"),
    //查询封禁用户
    SEALED_USER_SHOW(SERVER_HOST, "/sealedUser/show"),
    //绑定邮箱
    BIND_EMAIL(SERVER_HOST, "/user/bindEmail"),
    //邮箱验证码
    SDK_EMAIL_CODE_PWD(SERVER_HOST, "/user/emailcode"),
    //绑定手机
    BIND_PHONE(SERVER_HOST, "/user/bindPhone"),
    //解绑手机
    UN_BIND_PHONE(SERVER_HOST, "/user/unbindPhone"),
    //解绑邮箱
    UN_BIND_EMAIL(SERVER_HOST, "/user/unbindEmail"),
    //用户验证
    USER_CHECK(SERVER_HOST, "/API/user/check"),
    //在线时间推送
    PUSH_ONLINE(SERVER_HOST, "/antiAddiction/updateOnlineTime"),
    //用户行为推送
    PUSH_USER_ACTION(SERVER_HOST, "/antiAddiction/userActionSend"),
    //获取论坛地址
    FORUM(SERVER_HOST, "/systemConfig/client"),

    //验证SDK用户
    MID_TOKEN(CENTER_HOST, "/API/verifySdkUser"),
    //生成订单
    MID_ORDER(CENTER_HOST, "/API/generateOrderId"),
    //验证token
    MID_USERID(CENTER_HOST, "/API/verifyToken"),
    //保存用户游戏角色信息
    SAVE_USER_INFO(CENTER_HOST, "/API/saveUserGameInfo"),
    //查询充值状态
    MID_CHARGE(CENTER_HOST, "/API/checkChargeStatus"),
    ;


    /**
     * Complete URL, fixed at construction, with no setter.
     */
    private String url;

    /**
     * Reads root.getUrl() during enum initialization, so root must be a constant declared earlier
     * in the list, which is why the host constants come first.
     */
    ApiEndpoint(ApiEndpoint root, String path) {
        this.url = root.getUrl() + path;
    }

    /**
     * The system property tellelix.api.host, when set, replaces all four hosts.
     */
    ApiEndpoint(String url) {
        // The property is read once per host when the enum class loads, so setting it afterwards
        // changes no URL. Because all four hosts read the same property, each path is then
        // appended to that single host, which the endpoint constants inherit through getUrl.
        this.url = System.getProperty("tellelix.api.host", url);
    }

    public String getUrl() {
        return this.url;
    }
}
