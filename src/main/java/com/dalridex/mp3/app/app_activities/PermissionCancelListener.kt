/*
 * Cancels the WRITE_SETTINGS permission dialog when its Cancel button is pressed, leaving the
 * grant unchanged.
 */
package com.dalridex.mp3.app.app_activities

import cn.pedant.SweetAlert.SweetAlertDialog

class PermissionCancelListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
        sweetAlertDialog?.cancel()
    }
}
