package http;

/**
 * 请求接口存放地址
 */

public class HttpUtil {
    /**
     * 请求地址
     */
    public static String url = System.getProperty("shop.url", "http://www.shop.example/");

    /**
     * 获取授权码
     */
    public static String GET_APPLY_CODE = url + "api/authorized/app";

    /**
     * 用户登录
     */
    public static String USER_LOGIN = url + "api/authorized/user";

    /**
     * 用户注册
     */
    public static String USER_REG = url + "api/user/reg";

    /**
     * 用户信息
     */
    public static String GET_USER_INFO = url + "api/user/get";

    /**
     * 添加收货地址
     */
    public static String ADD_ADDRESS = url + "api/address/add";

    /**
     * 获取收货地址
     */
    public static String GET_ADDRESS = url + "api/address/get";

    /**
     * 删除收货地址
     */
    public static String DELETE_ADDRESS = url + "api/address/delete";

    /**
     * 更改收货地址
     */
    public static String CHANGE_ADDRESS = url + "api/address/update";

    /**
     * 更改密码/修改密码
     */
    public static String PWD_CHANGE = url + "api/user/password";

    /**
     * 找回密码
     */
    public static String FIND_PWD = url + "api/user/findpassword";

    /**
     * 退出登录
     */
    public static String SIGN_OUT = url + "api/user/signout";

    /**
     * 用户修改个人信息
     */
    public static String USER_UPDATE = url + "api/user/update";

    /**
     * 商品搜索
     */
    public static String GOODS_SEARCH = url + "api/goods/search";

    /**
     * 验证验证码
     */
    public static String VERIFY_CODE = url + "api/MobileVerifyCode/verify";

    /**
     * 验证手机号码
     */
    public static String VERIFY_PHONE = url + "api/user/checkmobile";

    /**
     * 用户上传头像
     */
    public static String UPLOAD_AVATAR = url + "api/upload/avatar";

    /**
     * 用户删除收藏
     */
    public static String DELETE_COLLECT = url + "api/favorite/remove";

    /**
     * 收藏列表
     */
    public static String GOODS_COLLECT = url + "api/favorite/list";

    /**
     * 商品车
     */
    public static String GOODS_CART = url + "api/cart/getall";

    /**
     * 更新商品车
     */
    public static String GOODS_CART_UPDATE = url + "api/cart/update";

    /**
     * 校验商品车数量
     */
    public static String GOODS_CART_CHECK = url + "api/space/checkstock";

    /**
     * 删除商品车
     */
    public static String GOODS_CART_REMOVE = url + "api/cart/remove";

    /**
     * 商品车询单
     */
    public static String ADD_INQUIRE = url + "api/user/addinquire";

    /**
     * 版本号
     */
    public static String VERSION = url + "api/config/version";

    /**
     * 消息
     */
    public static String GET_MSG = url + "api/user/get_msg";

    /**
     * 发送注册验证码
     */
    public static String REG_CODE = url + "api/MobileVerifyCode/reg";

    /**
     * 找回密码验证码发送
     */
    public static String FIND_CODE = url + "api/MobileVerifyCode/resetpwd";

    /**
     * 消息已读
     */
    public static String MSG_READ = url + "api/user/read_msg";

    /**
     * 获取支付结果
     */
    public static String GET_PAY_RESULT = url + "api/order/pay";

    /**
     * 物流查询
     */
    public static String GET_LOGISTICS = url + "api/order/queryexpress";
}
