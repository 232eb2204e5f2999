/*
 * Holds four int counters, drag, hunch, slow and phone, as a mutable value object with getters and
 * setters; the no-argument constructor leaves all four at zero, and the sync flow gets one from a
 * walk-number future.
 */
package com.quadevex.arki.bluetooth.module.data;

public class WalkNumber {
	private int drag;
	private int hunch;
	private int slow;
	private int phone;

	public  WalkNumber() {}

	public WalkNumber(int drag, int hunch, int slow, int phone) {
		this.drag = drag;
		this.hunch = hunch;
		this.slow = slow;
		this.phone = phone;
	}

	public int getDrag() {
		return drag;
	}

	public int getHunch() {
		return hunch;
	}

	public int getSlow() {
		return slow;
	}

	public int getPhone() {
		return phone;
	}

	public void setDrag(int drag) {
		this.drag = drag;
	}

	public void setHunch(int hunch) {
		this.hunch = hunch;
	}

	public void setSlow(int slow) {
		this.slow = slow;
	}

	public void setPhone(int phone) {
		this.phone = phone;
	}
}
