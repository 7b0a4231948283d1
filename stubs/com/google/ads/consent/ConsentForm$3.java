/*
 * Stand-in for the ad consent SDK's listener that runs when the consent dialog shows: it puts a
 * plain form in the dialog, one question and a button for each choice, on a solid light
 * background. A press closes the dialog and tells the form's listener the choice.
 */
package com.google.ads.consent;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConsentForm$3 implements DialogInterface.OnShowListener {
    final ConsentForm form;

    public ConsentForm$3(ConsentForm form) {
        this.form = form;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        LinearLayout content = new LinearLayout(form.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView question = new TextView(form.context);
        question.setTextColor(Color.BLACK);
        question.setText("Which ads would you like to see?");
        content.addView(question);
        // The dialog always offers just these two native buttons; the SDK's form shows a web page
        // in the dialog instead.
        content.addView(choice("Personalized ads", ConsentStatus.PERSONALIZED));
        content.addView(choice("Non-personalized ads", ConsentStatus.NON_PERSONALIZED));
        form.dialog.setContentView(content);
    }

    private Button choice(String text, final ConsentStatus status) {
        Button button = new Button(form.context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                form.dialog.dismiss();
                form.listener.a(status);
            }
        });
        return button;
    }
}
