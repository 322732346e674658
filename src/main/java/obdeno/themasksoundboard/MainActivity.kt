/*
 * Hosts the fragment from MainFragment.newInstance as this activity's screen.
 */
package obdeno.themasksoundboard

class MainActivity : SingleFragmentActivity() {
    override fun createFragment() = MainFragment.newInstance()
}
