/*
 * Converts the contacts in a WAB file into one VCF file. findContacts opens the WAB file, walks
 * its contact table by index, and writes the VCardEncoder output for every non-folder entry,
 * passing country as the default country for addresses. With bNoisy set, it also prints each
 * contact or folder name and, for folders, the entry ids they list.
 */
package com.lantenia.migratemail;

import com.lantenia.wab.WABContact;
import com.lantenia.wab.WABContactTable;
import com.lantenia.wab.WABFile;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class WABContactsToVCF {
	public boolean bNoisy = false;
    /**
     * With the empty default, any address that carries a country is written in the international
     * form.
     */
    public String country = "";

	private String wabFileName;
	private String vcfFileName;

	public WABContactsToVCF( String wabFileName, String vcfFileName ) {
		this.wabFileName = wabFileName;
		this.vcfFileName = vcfFileName;
	}

	public void findContacts() throws FileNotFoundException, IOException {

		WABFile wab = new WABFile( wabFileName );
		WABContactTable contactTable = wab.getContactTable();
		// When there is no contact table, no output file is created.
		if( contactTable != null ) {
			FileWriter writer = new FileWriter( vcfFileName );
			if( bNoisy ) {
				System.out.printf("Producing VCard file: %s\n\n", vcfFileName);
			}

			int contactCount = contactTable.getContactCount();
			for( int contactIndex = 0; contactIndex < contactCount; ++contactIndex ) {

				WABContact contact = contactTable.getContact( contactIndex );
				if( contact != null ) {
					if( !contact.isFolder() ) {
						writer.write( new VCardEncoder( contact, country ).toVCard() );
					}

					if( bNoisy ) {
						String name = contact.getDisplayName();
						if( name.length() == 0 ) {
							name = "Unknown";
						}

						if( !contact.isFolder() ) {
							System.out.printf("Contact: \"%s\"\n", name);
						} else {
							System.out.printf("Folder: \"%s\"\n", name);
							int[] folderEntries = contact.getFolderEntries();
							if( folderEntries != null ) {

								for( int j = 0; j < folderEntries.length; ++j ) {
									// Folder entries are looked up by id rather than by index; an
									// id that resolves to no contact is reported as deleted.
									WABContact folderContact = contactTable.getContactFromId( folderEntries[j] );
									if( folderContact == null ) {
										System.out.printf("\tid %d\tEntry deleted\n", folderEntries[j]);
									} else {
										String strFolder = "";
										if( folderContact.isFolder() ) {
											strFolder = "Folder: ";
										}

										System.out.printf("\tid %d\t%s\"%s\"\n", folderEntries[j], strFolder,
												folderContact.getDisplayName());
									}
								}
							}
						}
					}
				}
			}

            writer.close();
		}
		// Reached whether or not a contact table was found.
		wab.close();

	}
}
