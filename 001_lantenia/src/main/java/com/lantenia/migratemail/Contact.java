/*
 * Read-only view of one address-book entry: name parts, company details, three postal addresses
 * (business, home and other), many telephone and fax numbers, email addresses, two dates and
 * free-text notes, each exposed by its own getter. Implementations supply the values; the
 * interface holds no state and sets no order of calls. An entry is either one person or a folder
 * that groups other entries by id.
 */
package com.lantenia.migratemail;

import java.util.Date;

public interface Contact {

  /**
   * The name comes in five separate parts here, while getDisplayName further down returns its own
   * single string.
   */
  public abstract String getDisplayNamePrefix();

  public abstract String getGivenName();

  public abstract String getMiddleName();

  public abstract String getSurname();

  public abstract String getGeneration();

  public abstract String getCompanyName();

  public abstract String getDepartmentName();

  public abstract String getTitle();

  public abstract String getNickname();

  public abstract String getNote();

  /**
   * Besides the plain note, the entry can carry a second body as HTML.
   */
  public abstract String getHtml();

  public abstract String getBusinessPoBox();

  public abstract String getOfficeLocation();

  public abstract String getBusinessAddressStreet();

  public abstract String getBusinessAddressCity();

  public abstract String getBusinessAddressStateOrProvince();

  public abstract String getBusinessPostalCode();

  public abstract String getBusinessAddressCountry();

  public abstract String getHomeAddressPostOfficeBox();

  public abstract String getHomeAddressStreet();

  public abstract String getHomeAddressCity();

  public abstract String getHomeAddressStateOrProvince();

  public abstract String getHomeAddressPostalCode();

  public abstract String getHomeAddressCountry();

  public abstract String getOtherAddressPostOfficeBox();

  public abstract String getOtherAddressStreet();

  public abstract String getOtherAddressCity();

  public abstract String getOtherAddressStateOrProvince();

  public abstract String getOtherAddressPostalCode();

  public abstract String getOtherAddressCountry();

  /**
   * There is one getter per telephone slot (business, second business, home, mobile and so on), so
   * an entry may fill any subset of them.
   */
  public abstract String getBusinessTelephoneNumber();

  public abstract String getBusiness2TelephoneNumber();

  public abstract String getHomeTelephoneNumber();

  public abstract String getMobileTelephoneNumber();

  public abstract String getCarTelephoneNumber();

  public abstract String getOtherTelephoneNumber();

  public abstract String getPagerTelephoneNumber();

  public abstract String getBusinessFaxNumber();

  public abstract String getHomeFaxNumber();

  public abstract String getPrimaryFaxNumber();

  public abstract String getHome2TelephoneNumber();

  public abstract String getIsdnNumber();

  public abstract String getPrimaryTelephoneNumber();

  public abstract String getAssistantTelephoneNumber();

  public abstract String getCompanyMainPhoneNumber();

  public abstract String getCallbackTelephoneNumber();

  public abstract String getRadioTelephoneNumber();

  public abstract String getTtytddPhoneNumber();

  public abstract String getProfession();

  public abstract Date getBirthday();

  public abstract Date getAnniversary();

  /**
   * The first email address comes from getSMTPAddress; the second and third each pair an address
   * with a getter for its own address type.
   */
  public abstract String getSMTPAddress();

  public abstract String getEmail2EmailAddress();

  public abstract String getEmail2AddressType();

  public abstract String getEmail3EmailAddress();

  public abstract String getEmail3AddressType();

  public abstract String getTelexNumber();

  public abstract String getInstantMessagingAddress();

  public abstract String getManagerName();

  public abstract String getAssistant();

  public abstract String getSpouseName();

  public abstract String getFreeBusyLocation();

  public abstract String getDisplayName();

  /**
   * Numeric identifier of the entry; folder entries refer to other contacts by this value.
   */
  public abstract int getId();

  /**
   * A folder (distribution list) holds the ids of other contacts instead of one person's data.
   */
  public abstract boolean isFolder();

  /**
   * Meaningful for entries where isFolder returns true; each element is the getId value of a
   * member contact.
   */
  public abstract int[] getFolderEntries();
}
