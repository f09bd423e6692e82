package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calretor.htuodanyy.R;

/** The nearby list's filters as a plain form; OK hands them back. */
public class PartnerConditionActivity extends BaseActivity {

	// The result's keys in form order (hints in R.array.partner_fields); the first two are numbers.
	private static final String[] KEYS = {"Post_sex", "Post_income", "Post_age1", "Post_age2", "Post_height1",
			"Post_height2", "Post_province", "Post_city", "Post_marry", "Post_car", "Post_house", "Post_hprovince",
			"Post_hcity"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partner_condition);
		ScreenHelper.initToolbar(this, getText(R.string.look_for));
		LinearLayout form = findViewById(R.id.ll_form);
		String[] hints = getResources().getStringArray(R.array.partner_fields);
		final EditText[] edits = new EditText[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			edits[i] = new EditText(this);
			edits[i].setHint(hints[i]);
			// Tests and callers find a field by its key.
			edits[i].setTag(KEYS[i]);
			if (i < 2) {
				edits[i].setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			if (KEYS[i].endsWith("province")) {
				edits[i].setText(R.string.unlimited);
			}
			form.addView(edits[i]);
		}
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty sex is -1, the list's "any".
				Intent data = new Intent().putExtra(KEYS[0], number(edits[0], -1)).putExtra(KEYS[1], number(edits[1], 0));
				for (int i = 2; i < KEYS.length; i++) {
					data.putExtra(KEYS[i], edits[i].getText().toString().trim());
				}
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private static int number(EditText edit, int empty) {
		try {
			return Integer.parseInt(edit.getText().toString());
		} catch (NumberFormatException e) {
			return empty;
		}
	}
}
