/*
 * Shared endpoint strings plus two mutable runtime globals. Several endpoints end in '?', and one
 * base string is stored under more than one name, so any difference between those requests comes
 * from the query the caller appends. Others already carry an api_code query that picks the remote
 * item. CHANNID and LOGIN_TYPE are public, static and unsynchronized, so a write such as the one
 * in ChannelUtil.getChannelId is seen process-wide.
 */
package rendavik.cs.com.rendavik.common;

/**
 * 接口地址与运行时配置
 */
public class Constants {
    public static final String BULLETIN = "https://gameapi.example/api/sdk.php?";
    public static final String URL_PAGE_EXIT_GAME = "https://gameapi.example/api/sdk.php?";
    public static final String URL_OLD_ACTIVE = "https://gameapi.example/api/device_data.php?";
    public static final String URL_ACTIVE = "https://api.game-sdk.example/report/deviceActive";
    public static final String URL_GET_GAMEURL = "https://api.game-sdk.example/CustomApi/getItem?api_code=H5KeBaoLink";
    public static final String SWITCH_SETTING = "https://api.game-sdk.example/CustomApi/getItem?api_code=SdkInitDataConfig";
    public static final String URL_COMMIT_LOG = "https://api.bug-report.example/sdk/bugs";
    public static final String OLD_ALIPAYURL = "https://gameapi.example/pay.php?";
    public static final String SERVICE_URL = "https://gameapi.example/api/pay_order.php?";

    /** 渠道号，启动时由 ChannelUtil.getChannelId 填入 */
    public static String CHANNID = "";
    /** 0 未登录，1 QQ 登录 */
    public static int LOGIN_TYPE = 0;
}
