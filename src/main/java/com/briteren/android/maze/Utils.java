/*
 * Handles the menu actions shared by the activities: an about page shown from a raw HTML resource
 * in a web view, and store search and app-details pages. handleMenuItem returns false for any
 * other item, so callers fall back to their default handling. Store pages open through the market
 * URI scheme first and retry with the web store address when no app handles that scheme.
 */
package com.briteren.android.maze;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("all")
public class Utils {

	static public boolean handleMenuItem(Context context, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_about:
			Utils.showAbout(context);
			break;
		case R.id.action_more_games:
			new Utils.PlayStoreLink("maze")
					.openSearch(context);
			break;
		case R.id.action_rate_us:
			new Utils.PlayStoreLink("maze")
					.openDetails(context);
			break;
		default:
			return false;
		}
		return true;
	}

	public static class HelpActivity extends AppCompatActivity {

		/**
		 * Reads the whole stream in 1 KB chunks. On an I/O error, the bytes read so far are
		 * returned. toString decodes with the platform default charset.
		 */
		private String readStream(InputStream is) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			try {
				while ((n = is.read(b)) != -1) {
					bo.write(b, 0, n);
				}
				bo.close();
				is.close();
			} catch (IOException e) {

			}
			return bo.toString();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.help);
			setSupportActionBar((Toolbar)findViewById(R.id.my_toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			Bundle extras = getIntent().getExtras();
			// Set by openHelpPage; a missing extra reads as 0.
			int resId = extras.getInt("HTML_RESOURCE_ID");
			String data = readStream(getResources().openRawResource(resId));

			WebView web = (WebView) findViewById(R.id.help_web_view);
			// Loaded as HTML data with no base URL.
			web.loadDataWithBaseURL(null, data, "text/html", null, null);

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
			}
			return true;
		}
	}

	public static class PlayStoreLink {
		final private String appId;
		final private String referrerParams;

		/**
		 * Builds the package id and the referrer suffix from the game name. The referrer is
		 * already URL-encoded, so it is appended to the query as is.
		 */
		public PlayStoreLink(String appGameName) {
			this.appId = "com.samplestudio.android."
					+ appGameName;
			this.referrerParams = "&referrer=utm_source%3Dsamplestudio%26utm_medium%3D"
					+ appGameName;

		}

		/**
		 * The market URI is tried first; if no activity handles it, the same query opens in a
		 * browser instead.
		 */
		public void openSearch(Context context) {
			String params = "q=pub:SampleStudio" + referrerParams;
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://search?" + params)));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/search?" + params)));
			}
		}

		public void openDetails(Context context) {
			String params = "id=" + appId + referrerParams;
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?" + params)));
			} catch (ActivityNotFoundException anfe) {
				context.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?"
								+ params)));
			}

		}
	}

	/**
	 * The resource id travels as an extra that HelpActivity.onCreate reads back.
	 */
	private static void openHelpPage(Context context, int rawId) {
		Intent intent = new Intent(context, HelpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("HTML_RESOURCE_ID", rawId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private static void showAbout(Context context) {
		openHelpPage(context, R.raw.about);
	}
}
