/*
 * Checks against the test backend that IntegrationService turns each refusal into an exception
 * that carries the backend's message word for word, and that refused calls leave the stored data
 * as it was.
 */
package za.co.gardarix.mallinfo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import model.ProductModel;
import model.StoreModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IntegrationServiceTest extends WithBackend {

	/**
	 * fail throws an AssertionError, which is an Error and not an Exception, so it escapes the
	 * catch; a thrown exception passes only if its message matches exactly.
	 */
	private static void assertRefused(String message, Callable<?> call) {
		try {
			call.call();
			fail("accepted: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	/** An unknown user, product, Top10 item or wish is refused with the backend's message. */
	@Test
	public void unknownRecordsAreRefusedWithTheBackendsMessage() throws Exception {
		final IntegrationService service = new IntegrationService(RuntimeEnvironment.getApplication());
		final ProductModel unknown = new ProductModel("42", "Gone", 1, "", "", "", new StoreModel("None"));
		// A null uid goes out as the text "null", because call passes each value through
		// String.valueOf.
		assertRefused("User not found", () -> service.findMyTop10(null));
		assertRefused("Product 42 not found", () -> { service.addToTop10("U1", unknown); return null; });
		assertRefused("Top10 item not found", () -> { service.deleteTop10("T9"); return null; });
		assertRefused("Wish not found", () -> { service.grantWish("U1", "W9"); return null; });
		// The refused calls changed nothing: U1 still has three items and the backend still has
		// one wish.
		assertEquals(3, service.findMyTop10("U1").size());
		assertEquals(1, backend.wishes.size());
	}
}
