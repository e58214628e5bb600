/*
 * Loads one remote image into the layout's image view with Glide, cropped to fill it and faded in.
 * The request is tied to the application context, so Glide does not cancel it when this activity
 * is destroyed.
 */
package com.prisatra.sdk.adsdk;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class TestActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		ImageView imageView = findViewById(R.id.imageview);
		String url = "http://static.adplatform.example/images/sample.jpg";
		Glide.with(getApplicationContext()).load(url).centerCrop().crossFade().into(imageView);
		
	}
}
