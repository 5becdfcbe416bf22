/*
 * Main screen that asks the user to pick a farm operation before opening the expenses, receipts or
 * reports screen. The operation names come from DatabaseHelper, with one extra last entry that
 * opens a dialog for adding a new name. The chosen name is saved under the "operation" key in
 * shared preferences, and currentButtonID records which button opened the picker. The listener
 * uses it to choose the next screen. New names are checked here for allowed characters and by the
 * database for duplicates; after a successful add, the list is reloaded.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainMenuActivity extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";

	/**
	 * The last element is always the "Or add a new operation" entry appended by
	 * populateOperations; every real name comes before it.
	 */
	private List<String> operations; // list of all operations

	/**
	 * A fixed view id is given to the dialog's text field so the button listener can find the
	 * field again through findViewById.
	 */
	private final int newOpTextFieldID = 101;

	/**
	 * This holds the id of the button that opened the current picker. operationSelected reads it
	 * after the dialog closes to decide which screen to start.
	 */
	private int currentButtonID;

	private DatabaseHelper helper;

	private MainMenuActivity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		// context must be set before populateOperations, because it uses context to obtain the
		// helper.
		context = this;
		populateOperations();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		MenuItem about = menu.findItem(R.id.main_about);
		about.setOnMenuItemClickListener(aboutus);
		return true;
	}

	private MenuItem.OnMenuItemClickListener aboutus = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			aboutUs();
			return false;
		}
	};

	private void populateOperations() {
		if (helper == null) {
			helper = DatabaseHelper.getInstance(context);
		}
		operations = helper.getAllOperations();
		// The list returned by the helper is a new ArrayList, so the extra entry can be appended
		// without touching the database.
		operations.add("Or add a new operation");
	}

	public void selectOrAddOperation(View target) {
		currentButtonID = target.getId();
		AlertDialog.Builder selectOperation = new AlertDialog.Builder(context);

		CharSequence[] cs = operations.toArray(new CharSequence[operations
				.size()]);
		System.out.println(cs);
		selectOperation.setTitle("Select an operation").setItems(cs,
				operationSelected);
		selectOperation.create().show();
	}

	public void selectOperation(View target) {
		currentButtonID = target.getId();
		// A size of 1 means only the "add" entry is present, so no real operation exists yet.
		if (operations.size() > 1) {
			// subList drops the trailing "add" entry, so in this picker a click index never
			// reaches size - 1 and always names a real operation.
			List<String> modified = operations.subList(0, operations.size() - 1);
			AlertDialog.Builder selectOperation = new AlertDialog.Builder(
					context);

			CharSequence[] cs = modified.toArray(new CharSequence[modified
					.size()]);
			System.out.println(cs);
			selectOperation.setTitle("Select an operation").setItems(cs,
					operationSelected);
			selectOperation.create().show();
		} else {
			Toast t = Toast.makeText(context,
					"Please add an operation to access this page",
					Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

	private DialogInterface.OnClickListener operationSelected = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			int size = operations.size();
			// Indexes below size - 1 are real operations. The last index is the "add" entry; with
			// three names plus the entry, a click at index 3 opens the add dialog.
			if (which < (size - 1)) {

				SharedPreferences settings = getSharedPreferences(PREFS_NAME,
						MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				System.out.println("Current op = " + operations.get(which));
				// Later screens read the current operation from this shared preference rather than
				// from an Intent extra.
				editor.putString("operation", operations.get(which));

				// commit
				editor.commit();

				if (currentButtonID == R.id.mainmenu_expenses) {
					
					openExpensesHome();
				} else if (currentButtonID == R.id.mainmenu_receipts) {
					openReceiptsHome();
				} else if (currentButtonID == R.id.mainmenu_report) {
					openReports();
				}
			} else { // ADD NEW OPERATION
				showAddDialog("Enter operation name");
			}
		}
	};

	public void openExpensesHome() {
		Intent intent = new Intent(this, ExpensesAndReceiptsHome.class);
		intent.putExtra("isExpense", 1);
		startActivity(intent);
	}

	public void openReceiptsHome() {
		Intent intent = new Intent(this, ExpensesAndReceiptsHome.class);
		intent.putExtra("isExpense", 0);
		startActivity(intent);
	}

	public void openReports() {
		Intent intent = new Intent(this, ReportsHome.class);
		startActivity(intent);
	}

	private void showAddDialog(String title) {
		EditText operationName = new EditText(context);

		// A new EditText is created on each call, and the fixed id lets operationAdded locate it
		// inside the dialog.
		operationName.setId(newOpTextFieldID);
		operationName.setHint("Enter the operation name");

		AlertDialog.Builder addOperation = new AlertDialog.Builder(context);
		addOperation.setView(operationName);
		addOperation.setTitle(title);

		AlertDialog alertdialog = addOperation.create();
		// Both buttons share one listener. Only BUTTON_POSITIVE does anything, so Cancel just
		// closes the dialog.
		alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, "Done",
				operationAdded);
		alertdialog
				.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", operationAdded);

		alertdialog.show();

	}

	public void aboutUs() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	private DialogInterface.OnClickListener operationAdded = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				AlertDialog alertDialog = (AlertDialog) dialog;
				EditText t = (EditText) alertDialog
						.findViewById(newOpTextFieldID);

				String s = t.getText().toString();
				// Input that is empty or only whitespace shows a toast and does not reopen the
				// dialog.
				if (s.trim().length() > 0) {
					// find succeeds if any character lies outside letters, digits, space,
					// underscore, dot, slash and hyphen. For example, "North#1" fails because of
					// '#', and "North-40" passes.
					Pattern p = Pattern.compile("[^A-Za-z0-9 _./-]");
					Matcher m = p.matcher(s);
					boolean b = m.find();
					System.out
							.println("Special chars found: " + (b ? "YES" : "NO"));
					if (b) {
						// Show Dialog
						showAddDialog("Only alphabets, numbers and _ . - / are allowed in name");
					} else {
						// add operation to database

						boolean added = helper.addAnOp(s.trim());

						if (!added) {
							showAddDialog("Operation exists. Please enter another name");
						} else {
							// Reloading rebuilds the list from the database, so the new name
							// appears in sorted position before the "add" entry.
							populateOperations();
						}
					}

				} else {
					Toast t1 = Toast.makeText(context,
							"Please enter a valid name", Toast.LENGTH_LONG);
					t1.setGravity(Gravity.CENTER, 0, 0);
					t1.show();
				}

			}
		}
	};

}
