/*
 * Shows an about screen with a title bar and three tappable rows. Two rows open web pages through
 * ContainerActivity.launch, and one opens an email app chooser. onCreate must set the layout
 * before the setup methods run, because each of them looks its views up by id in that layout.
 * Every row handler acts only when Utils.doubleClick() returns false.
 */
package video.pano.panocall.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import video.pano.panocall.R
import video.pano.panocall.utils.Utils

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connect)
        initTitleView()
        initConnectViews()
    }

    private fun initTitleView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        val ivLeft: ImageView = findViewById(R.id.iv_left_icon)
        tvTitle.setText(R.string.title_about_us)
        ivLeft.visibility = View.VISIBLE
        ivLeft.setImageResource(R.drawable.svg_icon_back)
        // The back icon is hidden until this method shows it, and tapping it closes this screen.
        ivLeft.setOnClickListener { finish() }
    }

    private fun initConnectViews() {
        initDataPolicy()
        initCookiePolicy()
        initConnectUs()
    }

    private fun initDataPolicy() {
        val clContainer = findViewById<View>(R.id.cl_data_policy_container)
        clContainer.setOnClickListener {
            if (!Utils.doubleClick()) {
                // The arguments are the fragment name, the page title and the page address, in
                // that order, and the cookie policy row uses the same order.
                ContainerActivity.launch(
                    this,
                    "Web Page Fragment",
                    getString(R.string.title_data_policy),
                    "https://www.company.example/terms-of-service.html"
                )
            }
        }
    }

    private fun initCookiePolicy() {
        val clContainer = findViewById<View>(R.id.cl_cookie_policy_container)
        clContainer.setOnClickListener {
            if (!Utils.doubleClick()) {
                ContainerActivity.launch(
                    this,
                    "Web Page Fragment",
                    getString(R.string.title_cookie_policy),
                    "https://www.company.example/privacy.html"
                )
            }
        }
    }

    private fun initConnectUs() {
        val clContainer = findViewById<View>(R.id.cl_connect_us_container)
        clContainer.setOnClickListener {
            if (!Utils.doubleClick()) {
                val data = Uri.parse("mailto:contact@company.example")
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
                // addresses.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = data
                // The chooser title comes from the application context given by Utils.getApp(),
                // not from this activity.
                startActivity(Intent.createChooser(intent, Utils.getApp().getString(R.string.title_choose_email)))
            }
        }
    }
}
