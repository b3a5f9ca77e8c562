package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page at the "url" extra under the "title" extra. */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
