/*
 * Shows a static help screen whose title-bar back button, the system back key and a slide gesture
 * on the root layout can each close it. The button and the back key both go through
 * closeWithAnimation, so they share the same exit animation.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;

public class Help extends BaseActivity implements View.OnClickListener {
	private MyButton returnButton, menuButton;
	private TextView titleText;

	/**
	 * overridePendingTransition is called right after finish so that this close uses these two
	 * animations instead of the default transition.
	 */
	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.push_leftscale_in,
				R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped while the base class reports that clicks are not allowed.
		if (!isClickAllowed())
			return;

		switch (v.getId()) {
		case R.id.returnBtn:
			closeWithAnimation();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("dev-Help", "--------------------------onCreate");

		setContentView(R.layout.help);

		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(this.getString(R.string.help));

		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		// The menu button keeps its listener but is hidden, and onClick has no case for its id, so
		// it does nothing on this screen.
		menuButton.setVisibility(View.INVISIBLE);

		SlidReturnLayout slideReturnLayout = (SlidReturnLayout) this
				.findViewById(R.id.slidreturn_layout);
		// HelpCallback is given this activity so that the slide gesture can act on it.
		slideReturnLayout.setSlidReturn(new HelpCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("dev-Help", "-----------------------onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("dev-Help", "-----------------------onResume");
	}
}
