/*
 * Lists the expense or receipt records of the current operation, depending on the isExpense extra
 * the menu passes in, and filters them as the user types in the search bar. Adding a record opens
 * AddRecord for a result. When that activity reports a save, the list adapter reloads and the
 * search text is cleared.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public class ExpensesAndReceiptsHome extends Activity {

	protected static int ADDEDITREC = 101;

	/**
	 * This is 1 for expenses and 0 for receipts. It is forwarded unchanged to AddRecord and turned
	 * into a boolean for the adapter.
	 */
	private int isExpense;

	private MyFilerAdapter adapter;

	public static final int SAVED_REC = 201;
	public static final int CANCELED_REC = 202;

	private EditText searchBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expenses_home);

		// If the extra is missing, the value defaults to 0, so the screen shows receipts.
		isExpense = getIntent().getIntExtra("isExpense", 0);

		searchBar = (EditText) findViewById(R.id.expenses_filterText);
		searchBar.setHint("Enter tag name or item name to search");
		searchBar.addTextChangedListener(watcher);

		adapter = new MyFilerAdapter(this, isExpense == 1);

		ListView list = (ListView) findViewById(R.id.expenses_list);
		
		list.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.expenses_home, menu);
		MenuItem addRecord = menu.findItem(R.id.expenses_add);
		addRecord.setOnMenuItemClickListener(addNew);
		return true;
	}

	private MenuItem.OnMenuItemClickListener addNew = new MenuItem.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent intent = new Intent(getApplication(), AddRecord.class);
			intent.putExtra("isExpense", isExpense);
			startActivityForResult(intent, ADDEDITREC);
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("RESULT CODE: "+resultCode);
		// Only a save from the add screen refreshes the list; a cancel or any other request code
		// leaves it as is.
		if ((ADDEDITREC == requestCode) && (SAVED_REC == resultCode)) {
			System.out.println("NOTIFYING CHANGE!!");
			adapter.reloadData(true);
			// Clearing the text fires the watcher with an empty string, so the adapter's filter
			// runs again over the reloaded data.
			searchBar.setText("");
		}
	}

	public void toggleEmpty(int countRecords) {
		TextView tv = (TextView) findViewById(R.id.expenses_empty);
		// The label is hidden with INVISIBLE rather than GONE, so it keeps its space in the
		// layout.
		if (countRecords == 0) {
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.INVISIBLE);
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each keystroke passes the full current text to the adapter's filter.
			adapter.getFilter().filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Do nothing

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Do nothing

		}
	};

}
