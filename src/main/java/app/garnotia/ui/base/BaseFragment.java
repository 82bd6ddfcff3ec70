/*
 * Base fragment that inflates a subclass layout, loads data lazily and runs RxJava requests tied
 * to the view's lifetime. onViewCreated and setUserVisibleHint both call tryLazyLoad, which runs
 * lazyLoad at most once per view, once the view exists and the fragment is visible. onDestroyView
 * resets the flags so that a recreated view loads again, and it clears the observers that
 * subscribe has collected.
 */
package app.garnotia.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseFragment extends Fragment {

    public boolean loaded;
    public volatile boolean viewCreated;
    public boolean visibleToUser;
    public CompositeDisposable disposables = new CompositeDisposable();
    public ViewModelProvider viewModelProvider = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        viewCreated = false;
        visibleToUser = false;
        if (disposables != null) {
            // clear() disposes pending observers but keeps the composite usable, so subscribe
            // still works after the view is recreated.
            disposables.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (visibleToUser) {
            tryLazyLoad();
        }
    }

    // Loads data once, after the view exists and the fragment is visible.
    public void tryLazyLoad() {
        if (visibleToUser && viewCreated && !loaded) {
            lazyLoad();
            // Set only after lazyLoad returns, so if lazyLoad throws, the next call tries again.
            loaded = true;
        }
    }

    public abstract void initView(View view);

    public abstract void lazyLoad();

    public abstract int getLayoutId();

    public <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(2L).subscribeWith(observer);
        disposables.add(observer);
    }

    public <T extends ViewModel> T getViewModel(Class<T> clazz) {
        if (viewModelProvider == null) {
            // Built once per fragment, so view models are scoped to this fragment. getActivity()
            // must be non-null, so call this only while the fragment is attached.
            viewModelProvider = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()));
        }
        return viewModelProvider.get(clazz);
    }

}
