/*
 * Sets the shared layout and puts the fragment from the subclass's createFragment into its
 * container, so each subclass supplies only its fragment.
 */
package obdeno.themasksoundboard

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class SingleFragmentActivity : AppCompatActivity() {
  
  protected abstract fun createFragment(): Fragment
  
  private fun getLayoutResId(): Int {
    return R.layout.activity_fragment
  }
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    
    setContentView(getLayoutResId())
    
    val fm: FragmentManager = supportFragmentManager
    var fragment = fm.findFragmentById(R.id.fragment_container)
    
    // Only when the container is empty; after recreation the restored fragment is found and
    // reused, not added twice.
    if (fragment == null) {
      fragment = createFragment()
      
      fm.beginTransaction()
          .add(R.id.fragment_container, fragment)
          .commit()
    }
  }
}
