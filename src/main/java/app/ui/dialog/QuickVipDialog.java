/*
 * A borderless quick-purchase dialog that offers the first VIP product from the session's pay
 * config and shows its price. It also shows a policy line with two tappable links. onCreate binds
 * the views first and then the price. Tapping open dismisses the dialog and hands the chosen
 * product to the OnOpenListener. The dialog is not cancelable, so only the open and close controls
 * dismiss it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaWebAct;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;

import java.util.List;

import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ColorUtil;

public class QuickVipDialog extends Dialog {
    /**
     * Kept for the string and color lookups in setupPolicyText.
     */
    public final Context context;
    public TextView openButton;
    public TextView priceText;
    public TextView policyText;
    public ImageView closeButton;
    /**
     * Filled by bindPrice during onCreate and passed unchanged to the listener on open.
     */
    public HodaProductInfo selectedProduct = null;

    public OnOpenListener callback;

    public QuickVipDialog(Context context) {
        super(context, R.style.Dialog_Quick_Vip);
        this.context = context;
    }

    public void setCallback(OnOpenListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made title-less and its background transparent, so only the layout's own
        // shape is drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        setContentView(R.layout.hoda_lyt_dialog_quick_subject);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Order matters: bindPrice writes to priceText and openButton, which bindViews assigns.
        bindViews();
        bindPrice();

        closeButton.setOnClickListener(v -> onCloseClick(v));
        // Set after setContentView so the window wraps the content instead of using the theme's
        // default size.
        getWindow().setLayout(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void onOpenClick(View view) {
        dismiss();

        callback.onOpen(selectedProduct);

    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The callback is set after show(), but it is read only when open is tapped, and by then it is
     * already in place.
     */
    public static void show(Activity activity, OnOpenListener callback) {
        QuickVipDialog dialog = new QuickVipDialog(activity);
        dialog.show();
        dialog.setCallback(callback);
    }

    /**
     * Expects the VIP member list to hold at least one entry; index 0 is always the offered
     * product. A store-provided local price string is preferred. Only when it is null or empty is
     * the price built from the currency symbol plus the formatted current price.
     */
    public final void bindPrice() {
        List<HodaProductInfo> products = SessionManager.getInstance().getPayConfig().getVipMembers();
        selectedProduct = products.get(0);

        String price = selectedProduct.getLocalPrice();

        if (TextUtils.isEmpty(price)) {
            price = AppUtils.getCurrencySymbol(selectedProduct.getCurrency()) + AppUtils.formatPrice(selectedProduct.getCurrentPrice());
        }

        priceText.setText(price);
        // The open handler is wired here, after selectedProduct is set, rather than in bindViews.
        openButton.setOnClickListener(v -> onOpenClick(v));
    }

    public final void bindViews() {
        this.priceText = findViewById(R.id.tv_price_now);
        this.openButton = findViewById(R.id.btn_open_now);
        this.policyText = findViewById(R.id.tv_policy);
        this.closeButton = findViewById(R.id.iv_close);
        setupPolicyText();
    }

    /**
     * Builds "agreement + separator + privacy", with each part clickable to open its web page. For
     * example, with lengths 10, 5 and 7 the text is 22 long: the first span covers 0 to 10 and the
     * second covers 15 to 22, found by counting back from the end.
     */
    public final void setupPolicyText() {
        String agreement = context.getString(R.string.hoda_str_login_text_agreement);
        String privacy = context.getString(R.string.hoda_str_login_text_privacy);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(agreement);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                HodaWebAct.start(agreement, ColorUtil.AGREEMENT_URL);
            }
        }, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sb.append(context.getString(R.string.hoda_str_and));
        sb.append(privacy);

        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                HodaWebAct.start(privacy, ColorUtil.PRIVACY_URL);
            }
        }, sb.length() - privacy.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //setup policy
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, is what routes taps to the ClickableSpans; without
        // it the links would not respond.
        policyText.setText(sb);
        policyText.setTextColor(context.getResources().getColor(R.color.hoda_color_995D3C0C));
    }

    public interface OnOpenListener {
        void onOpen(HodaProductInfo info);
    }

}
