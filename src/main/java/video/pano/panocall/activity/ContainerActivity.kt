/*
 * Shows a title and, for one fragment name, a web page; launch packs the three extras that
 * onCreate then reads back from the intent.
 */
package video.pano.panocall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import video.pano.panocall.R

class ContainerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        // Only this exact fragment name loads the url, so any other name shows just the title; for
        // this name the url extra must be present, or !! throws.
        if (intent.getStringExtra("fragment") == "Web Page Fragment") {
            findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url")!!)
        }
    }

    companion object {
        fun launch(context: Context, fragmentName: String, title: String, url: String) = context.startActivity(
            Intent(context, ContainerActivity::class.java).putExtra("fragment", fragmentName).putExtra("title", title).putExtra("url", url))
    }
}
