/*
 * Runs a one-shot migration that registers four Windows mail sources under the user's
 * Library/Mail/Windows PC folder, then processes email, contacts and calendar for each source,
 * strictly in that order. Status lines for each phase go into the GUI's list model, and the
 * per-phase counters decide whether a "nothing found" line is added. Email conversion runs on
 * background threads, so main polls a shared running-conversions counter before moving on.
 * Contacts and calendar run on the main thread, with a ProgressThread animating a dialog while
 * they work.
 */
package com.lantenia.migratemail;

import com.solvero.emailchemy.api.Converter;
import com.solvero.emailchemy.api.Format;
import com.solvero.emailchemy.api.OutputFormat;
import com.solvero.emailchemy.api.Settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ProgressMonitor;

public class MigrateMail {

	/**
	 * Filled only in main; every phase walks it in insertion order.
	 */
	public static Vector<MailType> mailTypes = new Vector<MailType>();
	/**
	 * Shared with the conversion threads; main sleeps in one-second steps until it reads zero.
	 */
	public static AtomicInteger runningConversions = new AtomicInteger(0);

	// Entries in these ints used for status comments...
	public static AtomicInteger emailsConverted = new AtomicInteger(0);
	/**
	 * Read once after the contacts phase; zero adds the no-contacts message.
	 */
	public static AtomicInteger contactsConverted = new AtomicInteger(0);
	public static AtomicInteger calendarConverted = new AtomicInteger(0);

	/**
	 * Does nothing when the source folder is missing, so no converter or thread is created for
	 * that source. The target format is always mbox, and the source format comes from the mail
	 * type's conversion name.
	 */
	public static void ConvertMail(MailType mailType, MainGUI gui) {
		final File inputFile = new File(mailType.getSrcFolder());
		final Settings set = new Settings("", "");

		System.out.println("Src: " + inputFile);
		if (inputFile.exists()) {
			final OutputFormat targetFormat = OutputFormat.forName("mbox");
			final Format sourceFormat = Format.forName(mailType.getConversionType());

			System.out.println("Dest: " + mailType.getDestFolder());
			// mkdirs also returns false when the folder already exists, so "Folder failed" can
			// print for a usable folder; conversion goes ahead either way.
			if (mailType.getDestFolder().mkdirs() == true)
				System.out.println("Folder Created");
			else
				System.out.println("Folder failed");

			final Converter conv = new Converter(inputFile, sourceFormat, mailType
					.getDestFolder(), targetFormat, set);
			if (mailType.getProgressMonitor() != null)
				mailType.getProgressMonitor().setProgress(0);
			// start returns at once, so this method returns before the conversion has finished.
			new ConvertToMbox(conv, gui, mailType.getDestFolder(), mailType
					.getProgressMonitor()).start();
		}
	}
	
	public static void main(String[] args) {
		class geFilter implements FilenameFilter{
			public boolean accept(File dir, String name) {
				return ( name.endsWith(".pst") || name.endsWith(".ost") ||
						name.endsWith(".eml") );
			}
		}

		// if this is a mac, put the app name in the menu bar...
		System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				MainGUI.rb.getString("title"));
		
		// Closing the window exits the JVM, which also ends any conversion threads still running.
		final MainGUI gui = new MainGUI();
		gui.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		gui.setSize(500, 500);
		
		String ohdir = "";
		String homedir = System.getProperty("user.home");
		System.out.println("User Home Dir: " + homedir);
		String fs = System.getProperty("file.separator");
		// For example, a home of /Users/me gives /Users/me/Library/Mail/Windows PC, which serves
		// as the base folder for all four sources.
		ohdir = homedir + fs + "Library" + fs + "Mail" + fs + "Windows PC";

		// One dialog with a 0 to 100 range is shared by all four email sources.
		final ProgressMonitor convertProgress = new ProgressMonitor(gui, 
				MainGUI.rb.getString("migratemail.processingemail"), "", 0, 100);
		MailType mailType = new MailType(ohdir, "oe6win", "Outlook Express", fs, convertProgress);
		mailTypes.addElement(mailType);
		mailType = new MailType(ohdir, "winmail", "Windows Mail", fs, convertProgress);
		mailTypes.addElement(mailType);
		mailType = new MailType(ohdir, "winlive", "Windows Live Mail", fs, convertProgress);
		mailTypes.addElement(mailType);
		mailType = new MailType(ohdir, "pstwin", "Outlook", fs, convertProgress);
		mailTypes.addElement(mailType);

		gui.setVisible(true);
		convertProgress.setProgress(0);

		gui.model.addElement(MainGUI.rb.getString("migratemail.labelemail"));
		gui.getContentPane().invalidate();
		gui.getContentPane().validate();
		// Always process email first
		for (int i = 0; i < mailTypes.size(); i++) {
			mailType = mailTypes.elementAt(i);
			mailType.ConvertMail(gui);
			// If the counter is already zero when checked, there is no wait.
			while (runningConversions.get() > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("Waiting for thread: " + MigrateMail.runningConversions.get());
			}
		}
		
		// Zero after all email sources have run adds the no-email message.
		if(MigrateMail.emailsConverted.get() == 0)
			gui.model.addElement(MainGUI.rb.getString("migratemail.noemailmsg"));

		gui.model.addElement(MainGUI.rb.getString("migratemail.labelcontacts"));
		gui.getContentPane().invalidate();
		gui.getContentPane().validate();
		ProgressMonitor contactsProgress = new ProgressMonitor(gui, 
				MainGUI.rb.getString("migratemail.processingcontacts"), "", 0, 100);
		// Each pass uses a fresh ProgressThread, since a Thread can be started only once. That
		// thread cycles the dialog while ConvertContacts runs synchronously here.
		for (int i = 0; i < mailTypes.size(); i++) {
			ProgressThread pt = new ProgressThread(contactsProgress, 1);
			pt.start();
			mailType = mailTypes.elementAt(i);
			// contacts conversion happens here
			mailType.ConvertContacts(gui);
			pt.setShouldStop(true);
			// 101 is above the monitor's maximum of 100, which closes the dialog.
			contactsProgress.setProgress(101);
		}

		if(MigrateMail.contactsConverted.get() == 0)
			gui.model.addElement(MainGUI.rb.getString("migratemail.nocontactsmsg"));
		contactsProgress.setProgress(101);
		gui.getContentPane().invalidate();
		gui.getContentPane().validate();

		gui.model.addElement(MainGUI.rb.getString("migratemail.labelcalendar"));
		gui.getContentPane().invalidate();
		gui.getContentPane().validate();

		// Make a progress thread, since there is always going to be a delay between calls 
		// to ConvertCalendar...this gives some indication the program is doing something.
		ProgressMonitor convertCalendar = new ProgressMonitor(gui, 
				MainGUI.rb.getString("migratemail.processingcalendar"), "", 0, 100);
		// Same pattern as the contacts loop: animate, convert on this thread, stop, then close the
		// dialog with 101.
		for (int i = 0; i < mailTypes.size(); i++) {
			ProgressThread pt = new ProgressThread(convertCalendar, 1);
			pt.start();
			mailType = mailTypes.elementAt(i);
			// Calendar conversion happens here
			mailType.ConvertCalendar(gui);
			pt.setShouldStop(true);
			convertCalendar.setProgress(101);
		}
		
		// Zero after all sources have run adds the no-calendar message.
		if(MigrateMail.calendarConverted.get() == 0)
			gui.model.addElement(MainGUI.rb.getString("migratemail.nocalendarmsg"));
		convertCalendar.setProgress(101);

		gui.getContentPane().invalidate();
		gui.getContentPane().validate();
	}

}
