/*
 * Shows a dialog with no title over a transparent window background. The user cannot cancel it and
 * can close it only through its allow button. That button calls the callback's grantAllPermissions
 * and then dismisses the dialog, printing and otherwise ignoring any error from the dismissal.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalridex.mp3.app.R;

import app.ui.listeners.PermissionCallback;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public PermissionCallback callBack;

    public PermissionDialog(Context context, PermissionCallback callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With cancelling disabled, back presses and outside touches do nothing, so cvAllow is the
        // only way out.
        setCancelable(false);
        setContentView(R.layout.layout_dialog_permissions);
        findViewById(R.id.cvAllow).setOnClickListener(this);

    }

    private void dismissIt() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cvAllow) {
            // The callback runs before the dismissal, so it has already run even if dismiss then
            // fails.
            callBack.grantAllPermissions();
            dismissIt();
        }
    }
}
