/*
 * Helpers for chat message rows: sizing voice bubbles, showing a message's send status in its row,
 * and wiring voice playback clicks. updateSendStatus keeps the row's attach listener in
 * itemView.tag, so each rebind can remove the listener it added before. That listener restarts the
 * progress spinner's rotation whenever the row is attached. bindVoiceClick installs a listener
 * that starts or stops the shared AudioPlayer. Through the player's callbacks it swaps the voice
 * icon between animated and static and counts the duration label down, with view updates going
 * through runOnMainThread and toasts through showToast.
 */
package app.chat.message

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import app.util.AppUtils
import app.chat.util.TimeUtils
import audio.player.AudioPlayListener
import audio.player.AudioPlayer
import com.mivovik.chat.hoda.R
import com.mivovik.chat.hoda.bean.msg.HodaContentHolderBean
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil
import io.rong.imlib.model.Message
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The type Message chat utils.
 *
 */
 object MessageChatUtils {

    /**
     * Exposed as a static field so Java callers can reach the object as MessageChatUtils.instance.
     */
    @JvmField
    val instance = this

    /**
     * Width in pixels is the 100 dp base plus three times the pixel value of durationSec dp,
     * capped at 240 dp; a zero or negative duration returns the base. Example: if dpToPx gives 200
     * for 100, 20 for 10 and 480 for 240, a 10 s clip yields 200 + 60 = 260, while 50 s yields 200
     * + 300 = 500, capped to 480.
     */
    fun calculateBubbleWidth(context: Context, durationSec: Float): Int {
        var width = AppUtils.dpToPx(context, 100f)
        if (durationSec > 0) {
            val perSecond = AppUtils.dpToPx(context, durationSec)
            val maxWidth = AppUtils.dpToPx(context, 240f)
            width += perSecond * 3
            if (width > maxWidth) {
                width = maxWidth
            }
        }
        return width
    }

    /**
     * Runs [run] on the main thread.
     *
     * @return the launched job
     */
    fun runOnMainThread(run: () -> Unit): Job {
        // A fresh scope is made per call and not tied to any lifecycle, so the returned Job is the
        // only handle for cancelling the block.
        val scope = CoroutineScope(Dispatchers.Main)
        return scope.launch {
            run.invoke()
        }
    }

    /**
     * Update send status.
     *
     * @param holder the holder
     * @param message the message
     * @param onClickHoda the on click hoda
     */
    fun updateSendStatus(holder: HodaContentHolderBean, message: Message, onClickHoda: OnClickHoda) {
        // Statuses other than these three leave the row's views as they are.
        when (message.sentStatus) {
            Message.SentStatus.SENDING -> {
                holder.frameHolder.progressBar.visibility = View.VISIBLE
                holder.frameHolder.sendErrorView.visibility = View.GONE
                // The tag holds the listener added on an earlier bind, so it is removed first to
                // keep at most one attach listener from this path on the row.
                if (holder.itemView.tag != null) {
                    holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as View.OnAttachStateChangeListener)
                }
                val listener = AttachAnimListener(holder)
                holder.itemView.addOnAttachStateChangeListener(listener)
                holder.itemView.tag = listener
            }
            Message.SentStatus.SENT -> {
                holder.frameHolder.progressBar.visibility = View.GONE
                // Clearing the animation stops the rotation started by AttachAnimListener.
                holder.frameHolder.progressBar.animation = null
                holder.frameHolder.sendErrorView.visibility = View.GONE
                holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as? View.OnAttachStateChangeListener)
                holder.itemView.tag = null
            }
            Message.SentStatus.FAILED -> {
                holder.frameHolder.sendErrorView.visibility = View.VISIBLE
                holder.frameHolder.progressBar.visibility = View.GONE
                holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as? View.OnAttachStateChangeListener)
                holder.itemView.tag = null
                // A new resend listener bound to this message is set on every failed bind.
                holder.frameHolder.sendErrorView.setOnClickListener(ResendClickListener(onClickHoda, message))
            }
            else -> {}
        }
    }

    /**
     * Carry out voice click.
     *
     * @param layout      the clickable layout
     * @param proxyUrl    the remote uri
     * @param context     the ctx
     * @param tvDuration  the duration field
     * @param voiceImage  the animation field
     * @param sendMessage carry out send message
     */
    fun bindVoiceClick(
        layout: View, proxyUrl: String, context: Context, tvDuration: TextView,
        voiceImage: ImageView, sendMessage: Boolean
    ) {
        layout.setOnClickListener(VoiceClickListener(proxyUrl, context, sendMessage, voiceImage, tvDuration))
    }

    internal class VoiceClickListener(
        private val proxyUrl: String,
        private val context: Context,
        private val sendMessage: Boolean,
        private val imageView: ImageView,
        private val lengthView: TextView
    ) : View.OnClickListener {
        /**
         * Set true by onStart and false by the stop branch, onComplete and onStop; while true, a
         * click stops playback instead of starting it.
         */
        private var playing: Boolean = false

        override fun onClick(v: View) {
            // An empty URL shows an error toast and never reaches the player.
            if (proxyUrl.isEmpty()) {
                context.showToast(R.string.hoda_str_error_data)
                return
            }
            if (playing) {
                AudioPlayer.getInstance().stopPlay()
                HodaImageLoadUtil.nonAnimation(
                    context, imageView, if (sendMessage)
                        R.mipmap.hoda_ic_msg_send_voice
                    else
                        R.mipmap.hoda_ic_msg_receive_voice
                )
                playing = false
                return
            }
            // The callback object keeps its own duration and remaining counters, so each playback
            // starts from fresh values.
            AudioPlayer.getInstance().startPlay(context, Uri.parse(proxyUrl), object : AudioPlayListener {
                // Remaining seconds; playback continues while positive
                private var remaining: Int = 1
                private var duration: Int = 0

                // Restores the static icon and shows the full length again in whole seconds.
                override fun onComplete(uri: Uri) {
                    HodaImageLoadUtil.nonAnimation(
                        context, imageView,
                        if (sendMessage)
                            R.mipmap.hoda_ic_msg_send_voice
                        else
                            R.mipmap.hoda_ic_msg_receive_voice
                    )
                    playing = false
                    lengthView.text = TimeUtils.formatDuration(duration.toLong())
                }

                override fun onStop(uri: Uri) {
                    HodaImageLoadUtil.nonAnimation(
                        context, imageView,
                        if (sendMessage)
                            R.mipmap.hoda_ic_msg_send_voice
                        else
                            R.mipmap.hoda_ic_msg_receive_voice
                    )
                    playing = false
                    runOnMainThread {
                        lengthView.text = TimeUtils.formatDuration(duration.toLong())
                    }
                }

                override fun hasRemaining(): Boolean {
                    return remaining > 0
                }

                override fun onProgress(uri: Uri?, total: Int, current: Int) {
                    // Milliseconds become whole seconds, truncated. Example: total 12500 and
                    // current 4000 give duration 12 and remaining 8.
                    duration = total / 1000
                    remaining = (total - current) / 1000
                    // The label counts down remaining seconds during playback; onComplete and
                    // onStop switch it back to the full duration.
                    runOnMainThread {
                        lengthView.text = TimeUtils.formatDuration(remaining.toLong())
                    }
                }

                // Swaps in the animated voice image, chosen by sent or received side.
                override fun onStart(uri: Uri) {
                    playing = true
                    HodaImageLoadUtil.loadImage(
                        context, imageView,
                        if (sendMessage)
                            R.mipmap.hoda_ic_msg_voice_animation_send
                        else
                            R.mipmap.hoda_ic_msg_voice_animation_receive
                    )
                }

                // Only a toast is shown; the playing flag and icon are not changed here.
                override fun onError() {
                    context.showToast(R.string.hoda_str_error_data)
                }
            })
        }
    }

    /**
     * With a null click target the tap does nothing.
     */
    internal class ResendClickListener(private val click: OnClickHoda?, private val message: Message) :
        View.OnClickListener {
        override fun onClick(v: View) {
            click?.onResend(message)
        }
    }

    internal class AttachAnimListener(private val holder: HodaContentHolderBean) : View.OnAttachStateChangeListener {

        /**
         * A new rotation animation is loaded on each attach, so the spinner runs again whenever
         * the row is attached to the window.
         */
        override fun onViewAttachedToWindow(v: View) {
            val animation = AnimationUtils.loadAnimation(
                holder.frameHolder.itemView.context,
                R.anim.hoda_base_anim_rotation
            )
            holder.frameHolder.progressBar.startAnimation(animation)
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Nothing.
        }
    }
}
