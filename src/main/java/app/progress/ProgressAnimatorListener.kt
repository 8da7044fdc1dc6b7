/*
 * Drives a CircularProgressBar from a ValueAnimator. Each animated Float becomes the bar's
 * progress, unless the bar is in indeterminate mode. In that mode the value goes to the library's
 * private spinning-mode setters through reflection, and it also rotates the start angle so the arc
 * turns in the bar's own indeterminate direction.
 */
package app.progress

import android.animation.ValueAnimator
import com.mikhaellopez.circularprogressbar.CircularProgressBar

class ProgressAnimatorListener(val progressBar: CircularProgressBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Animated values that are not Floats are skipped, so the bar is left as it was.
        val value = valueAnimator.animatedValue as? Float
        value?.let {
            if (progressBar.indeterminateMode) {
                barMember("setProgressIndeterminateMode", Float::class.java, it)
            } else {
                progressBar.progress = it
            }
            if (progressBar.indeterminateMode) {
                // Turn the progress (0..100) into degrees, starting from the top of the circle
                val angle = it * 360 / 100
                val direction = CircularProgressBar::class.java.getDeclaredField("progressDirectionIndeterminateMode")
                    .apply { isAccessible = true }.get(progressBar)
                val toRight = barMember("isToRight", CircularProgressBar.ProgressDirection::class.java, direction) as Boolean
                // Worked example: a value of 25 gives an angle of 90. That puts the start angle at
                // 360 when turning right and 180 otherwise, both measured from 270, the top.
                barMember("setStartAngleIndeterminateMode", Float::class.java, if (toRight) angle + 270 else -angle + 270)
            }
        }
    }

    /** The bar's spinning-mode members are private to the library; its setters invalidate the view. */
    private fun barMember(name: String, type: Class<*>, arg: Any?): Any? =
        CircularProgressBar::class.java.getDeclaredMethod(name, type).apply { isAccessible = true }.invoke(progressBar, arg)
}
