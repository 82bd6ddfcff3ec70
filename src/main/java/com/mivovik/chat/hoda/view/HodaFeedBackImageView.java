/*
 * Shows an assistant icon and label whose image and text color follow a shared "has new" flag.
 * initViewModel must run with the main activity before these views are built; it keeps a
 * FeedBackViewModel scoped to that activity in a static field. Each view reads the current flag
 * and observes its LiveData, so setHasNew restyles every view that is still live. Without the
 * model, a view shows the normal style and never updates.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.bean.call.HodaVideoNotifyInfo;

public class HodaFeedBackImageView extends ConstraintLayout {

    public ImageView iconView;
    public TextView textView;
    /**
     * Static and shared by all instances; it stays null until initViewModel runs.
     */
    public static FeedBackViewModel viewModel;

    public HodaFeedBackImageView(@NonNull Context context ,@Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HodaFeedBackImageView(@NonNull Context context ,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.hoda_lyt_feedback_view, this, true);
        initViews();
    }

    public static void initViewModel(HodaMainActivity activity) {
        viewModel = new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(FeedBackViewModel.class);
    }

    public final void initViews() {
        iconView = findViewById(R.id.imageView);
        textView = findViewById(R.id.textView);
        if (viewModel != null) {
            // The value is unboxed here; it is non-null because the model's constructor sets it to
            // false.
            setBackground(viewModel.getHasNew().getValue());
            // The context must be a LifecycleOwner; the observer is removed when that owner is
            // destroyed.
            viewModel.getHasNew().observe((LifecycleOwner) getContext(), hasNew -> {
                onNewStatusChanged(hasNew);
            });
        } else {
            setBackground(false);
        }
    }

    private void onNewStatusChanged(Boolean hasNew) {
        setBackground(hasNew);
    }

    public static FeedBackViewModel getModelHoda() {
        return viewModel;
    }

    private void setBackground(boolean hasNew) {
        iconView.setImageResource(hasNew ? R.mipmap.hoda_ic_assistant_has_new : R.mipmap.hoda_ic_assistant_normal);
        textView.setTextColor(getContext().getResources().getColor(hasNew ? R.color.hodaColorWhite : R.color.colorAccent));
    }

    public static void setHasNew(boolean hasNew) {
        // postValue can be called from any thread and delivers on the main thread; initViewModel
        // must have run, since viewModel is dereferenced here.
        viewModel.getHasNew().postValue(hasNew);
    }

    public static class FeedBackViewModel extends ViewModel{
        public MutableLiveData<Boolean> hasNew = new MutableLiveData<>();
        public MutableLiveData<HodaVideoNotifyInfo> notifyInfo = new MutableLiveData<>();

        public FeedBackViewModel() {
            // Starts as false so that the first read in initViews has a value to unbox.
            hasNew.setValue(false);
        }

        public MutableLiveData<Boolean> getHasNew() {
            // Rebuilds the LiveData with false only if the public field has been set to null.
            if (hasNew == null) {
                hasNew = new MutableLiveData<>();
                hasNew.setValue(false);
            }
            return hasNew;
        }

        public MutableLiveData<HodaVideoNotifyInfo> getNotifyInfo() {
            return notifyInfo;
        }
    }
}
