/*
 * Opens ProductDetailActivity on products fetched live from the test backend and checks what it
 * shows and where each button leads. open puts the product, one boolean mode flag (showAddWish or
 * showGrant) and an optional wishId on the intent. The add tests sign in first, and the last test
 * checks that both add buttons send a signed-out user to LoginActivity.
 */
package za.co.gardarix.mallinfo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import model.StoreModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityTest extends WithBackend {

	private ProductDetailActivity open(String code, String extra, String wishId) throws Exception {
		// The product is loaded through the same IntegrationService the app uses, so the screen
		// gets it as the backend returns it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("product", new IntegrationService(RuntimeEnvironment.getApplication()).loadProduct(code))
				.putExtra(extra, true).putExtra("wishId", wishId);
		return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
	}

	private static String text(ProductDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProductOpensItsStoreAndImageAndGoesUp() throws Exception {
		ProductDetailActivity detail = open("1001", "showAddWish", null);
		// Product 1001 shows its price as "R 12.50", while product 1002 shows a text in place of a
		// price.
		assertEquals("Denim Jacket|Denim Corner|R 12.50", text(detail, R.id.txtName) + "|"
				+ text(detail, R.id.txtStore) + "|" + text(detail, R.id.txtPrice));
		assertEquals("Price available in store", text(open("1002", "showAddWish", null), R.id.txtPrice));

		// The store button hands on the product's StoreModel in a "store" extra; tapping the image
		// opens ImageViewActivity with the image address.
		detail.findViewById(R.id.btnStoreDetail).performClick();
		Intent store = shadowOf(detail).getNextStartedActivity();
		assertEquals("Denim Corner", ((StoreModel) store.getSerializableExtra("store")).getName());
		detail.findViewById(R.id.imgProduct).performClick();
		Intent image = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(image.getStringExtra("url").endsWith("/images/product.png"));
		// The action bar's home item acts as Up and finishes the screen.
		shadowOf(detail).clickMenuItem(android.R.id.home); // Up
		assertTrue(detail.isFinishing());
	}

	@Test
	public void addToWishListSendsTheWish() throws Exception {
		signIn("U1");
		ProductDetailActivity detail = open("1001", "showAddWish", null);
		detail.findViewById(R.id.btnAddtoWishList).performClick();
		// The wish dialog is the latest dialog shown; quantity, size and colour are typed into it
		// before Add.
		Dialog wish = ShadowDialog.getLatestDialog();
		((EditText) wish.findViewById(R.id.editQuantity)).setText("2");
		((EditText) wish.findViewById(R.id.editSize)).setText("L");
		((EditText) wish.findViewById(R.id.editColor)).setText("Red");
		wish.findViewById(R.id.btnAdd).performClick();
		runTasks();
		assertEquals("Wish was added to your wish list", ShadowToast.getTextOfLatestToast());
		// Index 1 holds the wish just added, after the one wish the backend starts with. Its slots
		// are uid, product code, quantity, size, colour, and a sixth that grantWish fills.
		assertArrayEquals(new String[] { "U1", "1001", "2", "L", "Red", "" },
				(String[]) backend.wishes.values().toArray()[1]);
	}

	@Test
	public void addToTop10PutsTheProductInTheUsersTop10() throws Exception {
		signIn("U2");
		// U2's list then holds exactly one item, the product 1003 just added.
		open("1003", "showAddWish", null).findViewById(R.id.btnAddtoTop10).performClick();
		runTasks();
		assertEquals("Top 10 was added successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new IntegrationService(RuntimeEnvironment.getApplication()).findMyTop10("U2").size());
	}

	@Test
	public void grantWishGrantsItAndReturnsTheWishId() throws Exception {
		signIn("U1");
		ProductDetailActivity detail = open("1002", "showGrant", "W1");
		// In showGrant mode the wish-list button grants wish W1. The backend records the signed-in
		// uid in the wish's sixth slot, and the screen finishes with result code 1 and the wishId.
		detail.findViewById(R.id.btnAddtoWishList).performClick();
		runTasks();
		assertEquals("U1", backend.wishes.get("W1")[5]);
		assertEquals(1, shadowOf(detail).getResultCode());
		assertEquals("W1", shadowOf(detail).getResultIntent().getStringExtra("wishId"));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void signedOutBothAddButtonsOpenSignIn() throws Exception {
		ProductDetailActivity detail = open("1001", "showAddWish", null);
		// While signed out, each add button starts LoginActivity.
		for (int button : new int[] { R.id.btnAddtoWishList, R.id.btnAddtoTop10 }) {
			detail.findViewById(button).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
