/*
 * Sells coin packs. Each of the three buy buttons maps to an index into the pack sizes, and buy
 * asks the billing helper for the product named after that size. Only when that call returns true
 * are the coin stats written and the header's coin figure refreshed. Otherwise a toast says the
 * store could not be reached and nothing is stored.
 */
package com.lorrerel.guesstheintro.flq;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorrerel.guesstheintro.R;
import com.lorrerel.guesstheintro.flq.data.GuessTheIntroStats;
import com.lorrerel.guesstheintro.framework.IapBilling;

/**
 * Coin packs bought through the store's billing; coins are credited only for a paid purchase.
 */
public class GuessTheIntroShopActivity extends GuessTheIntroX {

	/**
	 * Pack sizes by button index 0 to 2. The product id is "coins_" plus the size, so index 2 asks
	 * for "coins_10000".
	 */
	private static final int[] COIN_PACKS = { 1000, 3000, 10000 };

	/**
	 * The store page of the given package.
	 */
	public static Intent getMarket(Context c, String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		initHeaderWithScorePanel(R.string.visit_shop, R.drawable.icon_coins, GuessTheIntroStats.getInstance()
				.getStat(GuessTheIntroStats.KEY_SCORE, this), GuessTheIntroStats.getInstance().getCoins(this), this);
		findViewById(R.id.BTN_buy_item1).setOnClickListener(this);
		findViewById(R.id.BTN_buy_item2).setOnClickListener(this);
		findViewById(R.id.BTN_buy_item3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.BTN_back) {
			finish();
		} else if (v.getId() == R.id.BTN_buy_item1) {
			buy(0);
		} else if (v.getId() == R.id.BTN_buy_item2) {
			buy(1);
		} else if (v.getId() == R.id.BTN_buy_item3) {
			buy(2);
		}
	}

	private void buy(int pack) {
		// On a false result no stat is written, so both the stored coins and the header keep their
		// values.
		if (IapBilling.purchase(this, "coins_" + COIN_PACKS[pack])) {
			GuessTheIntroStats.getInstance().setStat(GuessTheIntroStats.KEY_COINS_PURCHASED, COIN_PACKS[pack], this);
			GuessTheIntroStats.getInstance().setStat(GuessTheIntroStats.KEY_COINS, COIN_PACKS[pack], this);
			updateHeaderData(GuessTheIntroStats.getInstance().getCoins(this));
		} else {
			Toast.makeText(this, R.string.unable_to_reach_market, Toast.LENGTH_LONG).show();
		}
	}
}
