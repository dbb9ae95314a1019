// Replacement for the maker's bug-report library, which can't be had: keeps a crash's stack trace
// in the app's files dir and, at the next start, offers to send it.
package com.lanvimex.sdk.bugreport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class BugReportHandler implements Thread.UncaughtExceptionHandler {
	private final File reportFile;
	private final Thread.UncaughtExceptionHandler previousHandler;
	private String appName = "";

	public BugReportHandler(Context context) {
		reportFile = new File(context.getFilesDir(), "bug_report.txt");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A new activity's handler takes the place of the last one's, so a crash is written once.
		previousHandler = current instanceof BugReportHandler ? ((BugReportHandler) current).previousHandler : current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try (PrintWriter writer = new PrintWriter(reportFile, "UTF-8")) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			// The crash still goes on to the previous handler.
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}

	public void showBugReportDialogIfExist(final Activity activity) {
		if (!reportFile.exists()) {
			return;
		}
		final String report;
		try (Scanner scanner = new Scanner(reportFile, "UTF-8")) {
			report = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			return;
		}
		// Deleted before it is shown, so a crash is offered once, whichever button is pressed.
		reportFile.delete();
		final String subject = appName + " bug report";
		new AlertDialog.Builder(activity).setTitle(subject).setMessage(report)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
								.putExtra(Intent.EXTRA_SUBJECT, subject)
								.putExtra(Intent.EXTRA_TEXT, report);
						activity.startActivity(Intent.createChooser(intent, subject));
					}
				}).setNegativeButton("Cancel", null).show();
	}
}
