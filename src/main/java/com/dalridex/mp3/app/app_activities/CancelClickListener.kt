/*
 * Cancels the SweetAlertDialog it is handed; a null dialog is ignored.
 */
package com.dalridex.mp3.app.app_activities

import cn.pedant.SweetAlert.SweetAlertDialog

class CancelClickListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sDialog: SweetAlertDialog?) {
        sDialog?.cancel()
    }
}
