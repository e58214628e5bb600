/*
 * Builds a dialog from dialog_normal_layout using the Dialog style. Callers set the Builder's
 * public fields directly and then call create(). For each button, a null text hides the button,
 * while a non-null text with a listener forwards taps to that listener along with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package jz.sdk.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisatra.sdk.adsdk.R;

public class NormalDialog extends Dialog {

    public NormalDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * There are no setter methods. Fields are assigned directly, and create() reads them once, so
     * changes made after create() have no effect on the returned dialog.
     */
    public static class Builder{
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Builder(Context context){
            this.context=context;
        }

        public NormalDialog create(){
            // The context must be able to supply a LayoutInflater, since both the inflater and the
            // dialog's theme come from it.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NormalDialog dialog = new NormalDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);
            if (positiveText != null) {
                // If the text is non-null but the listener is null, the button stays visible with
                // no click handler attached here.
                if (positiveListener != null) {

                    layout.findViewById(R.id.positiveTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous class captures the dialog being built, so the listener
                            // receives the same instance that create() returns.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.positiveTextView).setVisibility(View.GONE);
            }

            // 设置取消按钮
            if (negativeText != null) {
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeTextView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.negativeTextView).setVisibility(View.GONE);
            }
            dialog.setContentView(layout);

            return dialog;
        }

    }
}
