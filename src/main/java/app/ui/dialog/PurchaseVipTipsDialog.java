/*
 * A fixed, non-cancelable tip dialog with two buttons. Recharge dismisses the dialog and then
 * opens the diamond center screen through its static start(). Close only dismisses. show2 builds
 * the dialog and shows it in one step.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;

public class PurchaseVipTipsDialog extends Dialog {

    public PurchaseVipTipsDialog(Context context) {
        super(context, R.style.Dialog_Hoda);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hoda_lyt_dialog_purchase_vip_tips);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_recharge_diamond).setOnClickListener(v -> onRechargeClick(v));
        findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClick(v));
    }

    /**
     * Dismisses first so the dialog does not stay attached while the next screen opens.
     */
    private void onRechargeClick(View view) {
        dismiss();
        HodaDiamondCenterAct.start();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public static void show2(Context context) {
        PurchaseVipTipsDialog dialog = new PurchaseVipTipsDialog(context);
        dialog.show();
    }
}
