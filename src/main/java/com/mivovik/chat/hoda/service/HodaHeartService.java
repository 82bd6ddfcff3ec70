/*
 * Android service that starts one repeating heartbeat the first time it is started and stops it
 * when destroyed; later start commands reuse the running subscription.
 */
package com.mivovik.chat.hoda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mivovik.chat.hoda.bean.params.HodaHeartbeatParams;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.concurrent.TimeUnit;

import app.garnotia.api.CommonApi;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 运行期间每分钟向服务端上报一次心跳（在线状态）
 */
public class HodaHeartService extends Service {
    private Disposable heartbeat;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check stops a second start command from creating a second interval, so only one
        // stream runs per service instance.
        if (heartbeat == null) {
            CommonApi api = HodaRetrofitUtil.getInstance().create(CommonApi.class);
            // An initial delay of 0 sends the first heartbeat at once, then one every 60 seconds
            // on the io scheduler.
            heartbeat = Observable.interval(0, 60, TimeUnit.SECONDS, Schedulers.io())
                    // 单次上报失败不影响后续心跳
                    .flatMap(tick -> api.sendHeartbeat(new HodaHeartbeatParams()).onErrorResumeNext(Observable.empty()))
                    .subscribe();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // heartbeats stop until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heartbeat != null) {
            // Disposing cancels the interval, so no further ticks fire after the service ends.
            heartbeat.dispose();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only through start commands.
        return null;
    }
}
