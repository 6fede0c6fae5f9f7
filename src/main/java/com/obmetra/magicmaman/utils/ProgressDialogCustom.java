package com.obmetra.magicmaman.utils;

import android.app.Dialog;
import android.content.Context;

import com.obmetra.magicmaman.R;

/**
 * Non-cancelable progress dialog drawn with its own style and layout.
 */
public class ProgressDialogCustom extends Dialog {
    /**
     * Configures and shows the dialog passed in, which need not be this instance.
     */
    public void show(ProgressDialogCustom dialog) 
    {
        dialog.setCancelable(false);//"Back" button will not work
        dialog.setContentView(R.layout.custom_progress_dialog);//layout defined in XML
        dialog.show();

    }
    public ProgressDialogCustom(Context context) 
    {
        super(context,R.style.my_style);//style defined in styles.xml used for displaying borders
    }
}
