package app.progress;

// Resource ids of the stroke width dimensions
public final class StrokeWidths {
   /**
    * Hard-coded ids stay valid only while the generated resource table assigns these same values.
    */
   public static final int default_background_stroke_width = 2131100504;
   public static final int default_stroke_width = 2131100506;
}
