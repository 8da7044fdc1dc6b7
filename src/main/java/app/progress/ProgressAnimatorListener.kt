package app.progress

import android.animation.ValueAnimator
import com.mikhaellopez.circularprogressbar.CircularProgressBar

/**
 * Only Float animated values are handled; any other type leaves the bar unchanged for that frame.
 */
class ProgressAnimatorListener(val progressBar: CircularProgressBar) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val value = valueAnimator.animatedValue as? Float
        value?.let {
            if (progressBar.indeterminateMode) {
                progressBar.progress = it
            } else {
                progressBar.progress = it
            }
            if (progressBar.indeterminateMode) {
                // Turn the progress (0..100) into degrees, starting from the top of the circle
                val angle = it * 360 / 100
                progressBar.startAngle = if (progressBar.progressDirection == CircularProgressBar.ProgressDirection.TO_RIGHT) angle + 270 else -angle + 270
            }
        }
    }
}
