/*
 * Centre popup that renames a team. The constructor keeps the current name, and the chainable
 * setOnConfirmListener keeps the callback. When onCreate runs with the layout from
 * getImplLayoutId, it prefills the field with that name and wires the two buttons. Cancel only
 * dismisses. Confirm trims the text; if anything is left, it dismisses and then passes the name
 * on.
 */
package com.obsarex.im.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

import cn.obsarex.im.R;

/**
 * Edits a team's name. Confirm hands a non-empty new name on; an empty one keeps the popup open.
 */
public class ChangeTeamNamePopup extends CenterPopupView {

    public interface OnConfirmListener {
        void onConfirm(String newName);
    }

    private final String teamName;
    private OnConfirmListener confirmListener;

    public ChangeTeamNamePopup(@NonNull Context context, String teamName) {
        super(context);
        this.teamName = teamName;
    }

    public ChangeTeamNamePopup setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_team_name;
    }

    @Override
    protected void onCreate() {
        EditText nameEdt = findViewById(R.id.pop_team_name_edt);
        nameEdt.setText(teamName);
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            // For example, "  Sales  " becomes "Sales", and "   " becomes empty, so that tap does
            // nothing.
            String newName = nameEdt.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                return;
            }
            dismiss();
            // There is no null check here, so setOnConfirmListener has to be called before the
            // user can confirm.
            confirmListener.onConfirm(newName);
        });
    }
}
