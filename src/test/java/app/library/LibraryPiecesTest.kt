/*
 * Tests small library classes on their own under Robolectric. A parcelled ResultCarrier sends its
 * results back to the original object. The custom tabs interface either builds a proxy that writes
 * binder transactions or returns a local service as itself. ProgressAnimatorListener turns
 * animator frames into progress on a circular bar. CenterZoomLayoutManager scales each child by
 * its distance from the list's middle. Each test reaches these classes through their public
 * members, and uses reflection where the bar keeps its state private.
 */
package app.library

import android.animation.ValueAnimator
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.support.customtabs.ICustomTabsCallback
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.customtabs.ICustomTabsService
import app.progress.ProgressAnimatorListener
import app.result.ResultCarrier
import com.dalridex.mp3.app.app_utils.CenterZoomLayoutManager
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The library pieces, each driven through its own public members. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun resultCarrierDeliversThroughParcelledCopy() {
        // Collects each delivered result code and bundle, in order.
        val delivered = mutableListOf<Pair<Int, Bundle?>>()
        // A caller's subclass; the only constructor reads a callback binder (none here).
        val original = object : ResultCarrier(Parcel.obtain()) {
            override fun deliverResult(code: Int, bundle: Bundle?) {
                delivered += code to bundle
            }
        }
        // Writes the original to a new parcel and rewinds it to position 0 before reading; without
        // the rewind, createFromParcel would start reading at the end. The parcel is recycled once
        // the copy is made.
        fun parcelled(): ResultCarrier {
            val parcel = Parcel.obtain()
            original.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return ResultCarrier.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        }
        val copy = parcelled()
        // Every parcel carries the same binder.
        assertSame(copy.callback.asBinder(), parcelled().callback.asBinder())

        val sent = Bundle().apply { putString("uri", "content://media/1") }
        // Sending through the copy's callback reaches the original's deliverResult. Because the
        // binder is in the same process, the bundle arrives as the same object, not a copy, which
        // is what assertSame checks.
        copy.callback.send(7, sent)
        // single() also fails the test if more than one result was delivered.
        assertEquals(7, delivered.single().first)
        assertSame(sent, delivered.single().second)
    }

    /** Stands for a remote custom tabs service: records each call and replies [answer]. */
    private class RecordingService(val answer: Boolean) : Binder() {
        /**
         * Each entry holds the transaction code, the flags and the one argument read.
         */
        val calls = mutableListOf<List<Any?>>()
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // This consumes the interface token that the proxy writes first, so the argument read
            // next lines up with the data.
            data.enforceInterface(TOKEN)
            // Code 2 carries a long, as warmup does; any other code carries a strong binder, as
            // newSession with code 3 does.
            calls += listOf(code, flags, if (code == 2) data.readLong() else data.readStrongBinder())
            // The reply is written as the proxy reads it: an empty exception header, then an int
            // that stands for the boolean result.
            reply!!.writeNoException()
            reply.writeInt(if (answer) 1 else 0)
            return true
        }
    }

    @Test
    fun customTabsServiceProxySendsWarmupAndNewSessionAndLocalBinderIsItself() {
        // The callback methods do nothing; only the binder's identity is checked.
        val callback = object : ICustomTabsCallback.Stub() {
            override fun onNavigationEvent(p0: Int, p1: Bundle?) {}
            override fun extraCallback(p0: String?, p1: Bundle?) {}
            override fun onMessageChannelReady(p0: Bundle?) {}
            override fun onPostMessage(p0: String?, p1: Bundle?) {}
            override fun onRelationshipValidationResult(p0: Int, p1: android.net.Uri?, p2: Boolean, p3: Bundle?) {}
            override fun extraCallbackWithResult(p0: String?, p1: Bundle?): Bundle? = null
        }
        val yes = RecordingService(true)
        // The binder has no local interface attached, so asInterface wraps it in a Proxy.
        val service = ICustomTabsService.Stub.asInterface(yes)
        assertTrue(service is ICustomTabsService.Stub.Proxy)
        assertTrue(service.warmup(42L))
        assertTrue(service.newSession(callback))
        // Flags of 0 mean both calls went out as two-way transactions. The binder sent for
        // newSession is the callback's own binder.
        assertEquals(listOf(listOf<Any?>(2, 0, 42L), listOf<Any?>(3, 0, callback.asBinder())), yes.calls)

        val no = RecordingService(false)
        val refusing = ICustomTabsService.Stub.asInterface(no)
        assertFalse(refusing.warmup(0L))
        assertFalse(refusing.newSession(callback))
        // A false answer still means both transactions were made.
        assertEquals(2, no.calls.size)

        val local = object : ICustomTabsService.Stub() {
            // Attaching the interface under TOKEN lets asInterface find it locally, so no proxy is
            // built.
            init { attachInterface(this, TOKEN) }
            override fun asBinder(): IBinder = this
            override fun warmup(value: Long) = true
            override fun newSession(callback: ICustomTabsCallback?) = true
        }
        assertSame(local, ICustomTabsService.Stub.asInterface(local))
        assertNull(ICustomTabsService.Stub.asInterface(null))
    }

    @Test
    fun progressAnimatorListenerSetsProgressAndIndeterminateStartAngle() {
        // Setting currentPlayTime on an animator that has not started sends one frame to its
        // update listeners. With a linear 1000 ms run over 0 to 100, value 60 gives a play time of
        // 600 ms and an animated value of 60.
        fun frame(bar: CircularProgressBar, value: Float) =
            ValueAnimator.ofFloat(0f, 100f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                addUpdateListener(ProgressAnimatorListener(bar))
                currentPlayTime = (value * 10).toLong()
            }

        val determinate = CircularProgressBar(context)
        val angleBefore = determinate.startAngle
        frame(determinate, 60f)
        assertEquals(60f, determinate.progress, 0.01f)
        // In determinate mode only progress changes; the start angle stays as it was.
        assertEquals(angleBefore, determinate.startAngle, 0.01f)

        // Spinning, the bar draws from its own members: 40 -> 144 degrees either way from 270.
        fun drawn(bar: CircularProgressBar, name: String) =
            CircularProgressBar::class.java.getDeclaredField(name).apply { isAccessible = true }.getFloat(bar)
        val right = CircularProgressBar(context).apply { indeterminateMode = true }
        frame(right, 40f)
        assertEquals(40f, drawn(right, "progressIndeterminateMode"), 0.01f)
        // 414 is 270 plus 144 and is not wrapped at 360.
        assertEquals(414f, drawn(right, "startAngleIndeterminateMode"), 0.01f)
        // In indeterminate mode the frame goes to the bar's indeterminate members, so the public
        // progress stays 0.
        assertEquals(0f, right.progress, 0.01f)
        // Each turn of the spinning bar reverses its direction; here it spins to the left.
        val left = CircularProgressBar(context).apply { indeterminateMode = true }
        // The direction setter is private, so reflection is used to set TO_LEFT before the frame.
        CircularProgressBar::class.java.getDeclaredMethod("setProgressDirectionIndeterminateMode", CircularProgressBar.ProgressDirection::class.java)
            .apply { isAccessible = true }.invoke(left, CircularProgressBar.ProgressDirection.TO_LEFT)
        frame(left, 40f)
        assertEquals(40f, drawn(left, "progressIndeterminateMode"), 0.01f)
        // 126 is 270 minus 144.
        assertEquals(126f, drawn(left, "startAngleIndeterminateMode"), 0.01f)

        // A non-Float value leaves the bar as it was.
        val untouched = CircularProgressBar(context).apply { indeterminateMode = true }
        // ofInt produces Int values, so the listener ignores them. At 500 ms the bar would
        // otherwise read 50.
        ValueAnimator.ofInt(0, 100).apply {
            duration = 1000
            addUpdateListener(ProgressAnimatorListener(untouched))
            currentPlayTime = 500
        }
        assertEquals(0f, drawn(untouched, "progressIndeterminateMode"), 0.01f)
        // 270 is the start angle the spinning bar has before any frame.
        assertEquals(270f, drawn(untouched, "startAngleIndeterminateMode"), 0.01f)
    }

    /**
     * Thirty children of 100 by 100 are measured and laid out by hand in a 1000 by 1000 list, so
     * they exist without a window.
     */
    private fun carousel(orientation: Int) = RecyclerView(context).apply {
        layoutManager = CenterZoomLayoutManager(context, orientation, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 30
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply {
                    layoutParams = RecyclerView.LayoutParams(100, 100)
                }) {}
        }
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 1000)
    }

    @Test
    fun centerZoomScalesByDistanceFromCentreOnlyInItsOrientation() {
        val list = carousel(RecyclerView.HORIZONTAL)
        val manager = list.layoutManager as CenterZoomLayoutManager
        // After this scroll, item 9's centre is at 500 and its scale is 1. Item 7's centre is 200
        // away, giving a scale of about 0.933. Items 4 and 14 are 500 away, beyond 450, so their
        // scale is held at 0.85.
        list.scrollBy(450, 0)
        // Width 1000: midpoint 500, shrink distance 450; item i now spans 100*i-450 .. +100.
        fun scaleOf(position: Int) = manager.findViewByPosition(position)!!.let {
            // The two scales must be exactly equal, because the tolerance is 0.
            assertEquals(it.scaleX, it.scaleY, 0f)
            it.scaleX
        }
        assertEquals(1f, scaleOf(9), 0.001f)
        assertEquals(1f - 0.15f * 200f / 450f, scaleOf(7), 0.001f)
        assertEquals(1f - 0.15f * 400f / 450f, scaleOf(5), 0.001f)
        assertEquals(0.85f, scaleOf(4), 0.001f)
        assertEquals(0.85f, scaleOf(14), 0.001f)

        // No scroll across the orientation, and the scales stay.
        assertEquals(0, manager.scrollVerticallyBy(50, list.Recycler(), RecyclerView.State()))
        // The vertical scroll call returned 0 and left item 7's scale unchanged.
        assertEquals(1f - 0.15f * 200f / 450f, scaleOf(7), 0.001f)
        val vertical = carousel(RecyclerView.VERTICAL)
        assertEquals(0, vertical.layoutManager!!.scrollHorizontallyBy(50, vertical.Recycler(), RecyclerView.State()))
        // The same geometry is checked along y: item 9 is centred after a 450 scroll and item 4 is
        // at the 0.85 floor.
        vertical.scrollBy(0, 450)
        assertEquals(1f, vertical.layoutManager!!.findViewByPosition(9)!!.scaleY, 0.001f)
        assertEquals(0.85f, vertical.layoutManager!!.findViewByPosition(4)!!.scaleY, 0.001f)
    }

    companion object {
        /**
         * The descriptor that the proxy writes, the recording service reads and the local stub
         * attaches.
         */
        const val TOKEN = "android.support.customtabs.ICustomTabsService"
    }
}
