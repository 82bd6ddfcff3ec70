/*
 * Keeps the logged-in session in one process-wide instance. The splash screen stores user info,
 * pay config and basic data here, and other screens read them through getInstance. The two maps
 * record liked feeds and reports for the session. They are handed out directly, so callers change
 * them in place.
 */
package app.util;

import com.mivovik.chat.hoda.bean.base.HodaBasicData;
import com.mivovik.chat.hoda.bean.common.HodaCommonDataBean;
import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;
import com.mivovik.chat.hoda.bean.homepager.HodaBannerBean;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录会话：用户信息、基础数据、商品配置（启动页登录后写入）
 */
public class SessionManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    private HodaUserInfo userInfo;
    private HodaBasicData basicData;
    private HodaCommonDataBean payConfig;
    // 已点赞动态（key: "discover:feedliked:" + feedId）
    private final Map<String, Long> likedFeeds = new HashMap<>();
    // 已举报（key: 举报类型 + 对象）-> 对象 uid
    private final Map<String, Long> reportedViolations = new HashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 未登录时为 null
     */
    public HodaUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HodaUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public HodaBasicData getBasicData() {
        return basicData;
    }

    public void setBasicData(HodaBasicData basicData) {
        this.basicData = basicData;
    }

    /**
     * common/basic-data 的返回：VIP 与钻石商品、横幅、礼物
     */
    public HodaCommonDataBean getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(HodaCommonDataBean payConfig) {
        this.payConfig = payConfig;
    }

    /**
     * Both this and getGifts read through payConfig, so setPayConfig must have run first; the
     * splash screen sets it before opening the main screen.
     */
    public List<HodaBannerBean> getBannerList() {
        return payConfig.getBanners();
    }

    public List<HodaGiftResource> getGifts() {
        return payConfig.getGifts();
    }

    public boolean isVip() {
        // Returns false when nobody is logged in, instead of failing on the null userInfo.
        return userInfo != null && userInfo.getVipMember();
    }

    /**
     * 送礼成功后本地扣减钻石余额
     */
    public void deductDiamonds(int diamonds) {
        // Needs userInfo to be set, and changes the balance only locally; for example, 500 minus a
        // 120-diamond gift leaves 380.
        userInfo.setBalance(userInfo.getBalance() - diamonds);
    }

    public Map<String, Long> getLikedFeeds() {
        return likedFeeds;
    }

    public Map<String, Long> getReportedViolations() {
        return reportedViolations;
    }
}
