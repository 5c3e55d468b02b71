/*
 * Drives the app under Robolectric from the launcher intent through the splash dialog, main, about
 * and web container screens, checking each screen by the intent it starts. Every start consumes
 * the next started intent and checks its class, so the steps follow launch order. The clock is set
 * by hand to hit exact timing edges: the 500 ms tap guard and the 1200 ms splash delay.
 */
package video.pano.panocall.activity

import android.app.Activity
import android.content.Intent
import android.os.*
import android.text.*
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.*
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog as dialog
import video.pano.panocall.R

/**
 * Each pair is a title string resource and the url its page must load, listed in the order their
 * links appear in the dialog.
 */
private val DATA_PAGE = R.string.title_data_policy to "https://www.company.example/terms-of-service.html"
private val COOKIE_PAGE = R.string.title_cookie_policy to "https://www.company.example/privacy.html"
/**
 * Kept at file level so it carries across test methods, as the tap time in Utils does.
 */
private var lastTap = 0L

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /** Taps past Utils' last tap, which outlives a test. */
    private fun tap(click: () -> Unit) {
        // 500 ms after the previous tap is the first moment not rejected, since the guard rejects
        // only gaps under 500.
        SystemClock.setCurrentTimeMillis(lastTap + 500)
        lastTap = SystemClock.uptimeMillis()
        click()
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Takes the next pending started intent off the queue, or null if there is none, so each call
     * sees a different launch.
     */
    private fun started() = shadowOf(getApplication()).nextStartedActivity
    private fun launch() =
        start(WelcomeActivity::class.java, getApplication().run { packageManager.getLaunchIntentForPackage(packageName)!! })

    /**
     * setup runs create, start and resume, so views are laid out and click listeners attached
     * before the caller uses them.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = started()): T {
        assertEquals(type.name, intent.component!!.className)
        return buildActivity(type, intent).setup().get()
    }

    private fun assertOpens(page: Pair<Int, String>) {
        val container = start(ContainerActivity::class.java)
        assertEquals(container.getString(page.first), container.findViewById<TextView>(R.id.tv_title).text)
        // ContainerActivity loads a url only for its web fragment name, so this also checks that
        // the caller passed that name.
        assertEquals(page.second, shadowOf(container.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    private fun openAbout(): Activity {
        buildActivity(MainActivity::class.java).setup().get().click(R.id.tv_about)
        return start(AboutActivity::class.java)
    }

    @Test
    fun launcherShowsSplashAndPolicyDialog() {
        assertTrue(!launch().isFinishing && dialog().isShowing)
    }

    @Test
    fun dialogTitlesAreBlueLinksToTheirPages() {
        val splash = launch()
        val text = dialog().findViewById<TextView>(R.id.description).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // zip stops at the shorter list, which is why the span count is checked after the loop.
        for ((span, page) in spans.zip(listOf(DATA_PAGE, COOKIE_PAGE))) {
            assertEquals("《${splash.getString(page.first)}》", text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
            val paint = TextPaint().also { span.updateDrawState(it) }
            assertTrue(paint.color == splash.getColor(R.color.panoBlue) && !paint.isUnderlineText)
            tap { span.onClick(View(splash)) }
            assertOpens(page)
        }
        assertEquals(2, spans.size)
    }

    @Test
    fun disagreeOrBackClosesAndNextLaunchAsksAgain() {
        val splash = launch()
        val first = dialog()
        first.findViewById<View>(R.id.disagree_btn).performClick()
        // started() being null shows that disagreeing finished the splash without opening any
        // other screen.
        assertTrue(!first.isShowing && splash.isFinishing && started() == null)
        val again = launch()
        assertTrue(dialog() !== first && dialog().isShowing)
        dialog().onBackPressed()
        idle()
        assertTrue(again.isFinishing)
    }

    @Test
    fun agreeOpensMainAndLaterLaunchesWait1200msWithoutDialog() {
        val splash = launch()
        val first = dialog()
        first.findViewById<View>(R.id.agree_btn).performClick()
        assertTrue(!first.isShowing && splash.isFinishing)
        start(MainActivity::class.java)
        val launched = SystemClock.uptimeMillis()
        val later = launch()
        SystemClock.setCurrentTimeMillis(launched + 1199)
        idle()
        // The latest dialog is still the first one, so this launch showed none, and at 1199 ms the
        // splash has not yet moved on.
        assertFalse(dialog() !== first || later.isFinishing)
        SystemClock.setCurrentTimeMillis(launched + 1200)
        idle()
        assertTrue(later.isFinishing)
        start(MainActivity::class.java)
        // A splash destroyed before its delay ends must start nothing, even after the full 1200 ms
        // passes.
        buildActivity(WelcomeActivity::class.java, later.intent).setup().destroy()
        idle(1200)
        assertNull(started())
    }

    @Test
    fun aboutFromMainHasTitleAndBackArrow() {
        val about = openAbout()
        assertEquals(about.getString(R.string.title_about_us), about.findViewById<TextView>(R.id.tv_title).text)
        val back = about.findViewById<ImageView>(R.id.iv_left_icon)
        assertTrue(back.isShown && shadowOf(back.drawable).createdFromResId == R.drawable.svg_icon_back)
        back.performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun aboutRowsOpenPagesButNotOnQuickSecondTap() {
        val about = openAbout()
        tap { about.click(R.id.cl_data_policy_container) }
        val firstTap = SystemClock.uptimeMillis()
        assertOpens(DATA_PAGE)
        // This is one ms short of the 500 ms gap, so the tap is ignored; the next tap lands at
        // exactly 500.
        SystemClock.setCurrentTimeMillis(firstTap + 499)
        about.click(R.id.cl_cookie_policy_container)
        assertNull(started())
        tap { about.click(R.id.cl_cookie_policy_container) }
        assertOpens(COOKIE_PAGE)
    }

    @Test
    fun aboutContactRowOffersMailApps() {
        val about = openAbout()
        tap { about.click(R.id.cl_connect_us_container) }
        val chooser = started()
        assertEquals(about.getString(R.string.title_choose_email), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        // The chooser wraps the real mail intent, which must be a send-to action with a mailto
        // address.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SENDTO + " mailto:contact@company.example", mail.action + " " + mail.dataString)
    }
}
