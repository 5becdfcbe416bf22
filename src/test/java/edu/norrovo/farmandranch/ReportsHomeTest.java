/*
 * Stores five records in @Before and drives the report screen: dates from the picker and check
 * boxes, or a till-date grid button, then a confirmation. Each report leaves as a CSV attachment
 * on an e-mail intent inside a chooser, and the tests read that attachment through the content
 * resolver, as a receiving app would.
 */
package edu.norrovo.farmandranch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsHomeTest extends AppTestSupport {

	private ReportsHome reports;

	/**
	 * Month 2 is March; the time is in the default time zone.
	 */
	private static long time(int day, int hour) {
		return new GregorianCalendar(2026, 2, day, hour, 0).getTimeInMillis();
	}

	@Before
	public void recordsOfNorth40() {
		chooseOperation("North 40");
		db().addRecord(record("North 40", true, time(1, 0), "Seeds, Plants", "Corn seed", 100.25f));
		db().addRecord(record("North 40", true, time(20, 9), "Feed purchased", "Hay", 10.5f));
		db().addRecord(record("North 40", false, time(31, 23), "Sales", "Corn", 300));
		// March 2 plus 40 days of milliseconds lands on April 11, outside March.
		db().addRecord(record("North 40", true, time(2, 0) + 24L * 3600 * 1000 * 40, "Taxes", "County", 7));
		// This record belongs to another operation and shows up in none of these reports.
		db().addRecord(record("Herd", true, time(3, 12), "Feed purchased", "Hay", 99));
		reports = Robolectric.buildActivity(ReportsHome.class).setup().get();
	}

	private void date(int button, int day) {
		pickDate(reports.findViewById(button), day);
	}

	private void submit() {
		reports.findViewById(R.id.report_submit).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** The e-mail intent inside the chooser, checked as the e-mail app receives it. */
	private Intent email() {
		Intent chooser = shadowOf(reports).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/csv", send.getType());
		return send;
	}

	/** The attachment, read as the e-mail app reads it. */
	private String csv(Intent send) throws Exception {
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("FaRRm.csv", file.getLastPathSegment());
		try (InputStream in = reports.getContentResolver().openInputStream(file)) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	public void reportForDatesListsExpensesThenReceiptsWithTotals() throws Exception {
		submit();
		// An empty form names all three missing inputs, each line ending in a newline.
		assertEquals("Please enter start date\nPlease enter end date\nPlease select a report type\n",
				ShadowToast.getTextOfLatestToast());

		date(R.id.report_from, 1);
		date(R.id.report_to, 31);
		((CheckBox) reports.findViewById(R.id.report_expense)).setChecked(true);
		((CheckBox) reports.findViewById(R.id.report_receipts)).setChecked(true);
		submit();

		Intent send = email();
		assertEquals("Report for North 40-Mar 1, 2026-Mar 31, 2026", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// March 1 to 31 takes the March 1 and 20 expenses and the March 31 receipt but not the
		// April tax. The date column shows each record's date text, the comma in "Seeds, Plants"
		// becomes a slash so the columns hold, and the expense total is 10.5 + 100.25 = 110.75.
		assertEquals("Report for North 40 from Mar 1  2026 to Mar 31  2026\n"
				+ "\"EXPENSES\"\n"
				+ "\"Tag\",\"Date\",\"Quantity\",\"Units\",\"Total Cost\",\"Item\"\n"
				+ "Feed purchased,Mar 5  2026,2.0,Bushels,10.5,Hay\n"
				+ "Seeds/ Plants,Mar 5  2026,2.0,Bushels,100.25,Corn seed\n"
				+ ",,,Total,110.75,\n\n"
				+ "RECEIPTS\n"
				+ "\"Tag\",\"Date\",\"Quantity\",\"Units\",\"Total Cost\",\"Item\"\n"
				+ "Sales,Mar 5  2026,2.0,Bushels,300.0,Corn\n"
				+ ",,,Total,300.0,", csv(send));

		// March 2 to 19 falls between the March 1 midnight and March 20 records, so no report is
		// made and no activity starts.
		date(R.id.report_from, 2);
		date(R.id.report_to, 19);
		submit();
		assertEquals("No records found for the given criteria", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reports).getNextStartedActivity());
	}

	@Test
	public void reportInPrivateStorageIsReadThroughTheEmailIntentsGrant() throws Exception {
		// With external storage pointed at a directory that does not exist, the report is written
		// to private storage instead and leaves as a content URI with a read grant.
		ShadowEnvironment.setExternalStorageDirectory(new File(reports.getCacheDir(), "no card").toPath());
		GridView grid = (GridView) reports.findViewById(R.id.report_options);
		// Grid item 1 is "Receipts till date", reported after the confirmation.
		grid.getAdapter().getView(1, null, grid).performClick();
		press(DialogInterface.BUTTON_POSITIVE);

		Intent send = email();
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(csv(send).contains("\nSales,Mar 5  2026,2.0,Bushels,300.0,Corn\n"));
	}

	@Test
	public void tillDateButtonsReportEveryDateOfTheirKind() throws Exception {
		GridView grid = (GridView) reports.findViewById(R.id.report_options);
		String[] kinds = { "Expenses till date", "Receipts till date", "Expenses and receipts till date" };
		// Till-date reports have no date bound: three expenses including the April one, one
		// receipt, four together.
		int[] rows = { 3, 1, 4 };
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid).performClick();
			press(DialogInterface.BUTTON_POSITIVE);
			Intent send = email();
			assertEquals("Report for North 40-" + kinds[i], send.getStringExtra(Intent.EXTRA_SUBJECT));
			String csv = csv(send);
			// Every data row carries the date ",Mar 5  2026,", so the number of split pieces less
			// one counts rows; the -1 limit keeps a trailing empty piece.
			assertEquals(rows[i], csv.split(",Mar 5  2026,", -1).length - 1);
		}
	}
}
