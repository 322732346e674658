package obdeno.themasksoundboard

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Plays one sound at a time from a fixed list and shares the chosen sound as an mp3 file through a
 * content URI.
 */
class MainFragment : Fragment() {

  companion object {
    fun newInstance() = MainFragment()
  }

  /**
   * List of all sound items
   */
  private val theMaskSoundItems: List<SoundItem> = listOf(
      SoundItem("Are you on the list no but i believe my friends are perhaps you know them franklin grant and jackson",
          R.raw.are_you_on_the_list),
      SoundItem("Aren't you due back at the laboratory to get your bolts tightened",
          R.raw.arent_you_due_back),
      SoundItem("Back off monkey boy before i tell your daddy you're running this place like it's your own personal piggy bank",
          R.raw.back_off),
      SoundItem("Bazooka i have a permit for that",
          R.raw.bazooka),
      SoundItem("Boy you really narrowed it down",
          R.raw.boy_you),
      SoundItem("Can't make the scene if you don't have the green",
          R.raw.cant_make),
      SoundItem("Fortunately funeral bouquets are deductible",
          R.raw.fortunately),
      SoundItem("Geez I figured you had a sense of humor after all you married her!",
          R.raw.geez),
      SoundItem("Hello cherie we meet again! is it fate is it meant to be it is written in the stars that we are destined to fraternize i'd like to think so",
          R.raw.hello),
      SoundItem("Hey! Watch it i'm a bleeder",
          R.raw.hey),
      SoundItem("Hold on sugar daddy's got a sweet tooth tonight",
          R.raw.hold),
      SoundItem("Hold onto your lug nuts it's time for an overhaul",
          R.raw.hold_onto),
      SoundItem("How do",
          R.raw.how_do),
      SoundItem("How do (2)",
          R.raw.how_do_2),
      SoundItem("I think he wants to communicate",
          R.raw.i_think),
      SoundItem("If i get a good lawyer and strike up a deal i can be out of here in about 10000 years",
          R.raw.if_i),
      SoundItem("It's party time! P A R T",
          R.raw.its_party),
      SoundItem("Kiss me my dear and i will reveal my croissant i will spread your pate i will dip my ladle in your vichyssoise",
          R.raw.kiss_me),
      SoundItem("Let's rock this joint",
          R.raw.lets_rock),
      SoundItem("Look at that! it's exactly two seconds before i honk your nose and pull your underwear over your head",
          R.raw.look_at),
      SoundItem("Look ma i'm road kill!",
          R.raw.look_ma),
      SoundItem("Me no i don't even have a car you know 'cause they pollute",
          R.raw.me_no),
      SoundItem("Now you have to ask yourself one question do i feel lucky well do you punks",
          R.raw.now_you),
      SoundItem("Or we can just take all your money and throw it in a big mattress back there",
          R.raw.or_we),
      SoundItem("Put me down right now or i am never coming back here thanks",
          R.raw.put_me),
      SoundItem("Put your hands up but you told me to freeze alright alright unfreeze",
          R.raw.put_your),
      SoundItem("Smoking!",
          R.raw.smoking),
      SoundItem("That's a spicy meatball",
          R.raw.thats_a_spicy),
      SoundItem("The brake drums are shot and you need a new transmission what all i wanted was an oil change",
          R.raw.the_brake),
      SoundItem("There you go son now get out of here you bother me",
          R.raw.there_you),
      SoundItem("This guy's incorrigible",
          R.raw.this_guys),
      SoundItem("This is incredible with these powers i could be a superhero i could fight crime protect the innocent work for world peace but first",
          R.raw.this_is_incredible),
      SoundItem("Where were you last night the girls and i were looking all over for you did you happen to look outside in the gutter",
          R.raw.where_were_you),
      SoundItem("Why because I gotta",
          R.raw.why_because),
      SoundItem("You got me partner",
          R.raw.you_got),
      SoundItem("You were good kid real good but as long as i'm around you'll always be second best see",
          R.raw.you_were),
      SoundItem("(elvis voice) thank you very much",
          R.raw.elvis_voice)
  )
  
  /**
   * Holds at most one player; each tap releases the previous one before creating the next, so
   * sounds never overlap.
   */
  private var mediaPlayer: MediaPlayer? = null
  
  /**
   * The card whose elevation the animator drives; replaced on every tap.
   */
  private var selectedCardView: CardView? = null
  
  /**
   * Elevation runs from 15 down to 2 over 120 ms, so the tapped card looks pressed in.
   */
  private val valueAnimator = ValueAnimator.ofFloat(15f, 2f)

  init {
    // The listener reads selectedCardView at each frame, so a restart mid-run moves the animation
    // to the newly tapped card.
    valueAnimator.addUpdateListener {
      selectedCardView?.cardElevation = it.animatedValue as Float
    }
    valueAnimator.interpolator = LinearInterpolator()
    valueAnimator.duration = 120
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Keeps this instance across configuration changes, so the player survives rotation.
    retainInstance = true
  }
  
  override fun onDestroyView() {
    super.onDestroyView()
    // The card belongs to the layout being destroyed; the retained fragment must not keep it.
    selectedCardView = null
  }
  
  override fun onDestroy() {
    super.onDestroy()
    // Called only when the screen is left for good, not on rotation, as the instance is retained.
    mediaPlayer?.release()
    mediaPlayer = null
  }
  
  /**
   * Inflate fragment view when it is created
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_main, container, false)
  }
  
  /**
   * Generate list after view and layout manager have been initialized
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // find recycler view in layout
    val listRecyclerView: RecyclerView = view.findViewById(R.id.list_recycler_view)
    // define and apply a linear layout manager to recycler view
    listRecyclerView.layoutManager = LinearLayoutManager(activity)
    // apply the list adapter to recycler view
    listRecyclerView.adapter = ListAdapter(theMaskSoundItems, object : OnItemClickListener{
      override fun onItemClick(item: SoundItem, cardView: CardView?) {
        handleOnItemClick(item, cardView)
      }
      
      override fun onShareClick(item: SoundItem) {
        shareFile(item)
      }
    })
  }
  
  private fun handleOnItemClick(item: SoundItem, cardView: CardView?) {
    // play selected sound
    mediaPlayer?.stop()
    mediaPlayer?.release()
    // create returns null when the resource can't be loaded, which leaves mediaPlayer null and
    // plays nothing.
    mediaPlayer = MediaPlayer.create(context, item.audio)?.apply {
      // create already returns a prepared player, so it is started at once.
      start()
    }
    
    // animate selected card view
    selectedCardView?.cardElevation = 15f
    selectedCardView = cardView
    valueAnimator.start()
  }
  
  private fun shareFile(item: SoundItem) {
    // Throws if the fragment is detached; share clicks come only from the list shown by an
    // attached fragment.
    val context = this.context!!
    
    // Named after the title, so a title with "/" or other characters a file name can't hold breaks
    // the path. Example: "Smoking!" becomes filesDir/Smoking!.mp3.
    val soundFile = File(context.filesDir, "${item.title}.mp3")
    // check if the file exists already
    if (!soundFile.exists()) {
      // if the file didnt exist, create it!
      try {
        // get the audio from res/raw
        copy(context.resources.openRawResource(item.audio), soundFile)
      } catch (e: IOException) {
        // A partial file would be shared and block a later copy, so it is removed and nothing is
        // shared.
        Log.e("FileProvider", "Exception copying from assets", e)
        soundFile.delete()
        return
      }
    }
  
    // Retrieve the content uri
    val contentUri: Uri = FileProvider.getUriForFile(
        context,
        "obdeno.themasksoundboard.fileprovider",
        soundFile)
  
    val share = Intent().apply {
      action = Intent.ACTION_SEND
      // Assigning replaces all flags, so only read permission is granted to the receiver.
      flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
      putExtra(Intent.EXTRA_STREAM, contentUri)
      type = "audio/mpeg"
    }

    // Grant temporary read permission to the content URI
  
    for (info in context.packageManager.queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY)) {
      context.grantUriPermission(info.activityInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // Lets the system chooser itself read the URI, for example to show a preview.
    context.grantUriPermission("android", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

    // Show the chooser
    startActivity(Intent.createChooser(share, "Share audio using"))
  }
  
  /**
   * Copies in 1 KB chunks until read returns -1 at end of stream. Both streams are closed, also
   * when a read or write throws.
   */
  private fun copy(input: InputStream, dst: File) {
    val out = FileOutputStream(dst)
    
    try {
      // Transfer bytes from in to out
      val buf = ByteArray(1024)
      var len: Int = input.read(buf)
      while (len > 0) {
        out.write(buf, 0, len)
        len = input.read(buf)
      }
    } finally {
      input.close()
      out.close()
    }
  }
  
}
