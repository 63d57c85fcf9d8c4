/*
 * Adapts a pff PSTContact to the application's Contact interface so that encoders such as
 * VCardEncoder can read PST contacts. Every field getter forwards straight to the wrapped contact
 * with no conversion, so null or empty values reach the caller unchanged. The wrapper always
 * reports itself as a single entry, never a folder, and derives its id from the PST descriptor
 * node id.
 */
package com.lantenia.migratemail;

import com.pff.PSTContact;

import java.util.Date;

/**
 * Just wraps up the contacts
 */
public class PSTContactWrapper implements Contact {
	/**
	 * Set once by the constructor and never checked for null; a null contact makes every
	 * forwarding getter throw NullPointerException.
	 */
	private PSTContact contact;

	/**
	 * Holds a reference to the contact rather than copying it, so reads reflect the wrapped
	 * object.
	 */
	public PSTContactWrapper(PSTContact contact) {
		this.contact = contact;
	}

	/**
	 * Dates are handed back exactly as the PST object gives them, including null.
	 */
	@Override
	public Date getAnniversary() {
		return contact.getAnniversary();
	}

	@Override
	public String getAssistant() {
		return contact.getAssistant();
	}

	@Override
	public String getAssistantTelephoneNumber() {
		return contact.getAssistantTelephoneNumber();
	}

	@Override
	public Date getBirthday() {
		return contact.getBirthday();
	}

	/**
	 * The numbered getters (Business2, Home2, Email2, Email3) are separate fields of the contact,
	 * not alternate views of the primary ones.
	 */
	@Override
	public String getBusiness2TelephoneNumber() {
		return contact.getBusiness2TelephoneNumber();
	}

	@Override
	public String getBusinessAddressCity() {
		return contact.getBusinessAddressCity();
	}

	@Override
	public String getBusinessAddressCountry() {
		return contact.getBusinessAddressCountry();
	}

	@Override
	public String getBusinessAddressStateOrProvince() {
		return contact.getBusinessAddressStateOrProvince();
	}

	@Override
	public String getBusinessAddressStreet() {
		return contact.getBusinessAddressStreet();
	}

	@Override
	public String getBusinessFaxNumber() {
		return contact.getBusinessFaxNumber();
	}

	@Override
	public String getBusinessPoBox() {
		return contact.getBusinessPoBox();
	}

	@Override
	public String getBusinessPostalCode() {
		return contact.getBusinessPostalCode();
	}

	@Override
	public String getBusinessTelephoneNumber() {
		return contact.getBusinessTelephoneNumber();
	}

	@Override
	public String getCallbackTelephoneNumber() {
		return contact.getCallbackTelephoneNumber();
	}

	@Override
	public String getCarTelephoneNumber() {
		return contact.getCarTelephoneNumber();
	}

	@Override
	public String getCompanyMainPhoneNumber() {
		return contact.getCompanyMainPhoneNumber();
	}

	@Override
	public String getCompanyName() {
		return contact.getCompanyName();
	}

	@Override
	public String getDepartmentName() {
		return contact.getDepartmentName();
	}

	@Override
	public String getDisplayNamePrefix() {
		return contact.getDisplayNamePrefix();
	}

	/**
	 * The address type and the address itself are separate fields; a caller that needs both must
	 * call each pair member.
	 */
	@Override
	public String getEmail2AddressType() {
		return contact.getEmail2AddressType();
	}

	@Override
	public String getEmail2EmailAddress() {
		return contact.getEmail2EmailAddress();
	}

	@Override
	public String getEmail3AddressType() {
		return contact.getEmail3AddressType();
	}

	@Override
	public String getEmail3EmailAddress() {
		return contact.getEmail3EmailAddress();
	}

	@Override
	public String getFreeBusyLocation() {
		return contact.getFreeBusyLocation();
	}

	@Override
	public String getGeneration() {
		return contact.getGeneration();
	}

	@Override
	public String getGivenName() {
		return contact.getGivenName();
	}

	@Override
	public String getHome2TelephoneNumber() {
		return contact.getHome2TelephoneNumber();
	}

	@Override
	public String getHomeAddressCity() {
		return contact.getHomeAddressCity();
	}

	@Override
	public String getHomeAddressCountry() {
		return contact.getHomeAddressCountry();
	}

	@Override
	public String getHomeAddressPostOfficeBox() {
		return contact.getHomeAddressPostOfficeBox();
	}

	@Override
	public String getHomeAddressPostalCode() {
		return contact.getHomeAddressPostalCode();
	}

	@Override
	public String getHomeAddressStateOrProvince() {
		return contact.getHomeAddressStateOrProvince();
	}

	@Override
	public String getHomeAddressStreet() {
		return contact.getHomeAddressStreet();
	}

	@Override
	public String getHomeFaxNumber() {
		return contact.getHomeFaxNumber();
	}

	@Override
	public String getHomeTelephoneNumber() {
		return contact.getHomeTelephoneNumber();
	}

	/**
	 * Returned as given, with no escaping or stripping.
	 */
	@Override
	public String getHtml() {
		return contact.getHtml();
	}

	@Override
	public String getInstantMessagingAddress() {
		return contact.getInstantMessagingAddress();
	}

	@Override
	public String getIsdnNumber() {
		return contact.getIsdnNumber();
	}

	@Override
	public String getManagerName() {
		return contact.getManagerName();
	}

	@Override
	public String getMiddleName() {
		return contact.getMiddleName();
	}

	@Override
	public String getMobileTelephoneNumber() {
		return contact.getMobileTelephoneNumber();
	}

	@Override
	public String getNickname() {
		return contact.getNickname();
	}

	@Override
	public String getNote() {
		return contact.getNote();
	}

	@Override
	public String getOfficeLocation() {
		return contact.getOfficeLocation();
	}

	@Override
	public String getOtherAddressCity() {
		return contact.getOtherAddressCity();
	}

	@Override
	public String getOtherAddressCountry() {
		return contact.getOtherAddressCountry();
	}

	@Override
	public String getOtherAddressPostOfficeBox() {
		return contact.getOtherAddressPostOfficeBox();
	}

	@Override
	public String getOtherAddressPostalCode() {
		return contact.getOtherAddressPostalCode();
	}

	@Override
	public String getOtherAddressStateOrProvince() {
		return contact.getOtherAddressStateOrProvince();
	}

	@Override
	public String getOtherAddressStreet() {
		return contact.getOtherAddressStreet();
	}

	@Override
	public String getOtherTelephoneNumber() {
		return contact.getOtherTelephoneNumber();
	}

	@Override
	public String getPagerTelephoneNumber() {
		return contact.getPagerTelephoneNumber();
	}

	@Override
	public String getPrimaryFaxNumber() {
		return contact.getPrimaryFaxNumber();
	}

	@Override
	public String getPrimaryTelephoneNumber() {
		return contact.getPrimaryTelephoneNumber();
	}

	@Override
	public String getProfession() {
		return contact.getProfession();
	}

	@Override
	public String getRadioTelephoneNumber() {
		return contact.getRadioTelephoneNumber();
	}

	/**
	 * Separate from the Email2 and Email3 pairs.
	 */
	@Override
	public String getSMTPAddress() {
		return contact.getSMTPAddress();
	}

	@Override
	public String getSpouseName() {
		return contact.getSpouseName();
	}

	@Override
	public String getSurname() {
		return contact.getSurname();
	}

	@Override
	public String getTelexNumber() {
		return contact.getTelexNumber();
	}

	@Override
	public String getTitle() {
		return contact.getTitle();
	}

	@Override
	public String getTtytddPhoneNumber() {
		return contact.getTtytddPhoneNumber();
	}

	/**
	 * Forwarded as given; any fallback to given name or surname is up to the caller.
	 */
	@Override
	public String getDisplayName() {
		return contact.getDisplayName();
	}

	/**
	 * The cast keeps only the low 32 bits when the node id is wider than int. For example,
	 * 4294967301 (2^32 + 5) becomes 5, so two such ids could collide.
	 */
	@Override
	public int getId() {
		return (int) contact.getDescriptorNodeId();
	}

	/**
	 * Always false, so callers treating Contact as a tree never descend into this entry.
	 */
	@Override
	public boolean isFolder() {
		return false;
	}

	/**
	 * Returns null rather than an empty array, consistent with isFolder being false.
	 */
	@Override
	public int[] getFolderEntries() {
		return null;
	}

}
