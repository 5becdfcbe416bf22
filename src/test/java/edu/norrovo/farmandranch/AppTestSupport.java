/*
 * Static helpers for the screen tests: each dialog action is followed by idle() so handlers posted
 * to the main looper run before the test looks again, and dialogs are found as the most recent one
 * shown. The @After hook clears two private statics by reflection, since they would otherwise
 * carry one test's database and about-screen state into the next.
 */
package edu.norrovo.farmandranch;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's dialogs and resets its static state after each test. */
abstract class AppTestSupport {

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogTitle() {
		return shadowOf(dialog()).getTitle().toString();
	}

	static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	/** Types into the text field of the latest dialog and presses Done. */
	static void enter(int fieldId, String text) {
		((EditText) dialog().findViewById(fieldId)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks a day of March 2026 in the date picker that the button opens. */
	static void pickDate(View dateButton, int day) {
		dateButton.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 2 is March because Calendar months count from zero.
		picker.updateDate(2026, 2, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * 1 opens the expenses list and 0 the receipts list, as MainMenuActivityTest checks.
	 */
	static ExpensesAndReceiptsHome openHome(int isExpense) {
		Intent intent = new Intent().putExtra("isExpense", isExpense);
		return Robolectric.buildActivity(ExpensesAndReceiptsHome.class, intent).setup().get();
	}

	static ListView list(ExpensesAndReceiptsHome home) {
		return (ListView) home.findViewById(R.id.expenses_list);
	}

	static View row(ExpensesAndReceiptsHome home, int position) {
		ListView list = list(home);
		// The row is built by the adapter rather than taken from the laid-out list, so it exists
		// even when the list has not been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The search filter publishes from a background thread. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times 50 ms, about five seconds, idling the looper each time so a result
		// posted back to the main thread is applied; the final assert fails the test on timeout.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	}

	static void chooseOperation(String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainMenuActivity.PREFS_NAME,
				Context.MODE_PRIVATE).edit().putString("operation", name).commit();
	}

	/**
	 * The name is the operation and the time, such as "North 40 1000", which is the row title the
	 * list tests expect; date, quantity and units are fixed.
	 */
	static Record record(String op, boolean expense, long time, String tag, String item, float total) {
		Record r = new Record();
		r.setName(op + " " + time);
		r.setOperation(op);
		r.setExpense(expense);
		r.setTimeStamp(time);
		r.setDate("Mar 5  2026");
		r.setQuantity(2);
		r.setUnits("Bushels");
		r.setTag(tag);
		r.setItem(item);
		r.setTotal(total);
		return r;
	}

	@After
	public void resetStatics() throws Exception {
		setStatic(DatabaseHelper.class, "helper", null);
		setStatic(AboutUsActivity.class, "animationShown", false);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
