/*
 * Tests MessageListActivity against messages written straight into PushMessageStorage. open seeds
 * the storage, then builds the screen and idles it so its list is filled. Rows are the ListView's
 * child views at that moment, so only rows that are laid out count. The tests check order, what a
 * tap returns, deletion behind a confirmation dialog and the empty state.
 */
package app.fendetia.android

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.fendetia.android.lib.pushStroage.PushMessageStorage
import app.fendetia.android.view.messageList.MessageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MessageListTest : AppTest() {

    private fun open(vararg urls: String): MessageListActivity {
        // The URL fills both the first and third arguments. Each row's title and the url handed
        // back on tap therefore come out as that same URL.
        PushMessageStorage(app).apply { conn(); urls.forEach { saveMessage(it, "m", it, 0) }; disconnect() }
        return Robolectric.buildActivity(MessageListActivity::class.java).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MessageListActivity.rows() = findViewById<ListView>(R.id.listView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun MessageListActivity.emptyShown() = viewDataBinding.txtEmpty.visibility == View.VISIBLE

    @Test
    fun showsNewestFirstAndTapReturnsItsUrl() {
        val screen = open("http://a.example/1", "http://a.example/2")
        // Saved 1 then 2, shown 2 then 1: the newest message comes first.
        assertEquals(listOf("http://a.example/2", "http://a.example/1"), screen.rows().map { it.findViewById<TextView>(R.id.tvTitle).text.toString() })
        assertEquals(false, screen.emptyShown())
        screen.rows()[1].performClick()
        assertTrue(screen.isFinishing)
        // 1 is Activity.RESULT_FIRST_USER. The tapped row's landing URL comes back in the "url"
        // extra.
        assertEquals(1, shadowOf(screen).resultCode)
        assertEquals("http://a.example/1", shadowOf(screen).resultIntent.getStringExtra("url"))
    }

    @Test
    fun deletesOnlyWhenConfirmed() {
        val screen = open("http://a.example/1")
        // The negative button goes first and must leave the one row with the empty text hidden.
        // The positive button then removes that row and shows the text. The second pass needs the
        // row that the first pass kept, so the order matters.
        for ((button, left) in listOf(DialogInterface.BUTTON_NEGATIVE to 1, DialogInterface.BUTTON_POSITIVE to 0)) {
            screen.rows()[0].findViewById<View>(R.id.btnDelete).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            idle()
            assertEquals(left, screen.rows().size)
            assertEquals(left == 0, screen.emptyShown())
        }
    }

    @Test
    fun emptyListShowsTextAndCloseEndsTheScreen() {
        val screen = open()
        assertTrue(screen.emptyShown())
        screen.viewDataBinding.btnClose.performClick()
        idle()
        assertTrue(screen.isFinishing)
    }
}
