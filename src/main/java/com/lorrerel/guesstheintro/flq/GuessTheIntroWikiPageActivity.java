package com.lorrerel.guesstheintro.flq;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorrerel.guesstheintro.R;

/**
 * Shows the page given in the "URL" extra, titled with the "CLUB" extra.
 */
public class GuessTheIntroWikiPageActivity extends GuessTheIntroX {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wiki_page);
		setTitle(getIntent().getStringExtra("CLUB"));
		((WebView) findViewById(R.id.WV_wiki)).loadUrl(getIntent().getStringExtra("URL"));
	}
}
