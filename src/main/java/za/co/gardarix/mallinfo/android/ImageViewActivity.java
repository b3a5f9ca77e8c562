/*
 * Shows one picture on the whole screen. The screen's title comes from the starting intent's
 * "title" extra and the picture address from its "url" extra.
 */
package za.co.gardarix.mallinfo.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/** Shows the image at the "url" extra under the "title" extra. */
public class ImageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		ImageView image = new ImageView(this);
		setContentView(image);
		// The helper loads the picture in the background and shows R.drawable.noimage until the
		// picture arrives.
		UrlImageViewHelper.setUrlDrawable(image, getIntent().getStringExtra("url"), R.drawable.noimage);
	}
}
