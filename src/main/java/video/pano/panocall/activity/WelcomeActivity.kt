/*
 * Acts as the launch screen: it shows a splash layout and then moves on to MainActivity. A stored
 * flag, "show_policy_dialog", defaults to true, so a policy dialog appears until the agree button
 * clears the flag. The dialog text holds two clickable bracketed titles that open the policy
 * pages. Without the dialog, a main-thread Handler starts MainActivity after a delay, and
 * onDestroy clears it.
 */
package video.pano.panocall.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import video.pano.panocall.R
import video.pano.panocall.utils.SPUtils
import video.pano.panocall.utils.Utils

class WelcomeActivity : AppCompatActivity() {

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The delay is in milliseconds and applies only when no dialog is shown.
     */
    private val DELAY_TIME: Long = 1200

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If another activity already sits below this one in its task, this screen closes at once
        // so the flow does not start a second time.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        // Returning here skips jump2Main, so in this branch only the agree button starts
        // MainActivity.
        if (SPUtils.getBoolean("show_policy_dialog", true)) {
            showPolicyDialog()
            return
        }
        jump2Main()
    }

    private fun showPolicyDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_agree_policy_dialog)
        dialog.findViewById<View>(R.id.agree_btn).setOnClickListener {
            SPUtils.put("show_policy_dialog", false)
            dialog.dismiss()
            // Agreeing starts MainActivity at once, without the splash delay.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        dialog.findViewById<View>(R.id.disagree_btn).setOnClickListener {
            // Disagreeing leaves the flag true, so the dialog returns on the next launch.
            dialog.dismiss()
            finish()
        }

        val descriptionTV = dialog.findViewById<TextView>(R.id.description)
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        descriptionTV.movementMethod = LinkMovementMethod.getInstance()

        val content: String = getString(R.string.msg_not_agree_policy)

        // The first bracketed title links to the data policy, the last one to the cookie policy
        val firstLeftIndex = content.indexOf('《')
        // For the text "x《A》y《B》", indexOf gives 1 and 3, so the span covers [1, 4), which is 《A》
        // with both brackets; the +1 is needed because the end is exclusive. If there is only one
        // pair, both spans cover the same range.
        val firstRightIndex = content.indexOf('》')
        val ssc = SpannableString(content)
        ssc.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!Utils.doubleClick()) {
                    ContainerActivity.launch(
                        this@WelcomeActivity,
                        "Web Page Fragment",
                        getString(R.string.title_data_policy),
                        "https://www.company.example/terms-of-service.html"
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link is tinted panoBlue and drawn without the default underline.
                ds.color = Utils.getApp().resources.getColor(R.color.panoBlue)
                ds.isUnderlineText = false
            }
        }, firstLeftIndex, firstRightIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val lastLeftIndex = content.lastIndexOf('《')
        val lastRightIndex = content.lastIndexOf('》')
        ssc.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (!Utils.doubleClick()) {
                    ContainerActivity.launch(
                        this@WelcomeActivity,
                        "Web Page Fragment",
                        getString(R.string.title_cookie_policy),
                        "https://www.company.example/privacy.html"
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Utils.getApp().resources.getColor(R.color.panoBlue)
                ds.isUnderlineText = false
            }
        }, lastLeftIndex, lastRightIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        descriptionTV.text = ssc
        // Outside taps do nothing, but a cancel such as the back key finishes the activity, the
        // same as disagreeing.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { finish() }
        dialog.show()
    }

    /**
     * The start of MainActivity runs on the main thread 1200 ms after this call.
     */
    fun jump2Main() {
        mHandler.postDelayed(
            {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            },
            DELAY_TIME
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
