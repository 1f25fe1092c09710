/*
 * Test screen where two images raise each other on click and a text view shows sample text run
 * through EmojiParser.
 */
package com.brirobex.helper.ui.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirobex.helper.R;
import com.brirobex.helper.ui.base.BaseFragmentActivity;
import com.tallalor.emoji.EmojiParser;

public class TestActivity extends BaseFragmentActivity {

	private TextView emoji;
	private ImageView image3;
	private ImageView image4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
	}

	@Override
	public void setUpViews() {
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		// Clicking either image calls bringToFront on the other one, so each click puts the other
		// image on top.
		image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				image4.bringToFront();
			}
		});
		image4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				image3.bringToFront();
			}
		});
		// Looked up here because setUpData writes the parsed sample text into it.
		emoji = (TextView) findViewById(R.id.emoji);
	}

	@Override
	public void setUpData() {
		// Sample text with 【emN】 tokens (EmojiParser's keys), including repeated and adjacent
		// ones, passed through EmojiParser.
		emoji.setText(EmojiParser.getEmojiText(this,
				"this 【em10】 is emoji 【em1】【em2】【em5】【em7】【em8】【em10】end  【em50】 this is a 【em40】 emoji."));
	}


}
