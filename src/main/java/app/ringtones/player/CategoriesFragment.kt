/*
 * Shows a two-column grid of ringtone categories fetched through Retrofit, plus a native ad and
 * three fixed shortcut tiles. onAttach stores the context, and view setup then dereferences it
 * with !!. The grid's adapter is built on listCategories itself, so the network callback refills
 * that list in place and notifies the adapter. Every tap on a category or tile goes through the
 * host AppMainActivity. Each handler casts the activity to that type, sets a selected position on
 * its adapter, refreshes the adapter and swaps in the next fragment.
 */
package app.ringtones.player

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdHelper
import app.ringtone.catalog.RingtoneCategory
import app.ringtone.network.RetrofitClient
import app.ringtone.network.RingtoneApi
import app.ui.adapters.CategoryGridAdapter
import app.ui.listeners.RingtoneClickListener
import app.util.AppSettings
import com.dalridex.mp3.app.R
import com.dalridex.mp3.app.app_activities.AppMainActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback

class CategoriesFragment : Fragment(), RingtoneClickListener, View.OnClickListener {

    /**
     * Set in onAttach. The lifecycle runs onAttach before onCreateView, which the !! uses in view
     * setup depend on.
     */
    private var mContext: Context? = null
    /**
     * The same list object is handed to adapterCategories. If this field were reassigned instead
     * of mutated, the grid would keep showing the old list.
     */
    private var listCategories: ArrayList<RingtoneCategory> = ArrayList<RingtoneCategory>()
    private lateinit var adapterCategories: CategoryGridAdapter
    private lateinit var recyclerViewCategories: RecyclerView
    private lateinit var progressLayout: ConstraintLayout
    private lateinit var mainContainerCategories: ConstraintLayout
    var TAG = "CategoryLogger:"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_app_categories, container, false)
        initFragmentViews(view)
        initNativeAds(view)
        return view
    }

    private fun initNativeAds(view: View) {
        val frameLayout: FrameLayout = view.findViewById(R.id.nativeAd)
        AdHelper.loadNativeAd(mContext!!, frameLayout)
    }

    private fun initFragmentViews(view: View) {
        this.mainContainerCategories = view.findViewById(R.id.mainContainerCategories)
        view.findViewById<ConstraintLayout>(R.id.catLayout1).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.catLayout2).setOnClickListener(this)
        view.findViewById<ConstraintLayout>(R.id.catLayout3).setOnClickListener(this)
        recyclerViewCategories = view.findViewById(R.id.recyclerViewCategories)
        progressLayout = view.findViewById(R.id.progressLayout)

        recyclerViewCategories.isNestedScrollingEnabled = false
        // Two columns: for example, five categories fill three rows, with one cell in the last
        // row.
        recyclerViewCategories.layoutManager = GridLayoutManager(mContext!!, 2)
        adapterCategories = CategoryGridAdapter(mContext!!, listCategories, this)
        recyclerViewCategories.adapter = adapterCategories

        // With no connection, no request is made and both the spinner and the grid are hidden,
        // leaving only the tiles and the ad.
        if (AppSettings.isConnectionAvailable(mContext!!)) {
            getCategoriesFromApi()
        } else {
            disableViews()
        }

        // The container is made focusable in touch mode and then takes focus, so focus starts on
        // it rather than on a child view.
        mainContainerCategories.isFocusableInTouchMode = true
        mainContainerCategories.requestFocus()
    }

    private fun disableViews() {
        progressLayout.visibility = View.GONE
        recyclerViewCategories.visibility = View.GONE
    }

    private fun getCategoriesFromApi() {
        // The spinner stays up until a reply arrives. Any successful response hides it, even when
        // the body is null or empty.
        progressLayout.visibility = View.VISIBLE
        val apiInterface = RetrofitClient.getRetrofitAppInstance(mContext).create(RingtoneApi::class.java)

        // Retrofit on Android delivers both callbacks on the main thread, which is why they can
        // change view visibility and show toasts directly.
        apiInterface.getAllRingtoneCategories().enqueue(object : Callback<ArrayList<RingtoneCategory>> {
            override fun onFailure(call: Call<ArrayList<RingtoneCategory>>, t: Throwable) {
                Log.d(TAG, " onFailure: ${t.message}")
                Toast.makeText(mContext, "Cannot get Categories.\nTry again Later", Toast.LENGTH_LONG).show()
                disableViews()
            }

            override fun onResponse(call: Call<ArrayList<RingtoneCategory>>, response: Response<ArrayList<RingtoneCategory>>) {
                if (response.isSuccessful) {
                    progressLayout.visibility = View.GONE
                    val data = response.body()
                    if (data != null) {
                        // A null or empty body leaves the grid as it is.
                        if (data.size > 0) {
                            // Emptied here, where it is refilled, so a recreated view lists each
                            // category once.
                            listCategories.clear()
                            listCategories.addAll(data)
                            // The list was emptied and refilled, so every row is reported anew.
                            adapterCategories.notifyDataSetChanged()
                        }
                    }
                } else {
                    // When response.isSuccessful is false, the user gets the same toast and hidden views as
                    // in onFailure.
                    Log.d(TAG, " unSuccess: ${response.raw().message}")
                    Toast.makeText(mContext, "Cannot get Categories.\nTry again Later", Toast.LENGTH_LONG).show()
                    disableViews()
                }
            }

        });
    }

    /**
     * A null category is ignored. Otherwise the activity's adapter is moved to position 1 and
     * refreshed before the category's fragment is shown, the same path the catLayout2 and
     * catLayout3 tiles take.
     */
    override fun onItemClicked(category: RingtoneCategory?) {
        if (category != null) {
            val fragment = SingleCategoryFragment.getFragmentInstance(category)
            val activity = this.activity as AppMainActivity
            activity.adapter.setSelectedPos(1)
            activity.adapter.notifyDataSetChanged()
            activity.setThisFragment(fragment)
        }
    }

    private fun setSubFragment(fragment: Fragment) {
        try {
            val fragmentManager: FragmentManager = childFragmentManager!!
            val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.replace(R.id.mainContainerCategories, fragment)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The three tiles are wired in initFragmentViews. catLayout1 selects position 3 and opens the
     * premium screen. catLayout2 and catLayout3 select position 1 and open RingtonePlayerFragment
     * with 0 and 1. A null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.catLayout1 -> {
                val activity = this.activity as AppMainActivity
                activity.adapter.setSelectedPos(3)
                activity.adapter.notifyDataSetChanged()
                activity.setPremiumFragment()
            }
            R.id.catLayout2 -> {
                val fragment = RingtonePlayerFragment.getFragmentInstance(0)
                val activity = this.activity as AppMainActivity
                activity.adapter.setSelectedPos(1)
                activity.adapter.notifyDataSetChanged()
                activity.setThisFragment(fragment)
            }
            R.id.catLayout3 -> {
                val fragment = RingtonePlayerFragment.getFragmentInstance(1)
                val activity = this.activity as AppMainActivity
                activity.adapter.setSelectedPos(1)
                activity.adapter.notifyDataSetChanged()
                activity.setThisFragment(fragment)
            }
        }

    }

}
