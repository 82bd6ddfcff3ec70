/*
 * Binds product entries into rows whose channel view receives the product, this adapter as its
 * callback, the session uid as a string and the product id. checkedMap remembers the expanded
 * state of each channel key: the view writes to it through onExpandChanged and reads it back
 * through hasCachedChannels, so a recycled row can restore its state. resetSelection clears the
 * map when the scene changes and pre-expands one key.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.view.HodaDiamondCenterItem;

import app.util.AppUtils;
import app.util.SessionManager;

import java.util.concurrent.ConcurrentHashMap;

import me.drakeet.multitype.ItemViewBinder;

public class DiamondSaleChannelAdapter extends ItemViewBinder<HodaProductInfo, DiamondSaleChannelAdapter.DiamondSaleChannelHolder>
        implements HodaDiamondCenterItem.ChannelCallback {

    public String sceneId = "";
    /**
     * An absent key means collapsed. ConcurrentHashMap rejects null keys, so channel keys must not
     * be null.
     */
    public ConcurrentHashMap<String, Boolean> checkedMap = new ConcurrentHashMap<>();

    @Override
    public void onExpandChanged(String channelKey, boolean isExpanded) {
        checkedMap.put(channelKey, isExpanded);
    }

    @Override
    public boolean hasCachedChannels(String channelKey) {
        // An absent key returns false instead of unboxing a null Boolean.
        if (checkedMap.get(channelKey) == null) {
            return false;
        }
        return checkedMap.get(channelKey);
    }

    @Override
    public void onBindViewHolder(DiamondSaleChannelHolder vh, HodaProductInfo data) {
        // A null item is skipped, so the row keeps whatever it last showed.
        if (data != null) {
            vh.centerItem.bind(data, this, String.valueOf(SessionManager.getInstance().getUserInfo().getUid()), data.getProductId());
        }
    }

    @Override
    public DiamondSaleChannelHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_lyt_diamond_sale_channels, parent, false);
        return new DiamondSaleChannelHolder(view);
    }

    /**
     * A call with the current scene does nothing, even with a different productId. Because sceneId
     * starts empty, a first call with "" is also a no-op. A new scene leaves only the key built
     * from that scene and product, marked expanded.
     */
    public void resetSelection(String sceneId, String productId) {
        if (this.sceneId.equals(sceneId)) {
            return;
        }
        this.sceneId = sceneId;
        checkedMap.clear();
        checkedMap.put(AppUtils.getChannelKey(sceneId, productId), true);
    }


    public static class DiamondSaleChannelHolder extends RecyclerView.ViewHolder {
        public HodaDiamondCenterItem centerItem;
        public DiamondSaleChannelHolder(@NonNull View itemView) {
            super(itemView);
            centerItem = itemView.findViewById(R.id.diamondCenterItem);
        }
    }
}
