/*
 * Shows the income or expense records of the current operation as a clickable list and lets the
 * user search them by tag or item text. Records come from DatabaseHelper in getRecords, and a copy
 * is kept so that search always runs over the full list, not the list on screen. The isNotFiler
 * flag decides whether notifyDataSetChanged re-reads the database or keeps a search result that
 * MyFiler has just published. Tapping a row opens AddRecord for editing, and a long press asks
 * before deleting the record and reloading.
 */
package edu.norrovo.farmandranch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Each row's view tag holds its position in records, so the click and delete listeners index the
 * list that is currently shown.
 */
class MyFilerAdapter extends BaseAdapter implements Filterable{
	
	private ExpensesAndReceiptsHome context;
	private LayoutInflater inflater;
	private Filter myFilter;
	private ArrayList<Record> records;
	/**
	 * Full, unfiltered result of the last database read; MyFiler searches this list and never
	 * records.
	 */
	private ArrayList<Record> originalCopy;
	private boolean isExpense;
	private final Object mLock = new Object();
	// false while a filter result is shown, so records are not reloaded from the database
	private boolean isNotFiler=true;
	/**
	 * Set on long press and read when the dialog button is pressed, so it must point into records
	 * as it was when the dialog opened.
	 */
	private int deleteIndex = -1;
	private View.OnClickListener showRec = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			System.out.println("Item selected");
			int t= (Integer) v.getTag();
			Record selected = records.get(t);
			Intent intent = new Intent(context,AddRecord.class);
			intent.putExtra("record", selected);
			context.startActivityForResult(intent,ExpensesAndReceiptsHome.ADDEDITREC);
		}
	};
	private View.OnLongClickListener askToDelete = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			deleteIndex= (Integer) v.getTag();
			AlertDialog alert = new AlertDialog.Builder(context).create();
			alert.setTitle("Warning");
			alert.setMessage("Are you sure you want to delete this record?");
			alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Don't Delete", deleteornot);
			alert.setButton(AlertDialog.BUTTON_POSITIVE, "Delete Record", deleteornot);
			alert.show();
			System.out.println("Long Presses");
			return true;
		}
	};
	private DialogInterface.OnClickListener deleteornot =new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button except "Don't Delete" deletes the record, then passes true so
			// notifyDataSetChanged re-reads the database and drops the removed row.
			if(which!=AlertDialog.BUTTON_NEGATIVE)
			{
				System.out.println("Deleting");
				DatabaseHelper helper = DatabaseHelper.getInstance(context);
				helper.removeRecord(records.get(deleteIndex));
				reloadData(true);
			}
		}
	};

	public MyFilerAdapter(Context c, boolean expense) {
		// The cast requires the hosting Context to be ExpensesAndReceiptsHome, because rows call
		// its startActivityForResult and toggleEmpty.
		this.context = (ExpensesAndReceiptsHome) c;
		this.isExpense = expense;
		inflater = LayoutInflater.from(c);
		// The list is filled at once, so getCount is valid before the first notify.
		getRecords();
	
	}
	
	@Override
	public void notifyDataSetChanged() {
		System.out.println("IN ADAPTER.. Changing data");
		if(isNotFiler)
		getRecords();
		super.notifyDataSetChanged();
	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
	
	public void reloadData(boolean outsider)
	{
		// True means re-query the database on the next notify; false keeps whatever records
		// currently holds.
		isNotFiler = outsider;
		notifyDataSetChanged();
	}
	private void getRecords()
	{
		System.out.println("Getting records");
		// The saved "operation" preference may be absent, and then null is passed to the query.
		String op = context.getSharedPreferences(MainMenuActivity.PREFS_NAME, Context.MODE_PRIVATE).getString("operation", null);
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		records  = helper.getAllRecords(isExpense,op);
		// Both lists start with the same records, but originalCopy is a separate ArrayList, so
		// replacing records during a search leaves it intact.
		originalCopy = new ArrayList<Record>(records);
		// Lets the activity switch to its empty view when the query returns zero rows.
		context.toggleEmpty(records.size());
		System.out.println("Got records " + originalCopy);
	}

	public ArrayList<Record> getAllRecords()
	{
		return this.records;
	}
		@Override
		public int getCount() {
			synchronized (mLock) {
				return (records != null ? records.size(): 0);
			}
		}
	
		@Override
		public Object getItem(int position) {
			synchronized (mLock) {
				return position;
			}
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			System.out.println("Getting view....");
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.stub_listview, null);
			}
			Record r;
	
			synchronized (mLock) {
				r = records.get(position);
			}
			
			if (r != null) {
				TextView temp = (TextView) convertView.findViewById(R.id.stub_title);
				temp.setText(r.getName());
				temp = (TextView) convertView.findViewById(R.id.stub_subtitle);
				temp.setText("Tag: " + r.getTag());
			}
			
			convertView.setTag(position);
			convertView.setOnClickListener(showRec);
			convertView.setOnLongClickListener(askToDelete);
			return convertView;
		}
		
		@Override
		public Filter getFilter() {
			if (myFilter == null)
				myFilter = new MyFiler();
			return myFilter;
		}
		
		public void setExpense(boolean isExpense)
		{
			// Only stores the flag; the list changes on the next notify that reloads from the
			// database.
			this.isExpense = isExpense; 
		}
		private class MyFiler extends Filter {
	
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				System.out.println("PERFORMING FILER!!");
				FilterResults results = new FilterResults();
				if (!TextUtils.isEmpty(constraint)) {
					synchronized (mLock) {
					String search = constraint.toString().toLowerCase();
					ArrayList<Record> res = new ArrayList<Record>();
					if (originalCopy.size() > 0) {
						for (int i = 0; i < originalCopy.size(); i++) {
							Record r = originalCopy.get(i);
							// Case-insensitive substring match on tag or item; for example, the
							// search "FEED" becomes "feed" and matches the tag "Cattle Feed".
							if (r.getTag().toLowerCase().contains(search) || r.getItem().toLowerCase().contains(search)) {
								System.out.println("CONTAINS");
								res.add(r);
							}
						}
						results.count = res.size();
						results.values = res;
					}
					}
				} else {
					synchronized (mLock) {
						results.values = originalCopy;
						results.count = originalCopy.size();
					}
				}
				System.out.println("RESULTS: " + results.values);
				return results;
			}
	
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
					// Clearing the flag stops notifyDataSetChanged from reloading from the
					// database, which would overwrite the filter result just shown; an empty search
					// sets it again afterwards. A result with no matches sets records to null, so
					// getCount reports 0.
					isNotFiler = false;
					if (results != null && results.count > 0) {
						ArrayList<Record> values = (ArrayList<Record>) results.values;
						records = values;
						notifyDataSetChanged();
					} else {
						records = null;
						notifyDataSetChanged();
					}
					// After a non-empty search the flag stays false, so later notifies keep the
					// filtered rows until an empty search or reloadData(true).
					isNotFiler = TextUtils.isEmpty(constraint);
			}
	
		}
	}
