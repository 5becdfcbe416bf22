/*
 * Drives the add and edit form against the real database helper with North 40 as the chosen
 * operation. It checks what is stored, what the list shows once the form's result comes back, the
 * toast naming each invalid field, and the add-new entries of the unit and tag pickers with their
 * refusals.
 */
package edu.norrovo.farmandranch;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddRecordTest extends AppTestSupport {

	@Before
	public void chooseNorth40() {
		chooseOperation("North 40");
	}

	private static AddRecord open(Intent intent) {
		return Robolectric.buildActivity(AddRecord.class, intent).setup().get();
	}

	private static void type(AddRecord form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static String text(AddRecord form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/**
	 * Save asks for confirmation first, so the click alone stores nothing until the positive
	 * button is pressed.
	 */
	private static void save(AddRecord form) {
		form.findViewById(R.id.addNew_save).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void recordAddedFromTheListIsStoredAndListed() throws Exception {
		// An isExpense of 0 opens the receipts list, so the new record is read back with
		// getAllRecords(false, ...).
		ExpensesAndReceiptsHome home = openHome(0);
		home.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.expenses_add, 0);
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		AddRecord form = open(request.intent);

		// Day 5 of March 2026, which the form turns into the date text "Mar 5  2026" with two
		// spaces.
		pickDate(form.findViewById(R.id.addNew_date), 5);
		type(form, R.id.addNew_Qnty, "3");
		form.findViewById(R.id.addNew_Unit).performClick();
		pick(1); // Head
		type(form, R.id.addNew_amount, "1250.50");
		type(form, R.id.addNew_item, "Steers");
		form.findViewById(R.id.addNew_tag).performClick();
		pick(0);
		save(form);
		assertEquals("Successfully saved record", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(form.isFinishing());

		List<Record> stored = db().getAllRecords(false, "North 40");
		assertEquals(1, stored.size());
		Record r = stored.get(0);
		// The stored name is the operation, a space and the date text.
		assertEquals("North 40 Mar 5  2026", r.getName());
		assertEquals(1250.5f, r.getTotal(), 0);
		assertEquals("Head", r.getUnits());
		assertEquals("Steers", r.getItem());
		assertEquals(db().getAllTags().get(0), r.getTag());

		// Handing the form's result back to the list makes it reload through its search filter,
		// which publishes from a background thread, so waitFor polls for the row.
		shadowOf(home).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
		waitFor(() -> list(home).getAdapter().getCount() == 1);
		TextView title = row(home, 0).findViewById(R.id.stub_title);
		assertEquals("North 40 Mar 5  2026", title.getText().toString());
	}

	@Test
	public void validationNamesEveryMissingFieldAndStoresNothing() {
		AddRecord form = open(new Intent());
		// A bad quantity and four empty fields each add one line, every line ending in a newline,
		// and nothing is saved.
		type(form, R.id.addNew_Qnty, "abc");
		save(form);
		assertEquals("Please enter a valid quantity\nPlease enter the unit\nPlease enter a valid amount\n"
				+ "Please enter an item\nPlease enter the tag\n", ShadowToast.getTextOfLatestToast());
		assertTrue(db().getAllRecords(true, "North 40").isEmpty());
	}

	@Test
	public void newUnitAndTagComeFromThePickersAndExistingNamesAreRefused() {
		AddRecord form = open(new Intent());
		form.findViewById(R.id.addNew_Unit).performClick();
		pick(2); // "Or add a new unit"
		// Field 103 is the name box of the add dialog; "bushels" is refused against the seeded
		// "Bushels" though the case differs, and the dialog stays open for another try.
		enter(103, "bushels");
		assertEquals("This unit already exists. Please enter another name", dialogTitle());
		enter(103, "Bales");
		assertEquals("Bales", text(form, R.id.addNew_Unit));
		assertTrue(db().getAllUnits().contains("Bales"));

		form.findViewById(R.id.addNew_tag).performClick();
		// The add-new entry sits after every stored tag, at an index equal to the tag count.
		pick(db().getAllTags().size());
		enter(103, " ");
		assertEquals("Please enter a valid tag name", dialogTitle());
		enter(103, "Hay sales");
		assertEquals("Hay sales", text(form, R.id.addNew_tag));
		form.findViewById(R.id.addNew_tag).performClick();
		pick(db().getAllTags().indexOf("Hay sales"));
		assertEquals("Hay sales", text(form, R.id.addNew_tag));
	}

	@Test
	public void editedRecordIsUpdatedWithItsCents() throws Exception {
		// A 12.5 total checks that editing keeps the fraction both in the form and in the
		// database.
		db().addRecord(record("North 40", true, 1000, "Feed purchased", "Hay", 12.5f));
		ExpensesAndReceiptsHome home = openHome(1);
		row(home, 0).performClick();
		AddRecord form = open(shadowOf(home).getNextStartedActivityForResult().intent);

		assertEquals("12.5", text(form, R.id.addNew_amount));
		assertEquals("Feed purchased", text(form, R.id.addNew_tag));
		type(form, R.id.addNew_item, "Alfalfa");
		save(form);

		// Still one record, so saving an edit replaces the row instead of adding one.
		List<Record> stored = db().getAllRecords(true, "North 40");
		assertEquals(1, stored.size());
		assertEquals("Alfalfa", stored.get(0).getItem());
		assertEquals(12.5f, stored.get(0).getTotal(), 0);
		assertTrue(stored.get(0).isExpense());
	}
}
