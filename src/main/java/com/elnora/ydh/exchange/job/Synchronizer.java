/*
 * Holds the progress state of one sync job: a started flag, a progress number, a description, a
 * direction flag and the job name. Every method except getJobName locks the instance, so threads
 * can update and read it together. synchronizedData flattens the state into a row vector.
 */
package com.elnora.ydh.exchange.job;

import java.util.Vector;

public class Synchronizer implements Cloneable {

	private boolean status = true;
	private long process;
	private String description;
	private boolean to = false;
	/**
	 * Keeps the progress given to the constructor; setProcess changes only process, so this value
	 * can be read back later.
	 */
	private int initProcess = -1;
	private String jobName;

	public Synchronizer(int process, String description, boolean to,
			String jobName) {
		this.initProcess = process;
		this.process = process;
		this.description = description;
		this.to = to;
		this.jobName = jobName;

	}

	/**
	 * Returns the previous status. For example, calling start on a closed instance returns false
	 * and leaves it started.
	 */
	public synchronized boolean start() {
		boolean b = this.status;
		this.status = true;
		return b;
	}

	public synchronized boolean close() {
		boolean b = this.status;
		this.status = false;
		return b;
	}

	public synchronized boolean isStarted() {
		return status;
	}

	public synchronized boolean isTo() {
		return to;
	}

	public synchronized void setProcess(long process) {
		this.process = process;
	}

	public synchronized int initProcess() {
		return initProcess;
	}

	public synchronized void setDescription(String description) {
		this.description = description;
	}

	public synchronized String toString() {
		return new StringBuilder("description:").append(description)
				.append(",").append("process:").append(process).toString();
	}

	/**
	 * Two instances are equal when their descriptions are equal, whatever their progress or
	 * status.
	 */
	public synchronized boolean equals(Object obj) {
		if (!(obj instanceof Synchronizer))
			return false;
		if (description.equals(((Synchronizer) obj).description))
			return true;
		return false;
	}

	public synchronized int hashcode() {
		return description.hashCode();
	}

	/**
	 * The order is status, job name, description, progress. The Integer conversion throws
	 * NumberFormatException if the progress does not fit in an int.
	 */
	public synchronized Vector<Object> synchronizedData() {
		Vector<Object> data = new Vector<Object>();
		data.add(Boolean.valueOf(status));
		data.add(jobName);
		data.add(description);
		data.add(Integer.valueOf(String.valueOf(process)));
		return data;
	}

	/**
	 * A shallow copy, which is enough because every field is a primitive or an immutable String.
	 */
	public synchronized Synchronizer clone() {
		Synchronizer clone = null;
		try {
			clone = (Synchronizer) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return clone;
	}

	public String getJobName() {
		return jobName;
	}
}
