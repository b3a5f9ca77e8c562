package za.co.gardarix.mallinfo.android;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import model.ProductModel;
import model.StoreModel;
import model.Top10ItemModel;

/**
 * The calls to the mall's backend, at the address in R.string.backend_url. Each posts a form and
 * reads a JSON answer; a failure is thrown with a message that the screens' error dialogs show.
 * Runs on the caller's thread, so the screens call it from their AsyncTasks.
 */
public class IntegrationService {
	private final String backendUrl;

	public IntegrationService(Context ctx) {
		backendUrl = ctx.getString(R.string.backend_url);
	}

	/** Stores the current app version and the count of specials in the default preferences. */
	public void loadVersions(Context ctx) throws Exception {
		JSONObject versions = new JSONObject(call("versions"));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("appVersion", versions.getString("appVersion"))
				.putString("specialCount", versions.getString("specialCount"))
				.commit();
	}

	/** Returns the uid of the user whose password matches. */
	public String login(String user, String password) throws Exception {
		return new JSONObject(call("login", "user", user, "password", password))
				.getString("uid");
	}

	public ArrayList<Top10ItemModel> findMyTop10(String uid) throws Exception {
		JSONArray items = new JSONArray(call("top10", "uid", uid));
		ArrayList<Top10ItemModel> top10 = new ArrayList<Top10ItemModel>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			top10.add(new Top10ItemModel(item.getString("id"),
					product(item.getJSONObject("product"))));
		}
		return top10;
	}

	public void deleteTop10(String id) throws Exception {
		call("top10/delete", "id", id);
	}

	public void addToTop10(String uid, ProductModel product) throws Exception {
		call("top10/add", "uid", uid, "code", product.getCode());
	}

	public void addToWishList(String uid, ProductModel product,
			String quantity, String size, String color) throws Exception {
		call("wishes/add", "uid", uid, "code", product.getCode(), "quantity",
				quantity, "size", size, "color", color);
	}

	public void grantWish(String uid, String wishId) throws Exception {
		call("wishes/grant", "uid", uid, "wishId", wishId);
	}

	/** The product with this barcode. */
	public ProductModel scan(String barcode) throws Exception {
		return product(new JSONObject(call("scan", "barcode", barcode)));
	}

	/** The product with this code. */
	public ProductModel loadProduct(String code) throws Exception {
		return product(new JSONObject(call("product", "code", code)));
	}

	private ProductModel product(JSONObject json) throws JSONException {
		return new ProductModel(json.getString("code"),
				json.getString("name"), json.getDouble("price"),
				json.getString("description"), json.getString("image"),
				json.getString("largeImage"), new StoreModel(json
						.getJSONObject("store").getString("name")));
	}

	/** Posts the name/value pairs to the call and returns the answer; an error status is thrown. */
	private String call(String name, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(backendUrl + name)
					.openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			String answer = read(ok ? conn.getInputStream() : conn.getErrorStream());
			if (!ok) {
				throw new Exception(answer);
			}
			return answer;
		} catch (IOException e) {
			throw new Exception("The mall's server could not be reached: "
					+ e.getMessage(), e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
