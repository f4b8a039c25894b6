/*
 * Holds app-wide settings as static fields. The final ones are constants; the others are plain
 * mutable statics read and written by any code, with no synchronization.
 */
package ic;

/**
 * 应用配置
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** 注册来源：1 安卓 */
    public static final int comeFrom = 1;
    /** 默认头像（相对于服务器地址） */
    public static final String ossImageMale = "image/default_male.png";
    public static final String ossImageFemale = "image/default_female.png";
    /** 男用户完善资料时得到的默认头像的完整地址（启动时按服务器地址设置），仍是它时提醒换头像 */
    public static String defaultAvatar;
    /** 是否显示“我的”页的充值入口 */
    public static boolean showRecharge = true;
    /** 会员页的充值协议是否默认不勾选 */
    public static boolean agreementUnchecked = false;

    /** 应用类型：99 为陪玩版，显示陪玩值 */
    public static int appType = 0;
    /** 视频通话不要求对方在亲密分组中 */
    public static boolean skipIntimacyCheck = false;
    /** 简洁模式：发布动态时不显示更多选项 */
    public static boolean isSimpleMode = false;
}
