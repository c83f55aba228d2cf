/*
 * Shows one notice passed in through Intent extras. The "title" extra goes to an underlined
 * heading, and the "description" extra is rendered as HTML, so its tags become formatting rather
 * than visible text. The back button only finishes the activity.
 */
package com.valreza.attendence.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valreza.attendence.R;

public class NoficationDetail extends AppCompatActivity {

    ImageView btnBack;
    TextView txtTitle, txtDescription;
    String title = "", description = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nofication_detail);
        btnBack = findViewById(com.tnblibertypower.attendance.R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");

        txtTitle.setText(title);
        // Html.fromHtml turns the string into a Spanned, which setText shows with its styling.
        txtDescription.setText(Html.fromHtml(description));
    }
}
