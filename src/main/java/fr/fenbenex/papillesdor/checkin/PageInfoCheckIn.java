/*
 * Shows the check-in explanation screen with its title set in a font loaded from the app assets,
 * and a button back to the home screen.
 */
package fr.fenbenex.papillesdor.checkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import fr.fenbenex.papillesdor.HomeActivity;
import fr.fenbenex.papillesdor.R;

/**
 * Tells how check-in works: from a shop's page, at the shop, with one's position.
 */
public class PageInfoCheckIn extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_info);

		Typeface fontAugie = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
		((TextView) findViewById(R.id.title)).setTypeface(fontAugie);

		this.findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PageInfoCheckIn.this, HomeActivity.class);
				// With CLEAR_TOP, if a HomeActivity is already in the task, the activities above
				// it, this one included, are closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PageInfoCheckIn.this.startActivity(intent);
			}
		});
	}
}
