/*
 * Reports elapsed times in hours, minutes and seconds, and can keep them for a trace file.
 * displayTime always prints the formatted time. When the system property is true, it also stores
 * the entry in a lazily created shared instance. displayAllStoredMeasurement, or finalization of
 * that instance, appends the stored entries to a text file in the working directory, framed by
 * dashed lines.
 */
package fr.inria.icocoa.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MeasurementTool {

	/**
	 * Only the value "true", in any letter case, turns trace saving on; an absent property or any
	 * other value leaves it off.
	 */
	private static final String PROPERTYNAME = "measurementtool.savetrace";

	private boolean logEnabled = false;

	private final String filePath = "out_measurement.txt";

	/**
	 * Stays null unless logging is enabled, so addTimeMeasureElement may only be reached after an
	 * isLogEnabled check, as both static methods do.
	 */
	private List<LogTimeElement> logs;

	private static MeasurementTool instance;

	public MeasurementTool() {
		String propertyValue = System.getProperty(MeasurementTool.PROPERTYNAME);

		if (propertyValue != null) {
			try {
				logEnabled = Boolean.parseBoolean(propertyValue);
				if (logEnabled) {
					logs = new ArrayList<LogTimeElement>();
				}
			} catch (Exception e) {
				DebugPrinter.print(e, DebugPrinter.WARN);
			}
		}
	}

	/**
	 * Creates the shared instance on first use, so the system property is read only once; later
	 * changes to it have no effect.
	 */
	private static MeasurementTool getInstance() {
		if (instance == null) {
			instance = new MeasurementTool();
		}
		return instance;
	}

	private void addTimeMeasureElement(String message, long time) {
		logs.add(new LogTimeElement(message, time));
	}

	public boolean isLogEnabled() {
		return logEnabled;
	}

	private void displayLogs() {
		File file = new File(filePath);
		try {
			// The file is opened in append mode and entries are not cleared after writing. A
			// second call therefore writes every earlier entry again inside a new dashed frame.
			if (logEnabled) {
				if (!file.exists())
					file.createNewFile();
				BufferedWriter writer = new BufferedWriter(
						new FileWriter(file, true));

				writer
						.write("-------------------------------------------------------------------");
				writer.newLine();
				for (LogTimeElement element : logs) {
					writer.write(element.toString());
					writer.newLine();
				}
				writer
						.write("-------------------------------------------------------------------");
				writer.newLine();
				writer.flush();
				writer.close();
				DebugPrinter.print(logs, "Measurement logs",
						DebugPrinter.INFO);
			}
		} catch (IOException ioe) {
			DebugPrinter.print(ioe, DebugPrinter.WARN);
		}
	}

	/**
	 * The logs are written when the garbage collector finalizes the instance, which the JVM does
	 * not promise to do before exit.
	 */
	@Override
	protected void finalize() throws Throwable {
		displayLogs();
		super.finalize();
	}

	public static void displayTime(String message, long time) {

		String text = message + " ";
		// Example: 3723500 ms gives 3723 s, so 1 hour, then 123 s remaining, so 2 mn and 3 s,
		// printed as "1h 2mn 3s  (= 3723500 ms)".
		long remain = time / 1000;

		long hour = remain / 3600;
		remain = remain % 3600;
		long mn = remain / 60;
		remain = remain % 60;
		long sec = remain;
		text += hour + "h " + mn + "mn " + sec + "s";
		text += "  (= " + time + " ms)";

		DebugPrinter.print(text, DebugPrinter.INFO);

		MeasurementTool mt = MeasurementTool.getInstance();
		if (mt.isLogEnabled()) {
			mt.addTimeMeasureElement(message, time);
		}
	}

	public static void displayAllStoredMeasurement() {
		MeasurementTool mesureTool = MeasurementTool.getInstance();
		if (mesureTool.isLogEnabled())
			mesureTool.displayLogs();
	}

	private class LogTimeElement {
		private String message = null;

		private long time = 0;

		public LogTimeElement(String message, long time) {
			this.message = message;
			this.time = time;
		}

		public String getMessage() {
			return message;
		}

		public long getTime() {
			return time;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((message == null) ? 0 : message.hashCode());
			result = prime * result + (int) (time ^ (time >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final LogTimeElement other = (LogTimeElement) obj;
			if (message == null) {
				if (other.message != null)
					return false;
			} else if (!message.equals(other.message))
				return false;
			if (time != other.time)
				return false;
			return true;
		}

		@Override
		public String toString() {
			String text = this.message;
			// Uses the same hour, minute and second split as displayTime.
			long remain = time / 1000;

			long hour = remain / 3600;
			remain = remain % 3600;
			long mn = remain / 60;
			remain = remain % 60;
			long sec = remain;

			// The message is joined directly to the millisecond count: message "load" and 3723500
			// give "load3723500 ms (1h 2mn 3s)".
			text += this.time + " ms (" + hour + "h " + mn + "mn " + sec + "s)";
			return text;
		}
	}
}
