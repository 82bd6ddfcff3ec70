/*
 * Shows a short toast for a string resource, posting to the main dispatcher so it can be called
 * from any thread.
 */
package app.chat.message

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun Context.showToast(@StringRes message: Int) {
    GlobalScope.launch (Dispatchers.Main) {
        Toast.makeText(this@showToast, message, Toast.LENGTH_SHORT).show()
    }
}
