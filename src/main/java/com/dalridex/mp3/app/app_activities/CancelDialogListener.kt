/*
 * Cancels a SweetAlertDialog when its cancel button is pressed; the delete confirmation uses it.
 */
package com.dalridex.mp3.app.app_activities

import cn.pedant.SweetAlert.SweetAlertDialog

class CancelDialogListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sweetAlertDialog: SweetAlertDialog?) {
        sweetAlertDialog?.cancel()
    }
}
