/*
 * Toggles a question row between expanded and collapsed on each tap. It writes the new state into
 * the PaymentInfo's selected flag, so FaqViewHolder.bind can restore it after the view is
 * recycled.
 */
package com.brineno.app.charge.adapters;

import android.view.View;

import com.brineno.app.charge.model.PaymentInfo;
import com.brineno.app.res_1054.R;

class FaqClickListener implements View.OnClickListener {
    final FaqViewHolder holder;
    final PaymentInfo question;

    FaqClickListener(FaqViewHolder holder, PaymentInfo question) {
        this.holder = holder;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        // Only GONE and VISIBLE are handled. If the description were INVISIBLE, a tap would change
        // nothing.
        switch (holder.descriptionText.getVisibility()) {
            case View.GONE:
                question.selected = true;
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.titleButton.setBackgroundResource(R.drawable.button_background_expand);
                break;

            case View.VISIBLE:
                question.selected = false;
                holder.descriptionText.setVisibility(View.GONE);
                holder.titleButton.setBackgroundResource(R.drawable.button_background_collapse);
                break;
        }
    }
}
