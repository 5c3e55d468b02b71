/*
 * Sets its layout and wires the about row to start AboutActivity on each tap, with no
 * Utils.doubleClick check in between.
 */
package video.pano.panocall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import video.pano.panocall.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.tv_about).setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
    }
}
