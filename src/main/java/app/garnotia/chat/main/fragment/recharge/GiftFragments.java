/*
 * A fragment whose whole view is a vertical list of the diamond products from the session's pay
 * config, with each row drawn by DiamondSaleChannelAdapter.
 */
package app.garnotia.chat.main.fragment.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;

import app.ui.adapter.DiamondSaleChannelAdapter;
import app.util.SessionManager;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Recharge inside the gift panel: the diamond products, each with its payment channels.
 */
public class GiftFragments extends Fragment {

    /**
     * The factory takes no arguments, because the fragment reads everything it shows from the
     * session.
     */
    public static Fragment create() {
        return new GiftFragments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is created in code and returned as the root view, so no layout is
        // inflated and container is not used.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The product list is read when the view is created, so a pay config replaced later is not
        // shown until the view is made again.
        MultiTypeAdapter adapter = new MultiTypeAdapter(SessionManager.getInstance().getPayConfig().getDiamonds());
        adapter.register(HodaProductInfo.class, new DiamondSaleChannelAdapter());
        list.setAdapter(adapter);
        return list;
    }
}
