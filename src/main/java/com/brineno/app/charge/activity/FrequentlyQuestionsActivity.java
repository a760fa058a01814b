/*
 * Shows the FAQ as question-and-answer pairs in a list backed by the shared G.faqItems. The list
 * is filled from the string arrays only while it is empty and is cleared on back, so each new
 * visit rebuilds it without duplicates.
 */
package com.brineno.app.charge.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brineno.app.charge.G;
import com.brineno.app.charge.adapters.FaqAdapter;
import com.brineno.app.charge.model.PaymentInfo;
import com.brineno.app.res_1054.R;

public class FrequentlyQuestionsActivity extends BaseActionBarActivity {
    public ArrayAdapter<PaymentInfo> faqAdapter;

    @Override
    protected void onResume() {
        // G.currentActivity is set before super.onResume runs.
        G.currentActivity = this;
        super.onResume();
        if (faqAdapter != null)
            faqAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequently_questions);
        setupActionBar();
        logoText.setText(G.appContext
                .getString(R.string.frequently_questions));
        iconDrawer.setVisibility(View.GONE);
        iconBack.setVisibility(View.VISIBLE);

        logoLayout.setOnClickListener(new FaqCloseListener(this));
        final ListView listContent = (ListView) findViewById(R.id.lstContent);

        faqAdapter = new FaqAdapter(G.faqItems);

        String questions[] = getResources().getStringArray(R.array.questions);
        String answers[] = getResources().getStringArray(R.array.answers);
        // questions and answers are paired by index, so answers needs at least as many entries as
        // questions or an index error is thrown.
        if (G.faqItems.size() == 0) {
            for (int i = 0; i < questions.length; i++) {
                PaymentInfo faq = new PaymentInfo();
                faq.title = questions[i];
                faq.value = answers[i];
                G.faqItems.add(faq);
            }
        }
        listContent.setAdapter(faqAdapter);
        faqAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Clearing here makes the next onCreate refill the list from the string arrays.
        G.faqItems.clear();
        super.onBackPressed();
    }
}
