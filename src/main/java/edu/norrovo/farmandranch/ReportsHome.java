/*
 * Lets the user email a CSV report of the current operation's records, either for a chosen date
 * range with expense and/or receipt checkboxes, or "till date" through one of three grid buttons.
 * Both paths open a confirmation dialog whose listener picks the path from lazyOptionClicked and
 * reportType, which submitClicked sets. createAndSendEmail reads the operation name from shared
 * preferences, loads matching records from DatabaseHelper, and turns them into CSV text with
 * getRecordsAsCSV. It writes that text to FaRRm.csv and hands it to a chooser as an ACTION_SEND
 * attachment. The file is deleted when the chooser returns or the user backs out.
 */
package edu.norrovo.farmandranch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * This screen is used to generate reports. The user specifies the date range for the report. 2 types of reports are generated: Expense Reports and Receipt Reports
 *
 */
public class ReportsHome extends Activity {
    /**
     * Tags attached to the start and end date buttons, which share the changeDate listener.
     */
    private static final String START_TIME_BUTTON = "101";
    private static final String END_TIME_BUTTON = "102";

    /**
     * Holds this activity so the anonymous listeners can use it as their Context.
     */
    private ReportsHome context;

    private Button startDateTitle, endDateTitle;
    private DatabaseHelper helper;
    private String currOperation = null;
    /**
     * Holds one of DatabaseHelper's REPORT_* values, set either from a grid button's id in
     * submitClicked or from the checkboxes in isInputValid.
     */
    private int reportType;
    /**
     * The attachment last written, kept so onActivityResult and onBackPressed can delete it.
     */
    private File file = null;
    /**
     * The date button most recently tapped, which updateButtonTitle writes the picked date into.
     */
    private Button currButton;
    /**
     * True when the report was requested from a grid button ("till date", no date range), false
     * when it uses the dates and checkboxes.
     */
    private boolean lazyOptionClicked = false;

    /**
     * Request code for the chooser, matched in onActivityResult to know when to delete the
     * attachment.
     */
    private static final int EMAIL_CSV = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reports_home);

        context = this;

        Button submit = (Button) findViewById(R.id.report_submit);
        submit.setOnClickListener(submitClicked);

        // Seeds the picker fields with today's date so the first picker opens on today.
        Calendar c = Calendar.getInstance();
        kDate = c.get(Calendar.DAY_OF_MONTH);
        kMonth = c.get(Calendar.MONTH);
        kYear = c.get(Calendar.YEAR);

        startDateTitle = (Button) findViewById(R.id.report_from);
        startDateTitle.setTag(START_TIME_BUTTON);
        startDateTitle.setOnClickListener(changeDate);

        endDateTitle = (Button) findViewById(R.id.report_to);
        endDateTitle.setOnClickListener(changeDate);
        endDateTitle.setTag(END_TIME_BUTTON);

        // DatabaseHelper.getInstance supplies the helper used later by createAndSendEmail.
        if (helper == null)
            helper = DatabaseHelper.getInstance(context);

        GridView grid = (GridView) findViewById(R.id.report_options);
        OptionsAdapter adapter = new OptionsAdapter();

        grid.setAdapter(adapter);

    }

    /**
     * Shared by both date buttons, so after a start date is picked the end-date picker opens on
     * that same date.
     */
    private int kDate, kMonth, kYear;// for date picker

    private DatePickerDialog.OnDateSetListener onDateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Stores the chosen date before updateButtonTitle formats it into the tapped button.
            kYear = year;
            kMonth = monthOfYear;
            kDate = dayOfMonth;
            updateButtonTitle();
        }
    };

    private View.OnClickListener changeDate = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Remembers the tapped button, because the date-set callback does not receive it.
            currButton = (Button) v;

            DatePickerDialog datePicker = new DatePickerDialog(context, onDateSet, kYear, kMonth, kDate);
            datePicker.show();

        }
    };

    private void updateButtonTitle() {
        // The MEDIUM, default-locale format written here is the same format sendEmail parses back,
        // so the button text is the only record of each chosen date.
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        CharSequence st = df.format(new GregorianCalendar(kYear, kMonth, kDate).getTime());
        currButton.setText(st);

    }

    private View.OnClickListener submitClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog dialog = new AlertDialog.Builder(context).create();

            dialog.setTitle("Warning");
            dialog.setMessage("Are you sure you want to generate the report for the given criteria?");
            // Both buttons share confirmCreateReport, which tells them apart by the button
            // constant it receives.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes, create the report", confirmCreateReport);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Wait, let me double check", confirmCreateReport);
            dialog.show();
            // Grid buttons carry a REPORT_* value as their view id, so an id between
            // REPORT_EXPENSE and REPORT_BOTH marks a "till date" request and gives the report type
            // directly; any other id, such as the submit button's, clears the flag. The flag is
            // set after show(), but the dialog's buttons can only be pressed later, so it is ready
            // in time.
            int id = v.getId();
            if (id >= DatabaseHelper.REPORT_EXPENSE && id <= DatabaseHelper.REPORT_BOTH) {
                lazyOptionClicked = true;
                reportType = id;
            } else
                lazyOptionClicked = false;
        }
    };

    private DialogInterface.OnClickListener confirmCreateReport = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any dialog button other than the negative one goes ahead with the report.
            if (which != DialogInterface.BUTTON_NEGATIVE) {
                if (!lazyOptionClicked)
                    sendEmail();
                else
                    createAndSendEmail(-1, -1);
            }
        }
    };

    /**
     * Checks the form, shows every problem in a single centered toast, and sets reportType as a
     * side effect.
     */
    private boolean isInputValid() {
        boolean isValid = true;
        StringBuffer errormessage = new StringBuffer();
        // A date button still labelled "Select" (case ignored) counts as unset.
        if (startDateTitle.getText().toString().equalsIgnoreCase("Select")) {
            isValid = false;
            errormessage.append("Please enter start date\n");
        }
        if (endDateTitle.getText().toString().equalsIgnoreCase("Select")) {
            isValid = false;
            errormessage.append("Please enter end date\n");
        }
        CheckBox temp = (CheckBox) findViewById(R.id.report_expense);
        boolean isSelected = false;
        if (temp.isChecked()) {
            reportType = DatabaseHelper.REPORT_EXPENSE;
            isSelected = true;
        }
        temp = (CheckBox) findViewById(R.id.report_receipts);
        // Expense alone gives REPORT_EXPENSE, receipts alone gives REPORT_RECEIPTS, both give
        // REPORT_BOTH, and neither is an error.
        if (temp.isChecked()) {
            if (isSelected) {
                reportType = DatabaseHelper.REPORT_BOTH;
                System.out.println("Both reporting");
            } else
                reportType = DatabaseHelper.REPORT_RECEIPTS;
        } else if (!isSelected) {
            errormessage.append("Please select a report type\n");
            isValid = false;
        }
        if (!isValid) {
            Toast t = Toast.makeText(context, errormessage, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
        return isValid;
    }

    // analyze the records and take the date range into consideration
    // create a CSV as a byte array and send mail with this as an attachment
    private void sendEmail() {

        // If the input is invalid, show warning and return. Else generate the report
        if (isInputValid()) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            // The formatter's own calendar is reused to move the parsed dates, which carry no time
            // of day.
            Calendar cal = df.getCalendar();
            try {
                // move the start date to the beginning of its day and the end date to the end of its day
                Date startDate = df.parse(startDateTitle.getText().toString());
                cal.setTime(startDate);
                // Widens the range to whole days: a start and end on the same day become 00:00:00
                // to 23:59:59 of that day, so records later in the end day are included.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                startDate = cal.getTime();
                System.out.println("START DATE : " + startDate);

                Date endDate = df.parse(endDateTitle.getText().toString());
                cal.setTime(endDate);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);

                endDate = cal.getTime();
                System.out.println("END DATE : " + endDate);

                // get data straight from databases and create CSV file
                // store the csv as a temp file and then create 'Intent' to send the attachment

                createAndSendEmail(startDate.getTime(), endDate.getTime());
            } catch (ParseException e) {
                // A date that cannot be parsed is only printed, and nothing is sent.
                e.printStackTrace();
            }
        }

    }

    private void createAndSendEmail(long startDate, long endDate) {

        SharedPreferences settings = context.getSharedPreferences(MainMenuActivity.PREFS_NAME, MODE_PRIVATE);
        // The current operation name comes from the shared preferences under "operation"; it both
        // filters the query and prefixes the subject line.
        currOperation = settings.getString("operation", null);
        List<Record> listOfRecords = helper.getRecordsFor(startDate, endDate, currOperation, reportType);
        System.out.println("Record size: " + listOfRecords.size());

        // getRecordsAsCSV needs at least one record, so an empty result ends here with a toast.
        if (listOfRecords.size() > 0) {
            String csv = getRecordsAsCSV(listOfRecords);
            String name = currOperation + "-";
            if (startDate == -1)
                name += (reportType == DatabaseHelper.REPORT_EXPENSE ? "Expenses till date"
                        : reportType == DatabaseHelper.REPORT_RECEIPTS ? "Receipts till date" : "Expenses and receipts till date");
            else
                name += startDateTitle.getText().toString() + "-" + endDateTitle.getText().toString();

            FileOutputStream out = null;
            File root = Environment.getExternalStorageDirectory();
            // Writes to the external storage root when it is writable, and otherwise to
            // app-private storage.
            boolean toExternal = root.canWrite();
            if (toExternal) {
                File dir = new File(root.getAbsolutePath());
                dir.mkdirs();
                file = new File(dir, "FaRRm.csv");
                // Removes an earlier report so the new one is not written alongside stale content.
                if (file.exists())
                    file.delete();
                System.out.println("FILE: " + file);
                try {
                    out = new FileOutputStream(file);
                    out.write(csv.getBytes());
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null file sends control to the failure toast below.
                    file = null;
                }

            } else {
                Toast t = Toast.makeText(context, "Please use the native mail application to see the attachment", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
                try {
                    // openFileOutput with MODE_PRIVATE creates the file in app-private storage,
                    // and getFileStreamPath gives its path for the later null check and deletion.
                    out = context.openFileOutput("FaRRm.csv", Context.MODE_PRIVATE);
                    out.write(csv.getBytes());
                    file = context.getFileStreamPath("FaRRm.csv");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (file != null) {
                // a file in private storage is read by the e-mail app through ReportProvider
                Uri attachment = toExternal ? Uri.fromFile(file) : ReportProvider.REPORT;

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Report for " + name);
                sendIntent.putExtra(Intent.EXTRA_STREAM, attachment);

                sendIntent.setType("text/csv");
                // Grants the receiving app read access to the attachment URI, which the
                // private-storage case needs because it goes through ReportProvider.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(Intent.createChooser(sendIntent, "Send email..."), EMAIL_CSV);

            } else {
                Toast t = Toast.makeText(context, "The attachment file could not be written. Please try deleting some files from the device's memory.",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        } else {
            Toast t = Toast.makeText(context, "No records found for the given criteria", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The attachment is deleted whenever the chooser returns, whatever the result code.
        if (requestCode == EMAIL_CSV) {
            file.delete();
        }
    }

    /**
     * Builds one CSV table per run of same-type records, each with a header row and a total row.
     * It relies on the list being grouped by type, since a new table starts at every change of
     * isExpense between neighbours. For example, expenses of 10 and 5 followed by a receipt of 20
     * give an EXPENSES table ending ",,,Total,15.0,", a blank line, then a RECEIPTS table ending
     * ",,,Total,20.0,".
     */
    private String getRecordsAsCSV(List<Record> listOfRecords) {
        StringBuffer csvString = new StringBuffer();
        int i = 0;
        int finalCount = listOfRecords.size();
        float totalVal = 0;
        // The do-while reads element 0 before any size check, so the list must not be empty, as
        // createAndSendEmail ensures.
        do {
            Record record = listOfRecords.get(i);
            if (i == 0) {
                if (lazyOptionClicked) {
                    String s = reportType == DatabaseHelper.REPORT_EXPENSE ? "Expense " : reportType == DatabaseHelper.REPORT_RECEIPTS ? "Receipt " : "";
                    csvString.append(s + " report for " + record.getOperation() + " till date \n");
                } else
                    csvString.append("Report for " + record.getOperation() + " from " + startDateTitle.getText().toString().replaceAll(",", " ") + " to "
                            + endDateTitle.getText().toString().replaceAll(",", " ") + "\n");
                if (record.isExpense())
                    csvString.append("\"EXPENSES\"\n");
                else
                    csvString.append("\"RECEIPTS\"\n");
                csvString.append("\"Tag\",\"Date\",\"Quantity\",\"Units\",\"Total Cost\",\"Item\"\n");
            }
            // Commas inside tag, units and item become "/" so each row keeps exactly six columns.
            csvString.append(record.getTag().replaceAll(",", "/") + "," + record.getDate() + "," + record.getQuantity() + ","
                    + record.getUnits().replaceAll(",", "/") + "," + record.getTotal() + "," + record.getItem().replaceAll(",", "/") + "\n");

            totalVal += record.getTotal();
            if (i < finalCount - 1) {
                Record temp = listOfRecords.get(i + 1);
                if (temp.isExpense() != record.isExpense()) {
                    // close this table and start a new one for the other record type
                    csvString.append(",,,Total," + totalVal + ",\n\n");
                    // Resets the running total so each table sums only its own rows.
                    totalVal = 0;
                    csvString.append(temp.isExpense() ? "EXPENSE\n" : "RECEIPTS\n");
                    csvString.append("\"Tag\",\"Date\",\"Quantity\",\"Units\",\"Total Cost\",\"Item\"\n");
                }
            }

            // Increments before the bound check, so the last record is appended before the loop
            // ends.
            if (++i >= finalCount)
                break;
        } while (true);
        // Closes the final table; the total is a float, so it prints with a decimal point, as in
        // "15.0".
        csvString.append(",,,Total," + totalVal + ",");
        return csvString.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Deletes any attachment left behind when the user leaves without a chooser result.
        if (file != null)
            file.delete();

    }

    /**
     * Supplies the three "till date" buttons for the grid.
     */
    private class OptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new button is made on every call and convertView is ignored. The id set on it is
            // the report type that submitClicked reads back.
            Button b = new Button(context);
            if (position == 0) {
                b.setId(DatabaseHelper.REPORT_EXPENSE);
                b.setText("Email EXPENSES till date");
            } else if (position == 1) {
                b.setId(DatabaseHelper.REPORT_RECEIPTS);
                b.setText("Email RECEIPTS till date");
            } else {
                b.setId(DatabaseHelper.REPORT_BOTH);
                b.setText("Email BOTH till date");
            }

            b.setOnClickListener(submitClicked);
            return b;
        }

    }
}
