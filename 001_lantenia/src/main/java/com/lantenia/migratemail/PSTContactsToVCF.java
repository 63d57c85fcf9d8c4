/*
 * Walks every folder of a PST file depth-first and writes each contact as a vCard into one output
 * file. When a calendar file name is given, it also passes plain appointments to a VCalEncoder.
 * Callers construct the object, which opens all files, then call findContacts once; that call both
 * does the walk and closes the writers.
 */
package com.lantenia.migratemail;

import com.pff.PSTAppointment;
import com.pff.PSTContact;
import com.pff.PSTException;
import com.pff.PSTFile;
import com.pff.PSTFolder;
import com.pff.PSTObject;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Convert contacts in a PST file to VCF, optionally as well
 * as appointment data to vCal
 */
public class PSTContactsToVCF {
	private PSTFile pstFile;
	private FileWriter vcardFile;
	/**
	 * Stays null when no calendar file name is given, which turns off appointment handling during
	 * the walk.
	 */
	private FileWriter vcalFile = null;
	private VCalEncoder vcalEncoder = null;

	public boolean bNoisy = false;
	/**
	 * Passed to every VCardEncoder created during the walk; set it before calling findContacts.
	 */
	public String country = "";
	
	public PSTContactsToVCF(String pstFileName, String vcfFileName, String vcsFileName) throws FileNotFoundException, PSTException, IOException {
		init(pstFileName, vcfFileName, vcsFileName);
	}

	public PSTContactsToVCF(String pstFileName, String vcfFileName) throws FileNotFoundException, PSTException, IOException {
		init(pstFileName, vcfFileName, null);
	}

	/**
	 * The output writers are opened before the PST file, so output files are created even if
	 * opening the PST file then throws.
	 */
	private void init(String pstFileName, String vcfFileName, String vcsFileName) throws FileNotFoundException, PSTException, IOException {
		vcardFile = new FileWriter(vcfFileName);
		if (vcsFileName != null) {
			vcalFile = new FileWriter(vcsFileName);
			vcalEncoder = new VCalEncoder(vcalFile);
		}
		pstFile = new PSTFile(pstFileName);
	}
	
	/**
	 * Flushes and closes the writers.
	 */
	public void findContacts() throws IOException, PSTException {
		// A second call would write to writers that are already closed.
		findContacts(pstFile.getRootFolder(), "");
		vcardFile.flush();
		vcardFile.close();
		if (vcalEncoder != null) {
			vcalEncoder.flush();
			vcalFile.close();
		}
	}
	
	private void findContacts(PSTFolder folder, String path) throws IOException, PSTException {
	     // For example, root "Top" gives "Top/", and a child "Contacts" gives "Top/Contacts/". The
	     // path is used only for the noisy trace.
	     path = path+folder.getDisplayName()+"/";
	     
	     if ( bNoisy )
	         System.out.println("Entering folder: "+path);

	     PSTObject child;
	     
	     // Each folder's own items are handled before its subfolders.
	     while ((child = folder.getNextChild()) != null) {
	    	 if (child instanceof PSTContact) {
                 final VCardEncoder vcardEncoder = new VCardEncoder(
                         new PSTContactWrapper((PSTContact)child), country);
                 vcardFile.write(vcardEncoder.toVCard());
	    	 }
	    	 else if (vcalEncoder != null && child instanceof PSTAppointment) {
				   PSTAppointment appointment = (PSTAppointment) child;
				   // Make sure this is an appointment, not a task, or other item...
				   if (appointment.getMessageClass().equals("IPM.Appointment")) {
					   // and make sure not a meeting request
					   if ( (appointment.getMeetingStatus() & 0x00000004) == 0)
						   vcalEncoder.addEvent(appointment);
				   }
	    	 }
	     }
	     
	     // Recursion makes the walk depth-first, one level of call stack per folder level.
	     Vector subfolders = folder.getSubFolders();
	     if ( subfolders.size() > 0 ){
	         Iterator iter = subfolders.iterator();
	         while ( iter.hasNext() ){
	        	 folder = (PSTFolder)iter.next();
	        	 findContacts(folder,path);
	         }
	     }
	}
}
