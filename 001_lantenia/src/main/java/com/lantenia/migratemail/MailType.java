/*
 * Works out, from a chosen path, the source folder and three output folders for mail, contacts and
 * calendars, then runs the conversions for that source. The constructor fixes every path.
 * ConvertMail starts an mbox conversion on a background thread; ConvertContacts works through the
 * source files in the calling thread, writing vCard and iCalendar files; ConvertCalendar then
 * lists the calendar files ConvertContacts recorded. Each conversion adds output paths to the main
 * window's list model and raises one of MigrateMail's shared counters.
 */
package com.lantenia.migratemail;

import com.pff.PSTException;
import com.solvero.emailchemy.api.Converter;
import com.solvero.emailchemy.api.Format;
import com.solvero.emailchemy.api.OutputFormat;
import com.solvero.emailchemy.api.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

public class MailType {

    private String srcFolder;
    private File mailDestFolder;
    private File contactsDestFolder;
    private File calendarDestFolder;
    /**
     * Reused for each .pst or .ost file, so it holds the .ics path of the most recent one.
     */
    private File calendardestination;
    /**
     * Grows in ConvertContacts by one entry per calendar file with content; ConvertCalendar reads
     * it.
     */
    private List<File> calendarFiles = new ArrayList<File>();
    private long calendarFileLength = 0;
    private String conversionType;
    private String mailTypeStr;
    private ProgressMonitor progressMonitor;
    /**
     * Joined into every built path; MainGUI passes the platform file.separator.
     */
    private String separator;

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    public String getSrcFolder() {
        return srcFolder;
    }

    public String getConversionType() {
        return conversionType;
    }

    public String getMailType() {
        return mailTypeStr;
    }

    public File getDestFolder() {
        return mailDestFolder;
    }

    public MailType(String srcFolder, String conversionType, String mailTypeStr, String separator,
            ProgressMonitor progressMonitor) {
        // The absolute form only tests whether the path names an existing regular file; the stored
        // source path is built from the string as given.
        File filein = new File(srcFolder).getAbsoluteFile();

        this.separator = separator;
        if (!filein.isFile()) {
            // Directory case with separator "/": srcFolder /data and mailTypeStr Outlook give
            // source /data/Outlook/ and mail output /data/MailToImport/Outlook/.
            this.srcFolder = srcFolder + separator + mailTypeStr + separator;
            this.mailDestFolder = new File(
                    srcFolder + separator + "MailToImport" + separator + mailTypeStr + separator).getAbsoluteFile();
            this.contactsDestFolder = new File(srcFolder + separator + "ContactsToImport" + separator)
                    .getAbsoluteFile();
            this.calendarDestFolder = new File(srcFolder + separator + "CalendarToImport" + separator)
                    .getAbsoluteFile();
        } else {
            // Path names a file: use its parent folder
            int separatorPos = srcFolder.lastIndexOf(separator);
            // File case: /data/box.pst gives source /data with MailToImport, ContactsToImport and
            // CalendarToImport under it, and no mail type folder is added. If the path holds no
            // separator, none of the four path fields is set.
            if (separatorPos >= 0) {
                this.srcFolder = srcFolder.substring(0, separatorPos);
                this.mailDestFolder = new File(
                        srcFolder.substring(0, separatorPos) + separator + "MailToImport" + separator).getAbsoluteFile();
                this.contactsDestFolder = new File(
                        srcFolder.substring(0, separatorPos) + separator + "ContactsToImport" + separator).getAbsoluteFile();
                this.calendarDestFolder = new File(
                        srcFolder.substring(0, separatorPos) + separator + "CalendarToImport" + separator).getAbsoluteFile();
            }
        }

        this.conversionType = conversionType;
        this.mailTypeStr = mailTypeStr;
        this.progressMonitor = progressMonitor;
    }

    public void ConvertMail(MainGUI gui) {
        File source = new File(srcFolder);

        Settings settings = new Settings("REGISTRATION_NAME", "XXXX-XXXX-XXXX-XXXX-XXXX-XXXX");
        System.out.println("Is Reg Valid: " + settings.isRegistrationValid());
        System.out.println("Src: " + source);
        // When the source is gone, nothing is started and no counter changes.
        if (source.exists()) {
            // Raised before the converter starts; ConvertToMbox.conversionComplete lowers it
            // again.
            MigrateMail.runningConversions.incrementAndGet();

            // The output format is mbox in every case; conversionType names the input format, such
            // as the pstwin or winmail values MainGUI passes.
            OutputFormat outputFormat = OutputFormat.forName("mbox");
            com.solvero.emailchemy.api.Format format = Format.forName(conversionType);

            System.out.println("Dest: " + mailDestFolder);
            // mkdirs returns false when the folder already exists as well as on failure, so
            // "Folder failed" is printed in both cases and the run goes ahead either way.
            if (mailDestFolder.mkdirs()) {
                System.out.println("Folder Created");
            } else {
                System.out.println("Folder failed");

            }
            Converter converter = new Converter(source, format, mailDestFolder, outputFormat, settings);

            if (progressMonitor != null)
                progressMonitor.setProgress(0);
            // Returns once the background thread is started; output paths reach the list only when
            // conversion completes.
            new ConvertToMbox(converter, gui, mailDestFolder, progressMonitor).start();
            // Counts conversions started, not ones that finished.
            MigrateMail.emailsConverted.incrementAndGet();

        }

    }

    public void ConvertContacts(MainGUI gui) {
        File source = new File(srcFolder);
        if (source.exists()) {
            try {
                // Every file the walk returns under srcFolder is examined, but only .pst, .ost and
                // .wab sources are converted.
                List<File> files = WalkTree.getFileListing(new File(srcFolder));
                if (files.size() > 0) {

                    for (File file : files) {
                        try {
                            int dotpos = file.getName().lastIndexOf(".");
                            if (dotpos >= 0) {
                                String extension = file.getName().substring(dotpos);
                                String filename = file.getName().substring(0, dotpos);
                                System.out.println("Src: " + file);
                                // The output keeps the source base name: Mail.pst becomes Mail.vcf
                                // in the contacts folder, and for .pst or .ost also Mail.ics in
                                // the calendar folder.
                                File destination = new File(
                                        contactsDestFolder + separator + filename + ".vcf").getAbsoluteFile();
                                System.out.println("Dest: " + destination);
                                contactsDestFolder.mkdirs();
                                if (extension.equalsIgnoreCase(".pst") || extension.equalsIgnoreCase(".ost")) {

                                    calendardestination = new File(calendarDestFolder + separator + filename + ".ics")
                                            .getAbsoluteFile();
                                    System.out.println("Dest: " + calendardestination);

                                    calendarDestFolder.mkdirs();

                                    PSTContactsToVCF p2v = new PSTContactsToVCF(file.getAbsolutePath(),
                                            destination.getAbsolutePath(), calendardestination.getAbsolutePath());
                                    p2v.bNoisy = true;
                                    p2v.findContacts();

                                    // get the length to test later for adding
                                    calendarFileLength = calendardestination.length();
                                    // File.length is 0 for an empty or absent file, so a source
                                    // with no calendar items records nothing.
                                    if (calendarFileLength > 0)
                                        calendarFiles.add(calendardestination);
                                } else if (extension.equalsIgnoreCase(".wab")) {
                                    WABContactsToVCF w2v = new WABContactsToVCF(file.getAbsolutePath(),
                                            destination.getAbsolutePath());
                                    w2v.bNoisy = true;
                                    w2v.findContacts();
                                }

                                // Only a non-empty vCard file is listed and counted, so a source
                                // with no contacts leaves the list unchanged.
                                if (destination.length() > 0) {
                                    gui.getModel().addElement((destination.getAbsolutePath()));
                                    gui.getContentPane().invalidate();
                                    gui.getContentPane().validate();
                                    MigrateMail.contactsConverted.incrementAndGet();
                                }
                            }
                        } catch (PSTException e) {
                            // Errors are caught per file, so one unreadable source does not stop
                            // the loop over the rest.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                // A FileNotFoundException from the listing ends the whole pass before any file is
                // converted.
                e.printStackTrace();
            }
        }
    }

    public void ConvertCalendar(MainGUI gui) {
        // Call after ConvertContacts on the same instance; it lists the .ics files recorded there.
        for (File calendardestination : calendarFiles) {
            // The recorded list is not cleared, so a second call lists and counts the same files
            // again.
            gui.getModel().addElement((calendardestination.getAbsolutePath()));
            gui.getContentPane().invalidate();
            gui.getContentPane().validate();
            MigrateMail.calendarConverted.incrementAndGet();
        }

    }

}
