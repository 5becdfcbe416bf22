/*
 * Collects the fields of an expense or receipt record, checks them, asks for confirmation, and
 * inserts or updates the record through DatabaseHelper before returning SAVED_REC to the caller.
 * When the intent carries a serialized Record, the form starts filled from it and saving updates
 * that record. kYear, kMonth and kDate hold the chosen day; the date button, the picker and the
 * saved timestamp all read them. validateResults fills values, and saveRecord reads it by the
 * *_INDEX constants. currentButton tells the shared dialog listeners whether a unit or a tag is
 * being chosen or added.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AddRecord extends Activity {
	/**
	 * Positions in values, in the order validateResults appends the fields. The positions only
	 * match when every check passes, because a field that fails is not appended.
	 */
	private static final int DATE_INDEX = 0;
	private static final int QNTY_INDEX = 1;
	private static final int UNITS_INDEX = 2;
	private static final int TOTAL_INDEX = 3;
	private static final int ITEM_INDEX = 4;
	private static final int TAG_INDEX = 5;
	/**
	 * TAG_TAG and UNIT_TAG also serve as the which argument to populateTagsAndUnits. TEXTFIELD_ID
	 * is how unitOrTagAdded finds the text field inside the add dialog.
	 */
	private static final int TAG_TAG = 101;
	private static final int UNIT_TAG = 102;
	private static final int TEXTFIELD_ID = 103;

	private Record selectedRecord = null;
	private boolean isExpense;

	private int kYear;

	/**
	 * Zero-based month as returned by Calendar.MONTH, so January is 0.
	 */
	private int kMonth;

	private int kDate;

	private List<String> tagsList;
	private List<String> unitList;
	/**
	 * View id of the unit or tag button that opened the list dialog.
	 */
	private int currentButton;
	private Button dateTitle;
	private Button unitButton;
	private Button tagButton;

	private List<String> values;

	private AddRecord context;

	DatabaseHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_record);
		context = this;

		helper = DatabaseHelper.getInstance(context);

		// Defaults to 1, so an intent without the extra is treated as an expense.
		int exp = getIntent().getIntExtra("isExpense", 1);
		System.out.println("Expense  = " + exp);
		isExpense = exp == 1;
		System.out.println(isExpense ? "TRUE" : "FALSE");

		dateTitle = (Button) findViewById(R.id.addNew_date);
		dateTitle.setOnClickListener(changeDate);
		Calendar c = Calendar.getInstance();
		kDate = c.get(Calendar.DAY_OF_MONTH);
		kMonth = c.get(Calendar.MONTH);
		kYear = c.get(Calendar.YEAR);
		// Shows today's date until a record or the picker replaces it.
		updateButtonTitle();

		unitButton = (Button) findViewById(R.id.addNew_Unit);
		unitButton.setTag(UNIT_TAG);
		unitButton.setOnClickListener(selectUnitOrTag);

		tagButton = (Button) findViewById(R.id.addNew_tag);
		tagButton.setTag(TAG_TAG);
		tagButton.setOnClickListener(selectUnitOrTag);

		Button saveBtn = (Button) findViewById(R.id.addNew_save);
		saveBtn.setOnClickListener(saveButtonClicked);

		// Loads both lists before either dialog can be opened.
		populateTagsAndUnits(0);

		selectedRecord = (Record) getIntent().getSerializableExtra("record");

		if (selectedRecord != null) {
			setupViewForRecord();
		}
	}

	private void setupViewForRecord() {
		// The button shows the record's stored date text, while the k fields come from its
		// timestamp so the picker opens on that day.
		dateTitle.setText(selectedRecord.getDate());
		Date d = new Date(selectedRecord.getTimeStamp());

		Calendar c = Calendar.getInstance();
		c.setTime(d);
		kDate = c.get(Calendar.DAY_OF_MONTH);
		kMonth = c.get(Calendar.MONTH);
		kYear = c.get(Calendar.YEAR);

		System.out.println("REC DATE : " + kDate + " " + kMonth + " " + kYear);
		unitButton.setText(selectedRecord.getUnits());
		tagButton.setText(selectedRecord.getTag());
		EditText t = (EditText) findViewById(R.id.addNew_Qnty);
		t.setText(selectedRecord.getQuantity() + "");
		EditText t1 = (EditText) findViewById(R.id.addNew_amount);
		t1.setText(selectedRecord.getTotal() + "");
		EditText t2 = (EditText) findViewById(R.id.addNew_item);
		t2.setText(selectedRecord.getItem());
	}

	/**
	 * Checks every field rather than stopping at the first failure, so one centered toast lists
	 * all the problems. A button still reading "Select" counts as not chosen. Quantity and amount
	 * must parse as floats, so an empty field or "abc" throws NumberFormatException and adds an
	 * error.
	 */
	private boolean validateResults() {
		boolean isValid = true;
		StringBuilder errorText = new StringBuilder();
		values = new ArrayList<String>();
		String tempString = dateTitle.getText().toString();
		if (tempString.equalsIgnoreCase("Select")) {
			isValid = false;
			errorText.append("Please enter the date\n");
		} else
			values.add(tempString);

		tempString = ((EditText) findViewById(R.id.addNew_Qnty)).getText()
				.toString();
		try {
			Float.parseFloat(tempString);
			values.add(tempString);
		} catch (NumberFormatException e) {
			isValid = false;
			errorText.append("Please enter a valid quantity\n");
		}

		tempString = unitButton.getText().toString();
		if (tempString.equalsIgnoreCase("Select")) {
			isValid = false;
			errorText.append("Please enter the unit\n");
		} else
			values.add(tempString);

		tempString = ((EditText) findViewById(R.id.addNew_amount)).getText()
				.toString();
		try {
			Float.parseFloat(tempString);
			values.add(tempString);
		} catch (NumberFormatException e) {
			isValid = false;
			errorText.append("Please enter a valid amount\n");
		}

		tempString = ((EditText) findViewById(R.id.addNew_item)).getText()
				.toString().trim();
		if (tempString.length() == 0) {
			isValid = false;
			errorText.append("Please enter an item\n");
		} else
			values.add(tempString);

		tempString = tagButton.getText().toString();
		if (tempString.equalsIgnoreCase("Select")) {
			isValid = false;
			errorText.append("Please enter the tag\n");
		} else
			values.add(tempString);

		if (!isValid) {
			Toast t = Toast.makeText(context, errorText, Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

		}

		return isValid;
	}

	private void updateButtonTitle() {
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,
				Locale.getDefault());

		CharSequence st = df.format(new GregorianCalendar(kYear, kMonth, kDate)
				.getTime());

		// Commas in the locale's medium date format are replaced with spaces, and the result
		// overwrites the "Select" placeholder.
		String st1 = st.toString().replace(",", " ");
		dateTitle.setText(st1);

	}

	/**
	 * Reloads lists from the helper and appends a prompt entry that is always last.
	 * unitOrTagSelected treats the last index as "add new". A which of 0 reloads both lists,
	 * TAG_TAG or UNIT_TAG reloads one, and any other value changes nothing.
	 */
	private void populateTagsAndUnits(int which) {
		System.out.println("Populating tags!!");
		if (which == 0) {
			tagsList = helper.getAllTags();
			tagsList.add("Or add a new tag");
			System.out.println("TAG LIST: " + tagsList);
			unitList = helper.getAllUnits();
			unitList.add("Or add a new unit");
			System.out.println("UNITS LIST: " + unitList);
		} else if (which == TAG_TAG) {
			tagsList = helper.getAllTags();
			tagsList.add("Or add a new tag");
			System.out.println("TAG LIST: " + tagsList);
		} else if (which == UNIT_TAG) {
			unitList = helper.getAllUnits();
			unitList.add("Or add a new unit");
			System.out.println("UNITS LIST: " + unitList);
		}
	}

	private void showAlertDialog(String title, List<String> displayArray) {
		AlertDialog.Builder popup = new AlertDialog.Builder(context);
		CharSequence cs[] = new CharSequence[displayArray.size()];
		// The clicked position goes to unitOrTagSelected, which indexes the same list the dialog
		// was built from.
		cs = displayArray.toArray(cs);
		System.out.println(cs);
		popup.setTitle(title).setItems(cs, unitOrTagSelected);
		popup.create().show();

	}

	private void showAddDialog(String title) {
		AlertDialog.Builder popup = new AlertDialog.Builder(context);
		EditText newTagOrUnit = new EditText(context);
		newTagOrUnit.setId(TEXTFIELD_ID);
		popup.setTitle(title).setView(newTagOrUnit);

		AlertDialog dialog = popup.create();
		// Both buttons share one listener, which tells them apart by the which argument.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Done",
				unitOrTagAdded);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				unitOrTagAdded);

		dialog.show();
	}

	private View.OnClickListener saveButtonClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog popup = new AlertDialog.Builder(context).create();
			popup.setTitle("Warning");
			popup.setMessage("Are you sure you want to save this record?");
			// Both answers go to saveRecord, which returns early on Cancel.
			popup.setButton(DialogInterface.BUTTON_POSITIVE, "Done",
					saveRecord);
			popup.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
					saveRecord);
			popup.show();
		}
	};

	private DialogInterface.OnClickListener saveRecord = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_NEGATIVE)
				return;
			if (validateResults()) {
				// The operation name from shared preferences, empty if never set, is used in both
				// the record name and its operation field.
				String opName = context.getSharedPreferences(MainMenuActivity.PREFS_NAME, MODE_PRIVATE)
						.getString("operation", "");
				// If validation correct, then perform the save
				Record record = new Record();
				record.setDate(values.get(DATE_INDEX)); // Setting date
				// Setting Is expense or not
				record.setExpense(isExpense);
				record.setName(opName + " " + values.get(DATE_INDEX)); // Setting
																		// name
				record.setOperation(opName);
				record.setQuantity(Float.parseFloat(values.get(QNTY_INDEX)));
				record.setTag(values.get(TAG_INDEX));

				// The timestamp combines the picked day with the current time of day. kMonth gets
				// 1 added because the pattern expects months 1 to 12, so a kMonth of 0 becomes
				// "1".
				Calendar c = Calendar.getInstance(TimeZone.getDefault());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"dd-MM-yyyy kk:mm:ss", Locale.getDefault());
				String toBeParsed = kDate + "-" + (kMonth + 1) + "-" + kYear
						+ " " + c.get(Calendar.HOUR_OF_DAY) + ":"
						+ c.get(Calendar.MINUTE) + ":"
						+ c.get(Calendar.SECOND);
				Date d = null;
				try {
					d = formatter.parse(toBeParsed);
					System.out.println("DATE : " + d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				record.setTimeStamp(d.getTime()); // Setting time stamp

				record.setTotal(Float.parseFloat(values.get(TOTAL_INDEX)));
				record.setUnits(values.get(UNITS_INDEX));
				record.setItem(values.get(ITEM_INDEX));

				// No record passed in means a new row; otherwise the helper gets both the original
				// and the edited record.
				if (selectedRecord == null) {
					helper.addRecord(record);
				} else {
					helper.updateRecord(selectedRecord, record);
				}
				AlertDialog alert = new AlertDialog.Builder(context).create();
				alert.setTitle("Success");
				alert.setMessage("Successfully saved record");
				// The only button on the success dialog closes this activity.
				alert.setButton(DialogInterface.BUTTON_NEUTRAL,
						"Click to go back", finishActivity);
				alert.show();
			}
		}
	};
	/**
	 * Sets the result before finish so the caller receives it.
	 */
	private DialogInterface.OnClickListener finishActivity = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// SAVED_REC is the result code the calling activity receives.
			setResult(ExpensesAndReceiptsHome.SAVED_REC);
			System.out.println("SETTING RESULT.. FINISHEING");
			finish();
		}
	};

	private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker also uses zero-based months, so monthOfYear is stored as is.
			kYear = year;
			kMonth = monthOfYear;
			kDate = dayOfMonth;
			updateButtonTitle();
		}
	};
	private View.OnClickListener changeDate = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Opens on the current k fields, which are today's date or the loaded record's date.
			DatePickerDialog datePicker = new DatePickerDialog(context,
					onDateSet, kYear, kMonth, kDate);
			datePicker.show();
		}
	};

	private View.OnClickListener selectUnitOrTag = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button curr = (Button) v;
			// Chooses the list by the button's view id; the same id is then read by the selection
			// and add listeners.
			currentButton = curr.getId();
			if (currentButton == R.id.addNew_Unit)
				showAlertDialog("Please select a unit", unitList);
			else
				showAlertDialog("Please select a tag", tagsList);

		}
	};

	private DialogInterface.OnClickListener unitOrTagSelected = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (currentButton == R.id.addNew_Unit) {
				// Every index except the last picks an existing entry. For example, three units
				// plus the prompt give size 4, so which 3 opens the add dialog.
				if (which < unitList.size() - 1) {
					Button b = (Button) findViewById(currentButton);
					b.setText(unitList.get(which));
				} else {
					showAddDialog("Enter a unit name");
				}
			} else {
				if (which < tagsList.size() - 1) {
					Button b = (Button) findViewById(currentButton);
					b.setText(tagsList.get(which));
				} else {
					showAddDialog("Enter a tag name");
				}
			}

		}
	};

	private DialogInterface.OnClickListener unitOrTagAdded = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel leaves the button unchanged.
			if (which == DialogInterface.BUTTON_NEGATIVE)
				return;
			if (currentButton == R.id.addNew_Unit) {
				EditText textF = (EditText) ((AlertDialog) dialog)
						.findViewById(TEXTFIELD_ID);
				String text = textF.getText().toString().trim();

				if (text.length() > 0) {
					// When addAUnit returns false, the dialog opens again asking for another name.
					// On success the button shows the new unit and the list is reloaded, so the
					// unit appears with the prompt still last.
					boolean added = helper.addAUnit(text);
					if (!added) {
						showAddDialog("This unit already exists. Please enter another name");
					} else {
						Button b = (Button) findViewById(currentButton);
						b.setText(text);
						populateTagsAndUnits(UNIT_TAG);
					}
				} else {
					// An empty or all-space name opens the dialog again.
					showAddDialog("Please enter a valid unit name");
				}
			} else {
				EditText textF = (EditText) ((AlertDialog) dialog)
						.findViewById(TEXTFIELD_ID);
				String text = textF.getText().toString().trim();

				if (text.length() > 0) {
					// Same flow as for units, using addATag and reloading only the tag list.
					boolean added = helper.addATag(text);
					if (!added) {
						showAddDialog("This tag already exists. Please enter another name");
					} else {
						Button b = (Button) findViewById(currentButton);
						b.setText(text);
						populateTagsAndUnits(TAG_TAG);
					}
				} else {
					showAddDialog("Please enter a valid tag name");
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
