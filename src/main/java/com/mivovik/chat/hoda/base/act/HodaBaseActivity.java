/*
 * Base for screens. Network Observables run on an io thread, deliver on the main thread, and are
 * held in one CompositeDisposable that onDestroy clears, so no reply reaches a destroyed screen.
 * The class also wires a title bar's back action, uploads pictures with results posted to the UI
 * thread, and can close a screen after a delay.
 */
package com.mivovik.chat.hoda.base.act;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import java.util.List;

import app.garnotia.chat.main.service.ImageUploader;
import app.util.AppUtils;
import app.util.prefs.SpUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity 基类：统一管理网络请求的订阅
 */
public class HodaBaseActivity extends AppCompatActivity {
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    // 同一个对象，子类以两个名字使用
    public CompositeDisposable disposables = compositeDisposable;

    public <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    /**
     * Same as subscribe; both names add to the one shared container.
     */
    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        subscribe(observable, observer);
    }

    /**
     * The screen's title bar (id title_bar), whose back image (action 2) closes the screen.
     */
    public HodaTitleBar backTitleBar() {
        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener((view, actionId, value) -> {
            if (actionId == 2) {
                // Goes through onBackPressed, so a subclass override such as a confirm dialog
                // applies to the title bar too; other action ids are ignored.
                onBackPressed();
            }
        });
        return titleBar;
    }

    /**
     * 图片先传到图片服务器，地址在主线程交给 uploaded；上传用去掉末尾 5 个字符的 token，失败时提示
     */
    public void uploadPictures(List<String> paths, String type, Consumer<String> uploaded) {
        String accessToken = SpUtils.getAuthToken().getAccessToken();
        ImageUploader.getInstance().upload(this, paths, type, accessToken.substring(0, accessToken.length() - 5), new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String imageUrl) {
                // Results are posted to the UI thread before uploaded runs or a toast shows;
                // progress updates are dropped.
                runOnUiThread(() -> uploaded.accept(imageUrl));
            }

            @Override
            public void onProgress(int progress, long bytes, long total) {
            }

            @Override
            public void onError(String errorMsg) {
                runOnUiThread(() -> AppUtils.showToast(errorMsg));
            }
        });
    }

    /**
     * 延迟关闭页面
     */
    public void closeDelayed(long millis) {
        // Example: closeDelayed(2000) posts finish on the decor view to run about two seconds
        // later.
        getWindow().getDecorView().postDelayed(this::finish, millis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every pending request but leaves the container usable for later adds.
        compositeDisposable.clear();
    }
}
