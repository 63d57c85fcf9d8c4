/*
 * Checks the contacts phase on an address book (.wab) and the WAB reader's rules. addressBook
 * builds records with WabWriter, each an id and display name followed by tagged values. The first
 * test writes that book into a source folder beside a text file and an unreadable .pst, runs an
 * oe6win MailType's contacts phase, and compares the listed file, the counter and the exact vCard
 * 2.1 text. The last test reads a written book back through WABFile to see how the reader treats a
 * record with a mismatched tag and a folder record.
 */
package com.lantenia.migratemail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lantenia.wab.WABContact;
import com.lantenia.wab.WABContactTable;
import com.lantenia.wab.WABFile;
import com.lantenia.wab.WabWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The contacts phase on an address book (.wab), and the rules of the WAB reader. */
public class ContactsPhaseTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private final MainGUI gui = new MainGUI();

    @After
    public void close() {
        gui.dispose();
    }

    /**
     * Record 3 is a folder whose entries list ids 1, 2 and 99, and no record has id 99. The paired
     * arrays give three address types and addresses: only the two SMTP ones reach the card, the
     * first as PREF. 631152000000 ms after 1970 is 7305 days, 1 January 1990, hence BDAY:19900101.
     */
    static WabWriter addressBook() {
        return new WabWriter()
                .record(1, "Ann Example")
                .put(0x3A06001F, "Ann").put(0x3A11001F, "Example")
                .put(0x3002001F, "SMTP").put(0x3003001F, "ann@example.com")
                .put(0x3A54101F, new String[] { "SMTP", "SMTP", "X400" })
                .put(0x3A56101F, new String[] { "ann@example.com", "ann@work.example", "c=US;p=Ex" })
                .put(0x3A08001F, "+1 555 0100").put(0x3A1C001F, "+1 555 0199")
                .put(0x3A29001F, "1 Main St").put(0x3A27001F, "Springfield").put(0x3A2A001F, "62701")
                .put(0x3A5E001F, "PO 11").put(0x3A64001F, "PO 22").put(0x3A5F001F, "Shelbyville")
                .put(0x3A420040, new Date(631152000000L))
                .record(2, "Bob Sample")
                .put(0x3A06001F, "Bob").put(0x3A11001F, "Sample").put(0x3A16001F, "Acme; Ltd")
                .put(0x3A09001F, "020 7946 0000").put(0x3A59001F, "London").put(0x3A5A001F, "UK")
                .record(3, "Friends").put(0x66001102, new int[] { 1, 2, 99 });
    }

    @Test
    public void addressBookBecomesListedVcf() throws Exception {
        File src = home.newFolder("Windows PC", "Outlook Express");
        addressBook().write(new File(src, "addr.wab"));
        // A file that is not an address book must produce no card; the assertion on readme.vcf
        // checks this.
        Files.write(new File(src, "readme.txt").toPath(), "notes".getBytes("US-ASCII"));
        // An unreadable Outlook file, met first, is skipped and the rest are still converted.
        Files.write(new File(src, "Archive.pst").toPath(), "not an Outlook file".getBytes("US-ASCII"));
        String base = src.getParent();
        // The counter is static and shared, so the test compares against its value before the run
        // rather than a fixed number.
        int before = MigrateMail.contactsConverted.get();

        new MailType(base, "oe6win", "Outlook Express", File.separator, null).ConvertContacts(gui);

        File vcf = new File(base, "ContactsToImport/addr.vcf");
        // Only one file is listed: the folder record "Friends" yields no card of its own.
        assertEquals(Collections.singletonList(vcf.getAbsolutePath()), Collections.list(gui.getModel().elements()));
        assertEquals(before + 1, MigrateMail.contactsConverted.get());
        assertFalse(new File(base, "ContactsToImport/readme.vcf").exists());
        // Ann's work label spans two lines, so it is quoted-printable, with the CRLF as =0D=0A and
        // a soft break at the line end. Bob's semicolon in ORG is escaped. His address has a
        // country and is marked INTL, while Ann's have none and are marked DOM.
        assertEquals("BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N:Example;Ann\r\nFN:Example, Ann\r\n"
                + "ADR;DOM;WORK:;;1 Main St;Springfield;;62701\r\n"
                + "LABEL;WORK;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:1 Main St=0D=0A=\r\nSpringfield, 62701\r\n"
                + "ADR;DOM;HOME:PO 11;;;;;\r\n"
                + "ADR;DOM;POSTAL:PO 22;;;Shelbyville;;\r\n"
                + "LABEL;POSTAL:Shelbyville\r\n"
                + "TEL;WORK;VOICE:+1 555 0100\r\nTEL;CELL;VOICE:+1 555 0199\r\n"
                + "BDAY:19900101\r\n"
                + "EMAIL;PREF;INTERNET:ann@example.com\r\nEMAIL;INTERNET:ann@work.example\r\n"
                + "END:VCARD\r\n"
                + "BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N:Sample;Bob\r\nFN:Sample, Bob\r\nORG:Acme\\; Ltd\r\n"
                + "ADR;INTL;HOME:;;;London;;;UK\r\nLABEL;HOME:London\r\n"
                + "TEL;HOME;VOICE:020 7946 0000\r\n"
                + "END:VCARD\r\n", new String(Files.readAllBytes(vcf.toPath()), "UTF-8"));
    }

    @Test
    public void emptySourceFolderListsNothing() throws Exception {
        File src = home.newFolder("Windows PC", "Outlook");
        int before = MigrateMail.contactsConverted.get();
        // A folder with no files lists nothing and leaves the counter unchanged.
        new MailType(src.getParent(), "pstwin", "Outlook", File.separator, null).ConvertContacts(gui);
        assertEquals(0, gui.getModel().size());
        assertEquals(before, MigrateMail.contactsConverted.get());
    }

    @Test
    public void readerStopsAtMismatchedTagAndResolvesFolderEntries() throws Exception {
        // Cy's second value is written with two tags. The assertions show the reader keeps the
        // given name before it but no value from there on, so the middle and company names come
        // back empty rather than null.
        File wab = addressBook()
                .record(4, "Cy Broken").put(0x3A06001F, "Cy").put(0x3A11001F, 0x3A44001F, "Mid")
                .put(0x3A16001F, "Lost Co")
                .write(home.newFile("broken.wab"));
        WABContactTable table = new WABFile(wab.getPath()).getContactTable();

        // The broken record still counts, giving four records in all.
        assertEquals(4, table.getContactCount());
        WABContact cy = table.getContactFromId(4);
        assertEquals("Cy", cy.getGivenName());
        assertEquals("", cy.getMiddleName());
        assertEquals("", cy.getCompanyName());
        // getContact takes a zero-based position, so 2 is the third record, the folder;
        // getContactFromId looks up by record id and returns null for an unknown id such as 99.
        WABContact friends = table.getContact(2);
        assertArrayEquals(new int[] { 1, 2, 99 }, friends.getFolderEntries());
        assertEquals("Bob Sample", table.getContactFromId(2).getDisplayName());
        assertNull(table.getContactFromId(99));
        assertFalse(cy.isFolder());
    }
}
