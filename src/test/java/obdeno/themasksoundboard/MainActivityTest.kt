/*
 * Drives MainActivity through Robolectric and reads MainFragment's private sound list and current
 * MediaPlayer by reflection. The tests compare that list with the rendered cards, play sounds by
 * tapping cards, and share them. Every tap goes through card(), which scrolls the RecyclerView and
 * idles the main looper so the view holder exists first. Playback depends on ShadowMediaPlayer
 * media info registered for each resource URI. Sharing depends on the activity's started-activity
 * record and its files directory.
 */
package obdeno.themasksoundboard

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

import java.io.File

/**
 * Runs the app's jobs on MainActivity as the manifest launches it: the list, playing and sharing.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

  /**
   * setup() takes the activity through create, start and resume, so the fragment and list exist
   * before any test method runs.
   */
  private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
  private val activity get() = controller.get()

  private fun fragment() =
      activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainFragment

  /**
   * Fields are read by reflection, so renaming theMaskSoundItems or mediaPlayer in MainFragment
   * breaks these tests at run time, not at compile time.
   */
  private fun fragmentField(name: String): Any? =
      MainFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(fragment())

  @Suppress("UNCHECKED_CAST")
  private fun items() = fragmentField("theMaskSoundItems") as List<SoundItem>

  private fun player() = fragmentField("mediaPlayer") as MediaPlayer?

  private fun source(item: SoundItem) =
      DataSource.toDataSource("android.resource://obdeno.themasksoundboard/${item.audio}")

  /** Scrolls the list to the position and returns the card shown there. */
  private fun card(position: Int): View {
    val list = activity.findViewById<RecyclerView>(R.id.list_recycler_view)
    list.scrollToPosition(position)
    // Without idling, the scroll is not laid out yet, so the view holder lookup returns null and
    // the !! throws.
    shadowOf(Looper.getMainLooper()).idle()
    return list.findViewHolderForAdapterPosition(position)!!.itemView
  }

  @Test
  fun launchListsAllTitlesInOrderAndRecreateKeepsTheFragment() {
    val fragment = fragment()
    // There are 37 expected cards; a position past the list's end would make card() throw.
    val titles = (0 until 37).map { card(it).findViewById<TextView>(R.id.listTitle).text.toString() }
    assertEquals(items().map { it.title }, titles)
    assertEquals("(elvis voice) thank you very much", titles.last())

    controller.recreate()
    // After recreate, the same fragment instance must still be there, and only one must be
    // attached.
    assertSame(fragment, fragment())
    assertEquals(1, activity.supportFragmentManager.fragments.size)
  }

  @Test
  fun tappingCardsPlaysEachSoundAndReleasesThePreviousPlayer() {
    val items = items()
    // Only the first two sounds get media info; ShadowMediaPlayer makes create return null for any
    // other source, which the third tap depends on.
    items.take(2).forEach { ShadowMediaPlayer.addMediaInfo(source(it), MediaInfo()) }

    card(0).performClick()
    val first = player()!!
    assertEquals(source(items[0]), shadowOf(first).dataSource)
    assertTrue(first.isPlaying)

    card(1).performClick()
    val second = player()!!
    assertEquals(source(items[1]), shadowOf(second).dataSource)
    assertTrue(second.isPlaying)
    // Tapping the second card moved the first player to END, so it was released before being
    // replaced.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)

    // No media info for the third sound: create gives null, so nothing plays and nothing throws.
    card(2).performClick()
    assertNull(player())
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).state)
  }

  @Test
  fun shareSendsEachSoundsMp3ThroughTheFileProviderOnceCopied() {
    for (position in 0..1) {
      val item = items()[position]
      card(position).findViewById<View>(R.id.listShare).performClick()

      // The expected bytes come straight from the raw resource, both for the copy in filesDir and
      // for what the content URI serves.
      val raw = activity.resources.openRawResource(item.audio).readBytes()
      assertArrayEquals(raw, File(activity.filesDir, "${item.title}.mp3").readBytes())
      val chooser = shadowOf(activity).nextStartedActivity
      assertEquals(Intent.ACTION_CHOOSER, chooser.action)
      assertEquals("Share audio using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
      val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
      assertEquals(Intent.ACTION_SEND, send.action)
      assertEquals("audio/mpeg", send.type)
      val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
      assertEquals("content", uri.scheme)
      assertEquals("obdeno.themasksoundboard.fileprovider", uri.authority)
      // Reading through the content resolver checks that the FileProvider maps the URI back to the
      // copied file.
      assertArrayEquals(raw, activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    // The file is there already, so it is shared as it is and not copied again.
    val file = File(activity.filesDir, "${items()[0].title}.mp3").apply { writeText("kept") }
    card(0).findViewById<View>(R.id.listShare).performClick()
    assertEquals("kept", file.readText())
  }
}
