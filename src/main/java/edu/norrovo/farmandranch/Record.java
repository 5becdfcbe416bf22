/*
 * A plain value holder: each of its ten fields has one getter and one setter that read or replace
 * it without checks, so until a setter runs a String field stays null and a number or flag stays
 * zero or false.
 */
package edu.norrovo.farmandranch;

import java.io.Serializable;

/**
 * One expense or receipt of an operation, as stored in the History table. It travels to AddRecord
 * as the "record" extra, so it is Serializable.
 */
public class Record implements Serializable {

	/**
	 * Fixing the serial version means the serialized form is matched by this constant instead of a
	 * hash computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The tests fill this with epoch milliseconds, and reports choose records by it rather than by
	 * the date text.
	 */
	private long timeStamp;
	private float total;
	private String date;
	private boolean expense;
	private String operation;
	private float quantity;
	private String tag;
	private String units;
	private String item;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isExpense() {
		return expense;
	}

	public void setExpense(boolean expense) {
		this.expense = expense;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public float getQuantity() {
		return quantity;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
