/*
 * Stateless arithmetic: the two methods share no fields and either can be called alone.
 */
package app.util;

/**
 * Conversions between the player's milliseconds and the seek bar's 0..100 percent.
 */
public class ProgressUtils {

    /**
     * Percent of the track played; 0 while the total is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps whole percents, so 30000 of 120000 ms gives 3000000 /
        // 120000 = 25. The result is not clamped to 0..100.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Milliseconds into the track for a seek bar value in percent.
     */
    public int progressToTimer(int progress, int totalDuration) {
        // Widening to long keeps progress × total from overflowing int. For example, 25 of 120000
        // ms gives 30000.
        return (int) ((long) progress * totalDuration / 100);
    }
}
