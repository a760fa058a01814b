/*
 * Keeps the title button and description text of one question row and fills them from a
 * PaymentInfo. The description is shown only for selected items. Each bind attaches a fresh
 * FaqClickListener that flips these same views and the item's selected flag.
 */
package com.brineno.app.charge.adapters;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brineno.app.charge.model.PaymentInfo;
import com.brineno.app.res_1054.R;

class FaqViewHolder {
    public TextView descriptionText;
    public Button titleButton;

    public FaqViewHolder(View view) {
        descriptionText = (TextView) view.findViewById(R.id.txtDescription);
        titleButton = (Button) view.findViewById(R.id.btnTitle);
    }

    public void bind(ArrayAdapter<PaymentInfo> adapter, PaymentInfo question, int position) {
        titleButton.setText(question.title);
        descriptionText.setText(question.value);

        // Visibility and background are reset from question.selected because a recycled view may
        // still show another question's state.
        if (question.selected) {
            descriptionText.setVisibility(View.VISIBLE);
            titleButton.setBackgroundResource(R.drawable.button_background_expand);
        } else {
            descriptionText.setVisibility(View.GONE);
            titleButton.setBackgroundResource(R.drawable.button_background_collapse);
        }
        // Replacing the listener on every bind ties taps to the current question rather than to
        // the one a recycled view showed before.
        titleButton.setOnClickListener(new FaqClickListener(this, question));
    }
}
