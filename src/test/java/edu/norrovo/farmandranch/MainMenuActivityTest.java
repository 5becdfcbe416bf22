/*
 * Checks the main menu from launch: its buttons, the one-time seeding of units and tags, the
 * operation picker that adds or chooses an operation, and which screen each button opens.
 * Operations are created through the picker or straight through the database helper, whose upgrade
 * is also called directly.
 */
package edu.norrovo.farmandranch;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest extends AppTestSupport {

	private static MainMenuActivity open() {
		return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
	}

	@Test
	public void launcherOpensMainMenuAndSeedsUnitsAndTagsOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent is resolved through the package manager, so this also proves
		// MainMenuActivity is the launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
		assertEquals("Expenses", ((Button) menu.findViewById(R.id.mainmenu_expenses)).getText().toString());
		assertEquals("Receipts", ((Button) menu.findViewById(R.id.mainmenu_receipts)).getText().toString());
		assertEquals("Reports", ((Button) menu.findViewById(R.id.mainmenu_report)).getText().toString());
		// Seeding gives two units, in this order, and 21 tags, and records that it ran in the
		// didPopulateList preference.
		assertEquals(Arrays.asList("Bushels", "Head"), db().getAllUnits());
		assertEquals(21, db().getAllTags().size());
		assertTrue(app.getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean("didPopulateList", false));
	}

	@Test
	public void databaseUpgradeStartsTheHistoryAfreshAndKeepsOperationsUnitsAndTags() {
		db().addAnOp("North 40");
		db().addRecord(record("North 40", true, 1000, "Feed purchased", "Hay", 10));
		// Moving from version 1 to 2 empties the history while operations, units and tags survive.
		db().onUpgrade(db().getWritableDatabase(), 1, 2);
		assertEquals(Arrays.asList("North 40"), db().getAllOperations());
		assertEquals(Arrays.asList("Bushels", "Head"), db().getAllUnits());
		assertEquals(21, db().getAllTags().size());
		assertEquals(0, db().getAllRecords(true, "North 40").size());
	}

	@Test
	public void addsAnOperationAndRefusesBlankBadAndDuplicateNames() {
		MainMenuActivity menu = open();
		menu.findViewById(R.id.mainmenu_expenses).performClick();
		pick(0); // "Or add a new operation"
		// Field 101 is the name box of the add-operation dialog.
		enter(101, "North 40");
		assertEquals(Arrays.asList("North 40"), db().getAllOperations());

		menu.findViewById(R.id.mainmenu_expenses).performClick();
		// With one operation stored, the add entry moves to index 1, after the operations.
		pick(1);
		enter(101, "   ");
		// A blank name is reported by a toast.
		assertEquals("Please enter a valid name", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.mainmenu_expenses).performClick();
		pick(1);
		enter(101, "Barn#2");
		// A bad character keeps the dialog open with a new title, so the next enter() types into
		// the same dialog.
		assertEquals("Only alphabets, numbers and _ . - / are allowed in name", dialogTitle());
		enter(101, "north 40");
		// The duplicate check ignores case.
		assertEquals("Operation exists. Please enter another name", dialogTitle());
		assertEquals(Arrays.asList("North 40"), db().getAllOperations());
	}

	@Test
	public void choosingAnOperationStoresItAndOpensItsScreen() {
		MainMenuActivity menu = open();
		menu.findViewById(R.id.mainmenu_report).performClick();
		// The reports button refuses to open while no operation exists.
		assertEquals("Please add an operation to access this page", ShadowToast.getTextOfLatestToast());

		db().addAnOp("Herd");
		db().addAnOp("North 40");
		menu = open();
		// Index i % 2 picks Herd for Expenses and Reports and North 40 for Receipts, and each
		// choice is saved as the operation preference.
		int[] buttons = { R.id.mainmenu_expenses, R.id.mainmenu_receipts, R.id.mainmenu_report };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			pick(i % 2);
			Intent started = shadowOf(menu).getNextStartedActivity();
			String chosen = i % 2 == 0 ? "Herd" : "North 40";
			assertEquals(chosen, menu.getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE)
					.getString("operation", null));
			if (i < 2) {
				assertEquals(ExpensesAndReceiptsHome.class.getName(), started.getComponent().getClassName());
				// Expenses passes isExpense 1 and Receipts 0.
				assertEquals(i == 0 ? 1 : 0, started.getIntExtra("isExpense", -1));
			} else {
				assertEquals(ReportsHome.class.getName(), started.getComponent().getClassName());
			}
		}
		// Each click started exactly one activity.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
