package app.ringtones.player

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.dalridex.mp3.app.R

/**
 * Hosts two sub-fragments in subFragmentContainer. Switching tabs resets the player of the tab
 * being left, so only the shown tab can play.
 */
class PersonalFragment : Fragment() ,View.OnClickListener{

    lateinit var appSubFavouriteFragment: FavouritePlayerFragment
    lateinit var appSubDownloadsFragment: DownloadsPlayerFragment

    lateinit var mContext:Context
    lateinit var btnFavourites:ConstraintLayout
    lateinit var btnDownloads:ConstraintLayout

    private fun initViews(view: View) {
        // New instances are made each time the view is created. Earlier instances are then no
        // longer reached by the tab or pause calls.
        appSubFavouriteFragment  = FavouritePlayerFragment()
        appSubDownloadsFragment  = DownloadsPlayerFragment()
        btnFavourites = view.findViewById(R.id.btnFavourites)
        btnDownloads  = view.findViewById(R.id.btnDownloads)

        btnFavourites.setOnClickListener(this)
        btnDownloads.setOnClickListener(this)

        // Favourites is the tab shown when the view is first built.
        setFavouriteViews()


    }

    private fun  setDownloadedViews(){
        btnDownloads.setBackgroundResource(R.drawable.bg_shape_category_item_dark)
        btnFavourites.setBackgroundResource(R.drawable.bg_shape_category_item_light)
        // Reset first, so audio from the hidden tab does not keep playing after the swap.
        appSubFavouriteFragment.resetMediaPlayer()
        setThisFragment(appSubDownloadsFragment)
    }

    private fun setFavouriteViews(){
        btnFavourites.setBackgroundResource(R.drawable.bg_shape_category_item_dark)
        btnDownloads.setBackgroundResource(R.drawable.bg_shape_category_item_light)
        appSubDownloadsFragment.resetMediaPlayer()
        setThisFragment(appSubFavouriteFragment)
    }

    private fun setThisFragment(fragment: Fragment) {
        try {
            // The tabs are this fragment's own children, so they go and come back with it.
            val fragmentTransaction = childFragmentManager.beginTransaction()
            // Every switch adds a back-stack entry. The main screen's Back goes by fragment type
            // and pops none of them.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.replace(R.id.subFragmentContainer, fragment)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnFavourites   -> setFavouriteViews()
            R.id.btnDownloads    -> setDownloadedViews()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_app_personal,container,false)
        initViews(view)
        return view
    }

    override fun onPause() {
        // Both players are paused because either sub-fragment may be the one playing.
        appSubFavouriteFragment.pauseMediaPlayer()
        appSubDownloadsFragment.pauseMediaPlayer()
        Log.d("PersonalFragment:","onPause")

        super.onPause()
    }

    override fun onResume() {
        Log.d("PersonalFragment:","onResume()")

        super.onResume()
    }
    override fun onStart() {
        Log.d("PersonalFragment:","onStart()")

        super.onStart()
    }
    override fun onStop() {
        Log.d("PersonalFragment:","onStop()")

        super.onStop()
    }
}
