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
}
