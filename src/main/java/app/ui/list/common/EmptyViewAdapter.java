/*
 * Shows an empty-state image whose tap is forwarded to an OnEmptyClickListener: the constructor
 * stores the listener in a public field, onCreateViewHolder inflates the layout and finds the
 * image, and each bind sets the image's click to call onEmptyAction.
 */
package app.ui.list.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaEmptyViewBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: EmptyViewAdapter
 * </pre>
 */
public class EmptyViewAdapter extends ItemViewBinder<HodaEmptyViewBean, EmptyViewAdapter.EmptyViewHolder> {

    public OnEmptyClickListener listener;

    public EmptyViewAdapter(OnEmptyClickListener listener) {
        this.listener = listener;
    }

    private void onEmptyClicked(View v) {
        // The null check lets callers pass no listener, and the tap is then ignored; the field is
        // read at tap time, so a later assignment takes effect.
        if (listener != null) {
            listener.onEmptyAction();
        }
    }

    @Override
    public void onBindViewHolder(EmptyViewHolder holder, HodaEmptyViewBean bean) {
        // The bean is not read; the bind only wires the click.
        holder.emptyImage.setOnClickListener(this::onEmptyClicked);
    }

    @Override
    public EmptyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_empty_view, parent, false);

        return new EmptyViewHolder(rootView);
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public ImageView emptyImage;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);

            emptyImage = itemView.findViewById(R.id.iv_empty);
        }
    }

    public interface OnEmptyClickListener {

        // Called when "empty view" has been clicked.
        void onEmptyAction();
    }
}
