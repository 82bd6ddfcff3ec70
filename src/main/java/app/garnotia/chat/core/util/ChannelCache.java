/*
 * Keeps the payment channels for each channel key in a map held in memory for the life of the
 * process, through one shared instance.
 */
package app.garnotia.chat.core.util;

import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钻石商品的支付渠道（内存缓存，key 为 AppUtils.getChannelKey）
 */
public class ChannelCache {
    private static final ChannelCache INSTANCE = new ChannelCache();
    private final Map<String, List<HodaPaymentChannel>> channels = new HashMap<>();

    public static ChannelCache getInstance() {
        return INSTANCE;
    }

    public List<HodaPaymentChannel> getChannels(String key) {
        // Returns null for a key that was never stored. The list returned is the stored copy
        // itself.
        return channels.get(key);
    }

    public void putChannels(String key, List<HodaPaymentChannel> list) {
        // 存副本：HodaDiamondCenterItem 重新绑定时会清空它手里的列表
        channels.put(key, new ArrayList<>(list));
    }
}
