/*
 * Carries the app configuration returned by the imgfonts call. Gson fills bg, fontSize and splash
 * from JSON keys of the same names, and each stays null when its key is absent.
 */
package app.ringtone.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig {


    @SerializedName("bg")
    public String bg;
    @SerializedName("fontSize")
    public String fontSize;

    @SerializedName("splash")
    public String splash;

    public String getBg() {
        return bg;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getSplash() {
        return splash;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }
}
