/*
 * A bottom-sheet menu for reporting a target under one of five violation categories, or
 * cancelling. Each category button passes the target id and the category id to submitReport.
 * submitReport checks a session-wide map so that the same target and category pair is reported
 * only once per session. The layout is set up in the constructor, so the dialog is ready as soon
 * as it is built.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.enums.common.HodaViolationCateEnum;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.util.AppUtils;
import app.util.SessionManager;

public class ViolationReportDialog extends BottomSheetDialog {
    /**
     * Combined with reportTargetType in the de-duplication key; a null id simply becomes "null" in
     * that key.
     */
    public Long targetId;
    public String reportTargetType = "";

    public ViolationReportDialog(Context context, String type, Long targetId) {
        super(context);
        this.reportTargetType = type;
        this.targetId = targetId;
        bindViews();
    }

    public final void bindViews() {
        setContentView(R.layout.hoda_lyt_bottom_dialog_violation);
        findViewById(R.id.tv_pornography).setOnClickListener(v -> onPornographyClick(v));
        findViewById(R.id.tv_violence).setOnClickListener(v -> onViolenceClick(v));
        findViewById(R.id.tv_verbal_attack).setOnClickListener(v -> onVerbalAttackClick(v));
        findViewById(R.id.tv_fraud).setOnClickListener(v -> onFraudClick(v));
        findViewById(R.id.tv_other).setOnClickListener(v -> onOtherClick(v));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));
    }

    private void onPornographyClick(View view) {
        submitReport(this.targetId, HodaViolationCateEnum.User.PORNOGRAPHY.getCateId());
    }

    private void onViolenceClick(View view) {
        submitReport(this.targetId, HodaViolationCateEnum.User.VIOLENCE.getCateId());
    }

    private void onVerbalAttackClick(View view) {
        submitReport(this.targetId, HodaViolationCateEnum.User.VERBAL_ATTACK.getCateId());
    }

    private void onFraudClick(View view) {
        submitReport(this.targetId, HodaViolationCateEnum.User.FRAUD.getCateId());
    }

    private void onOtherClick(View view) {
        submitReport(this.targetId, HodaViolationCateEnum.User.OTHER.getCateId());
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The key joins type, id and category. For example, type "U", id 42 and category "C" give
     * "U42:cateId:C". A repeat shows a toast and closes the sheet. A new report opens the
     * completion dialog, which dismisses this sheet when confirmed, and records the key. That lets
     * other category choices for the same target still go through.
     */
    public final void submitReport(Long targetId, String cateId) {
        //举报过了直接报错
        String key = reportTargetType + targetId + ":cateId:" + cateId;
        if (SessionManager.getInstance().getReportedViolations().containsKey(key)) {
            AppUtils.showToast(getContext().getString(R.string.hoda_str_user_has_report_violation));
            dismiss();
        } else {
            MessageDialog.showWithConfirm(getContext(), R.string.hoda_str_user_report_violation_completed, () -> dismiss());
            SessionManager.getInstance().getReportedViolations().put(key, targetId);
        }
    }

}
