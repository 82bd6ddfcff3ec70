/*
 * Makes one backend request per answered message through the Retrofit client.
 */
package app.garnotia.main.core.utils.message;

import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.garnotia.api.CommonApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Tells the backend that the user answered a robot's chat message.
 */
public class MessageAnswerHelper {

    /**
     * onDone (may be null) runs after the backend has replied.
     */
    public static void markAnswered(String msgId, Long sid, Runnable onDone) {
        // The request runs on an I/O thread and its result is delivered on the main thread; a
        // failure is only printed, and then onDone never runs.
        HodaRetrofitUtil.getInstance().create(CommonApi.class)
                .markChatMsgAnswered(msgId, sid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // This runs on the main thread, so onDone may touch views.
                    if (onDone != null) {
                        onDone.run();
                    }
                }, Throwable::printStackTrace);
    }
}
