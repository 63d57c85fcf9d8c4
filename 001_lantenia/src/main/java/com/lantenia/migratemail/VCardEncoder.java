/*
 * Builds the text of one vCard 2.1 record from a Contact. toVCard reads the contact's fields,
 * escapes free-text values with quote, and hands each property name and value to encodeProperty,
 * which passes them to a single VEncoder that either folds the line or switches it to
 * quoted-printable. formatAddress turns each of the three postal address groups into ADR and LABEL
 * properties, using defaultCountry to choose between the domestic and international form. N, FN
 * and the BEGIN, VERSION and END lines are written unconditionally; other properties appear only
 * when their value is non-empty. Each call to toVCard rebuilds the string from scratch.
 */
package com.lantenia.migratemail;

import java.util.Date;

public class VCardEncoder {

	private Contact contact;
    /**
     * Compared case-insensitively with each address's country; a match writes the address as
     * domestic and leaves the country out of ADR.
     */
    private String defaultCountry;
    /**
     * Shared by every property of this card. Its encoding flag is reset at the start of each
     * encodeProperty call, so one instance serves the properties one after another.
     */
    private VEncoder encoder;


    public VCardEncoder( Contact contact, String defaultCountry ) {

		this.contact = contact;
        this.defaultCountry = defaultCountry;
        encoder = new VEncoder();

	}

	public String toVCard() {

		// vCard lines end in CR LF, and every property string from the encoder already carries its
		// own terminator.
		final String crlf = "\r\n";

		String vcard = "BEGIN:VCARD" + crlf + "VERSION:2.1" + crlf;

		String surname = contact.getSurname();
		String givenName = contact.getGivenName();
		String middleName = contact.getMiddleName();
		String displayNamePrefix = contact.getDisplayNamePrefix();
		String generation = contact.getGeneration();

		// Components go family;given;middle;prefix;suffix, and trailing empty ones are dropped.
		// Example: surname Smith, given Ann and generation Jr with the rest empty gives
		// Smith;Ann;;;Jr, while Smith and Ann alone give Smith;Ann.
		String nv = quote( surname ) + ";" + quote( givenName );
		if( middleName.length() > 0 || displayNamePrefix.length() > 0 ||
		    generation.length() > 0 ) {
			nv += ";";
			if( middleName.length() > 0 ) {
				nv += quote( middleName );
			}

			if( displayNamePrefix.length() > 0 || generation.length() > 0 ) {
				nv += ";";
				if( displayNamePrefix.length() > 0 ) {
					nv += quote( displayNamePrefix );
				}

				if( generation.length() > 0 ) {
					// The generation always brings its own separator, so it lands in the suffix
					// slot even when the prefix is empty.
					nv += ";" + quote( generation );
				}
			}
		}

		vcard += encodeProperty( "N", nv );

		// FN puts the surname first, then a comma and the remaining parts joined by single spaces
		// in the order prefix, given, middle, generation. Example: Smith, Ann and Jr give "Smith,
		// Ann Jr"; with no surname the result is "Ann Jr". These parts are not escaped, and FN is
		// written even when empty.
		String fn="";
		String fnWithoutSurname="";

		if( surname.length() > 0 ) {
			fn += surname;
		}

		if( displayNamePrefix.length() > 0 ) {
			fnWithoutSurname += displayNamePrefix;
		}

		if( givenName.length() > 0 ) {
			if( fnWithoutSurname.length() == 0 ) {
				fnWithoutSurname += givenName;
			} else {
				fnWithoutSurname += " " + givenName;
			}
		}

		if( middleName.length() > 0 ) {
			if( fnWithoutSurname.length() == 0 ) {
				fnWithoutSurname += middleName;
			} else {
				fnWithoutSurname += " " + middleName;
			}
		}

		if( generation.length() > 0 ) {
			if( fnWithoutSurname.length() == 0 ) {
				fnWithoutSurname += generation;
			} else {
				fnWithoutSurname += " " + generation;
			}
		}

		if( fnWithoutSurname.length() > 0 ) {
			if( fn.length() == 0 ) {
				fn = fnWithoutSurname;
			} else {
				fn += ", " + fnWithoutSurname;
			}
		}

		vcard += encodeProperty( "FN", fn );

		// Company and department are escaped before they are joined, so the joining semicolon
		// stays a component separator. A department without a company still yields ORG, as in
		// ;Sales.
		String org = quote( contact.getCompanyName() );
		String department = quote( contact.getDepartmentName() );
		if( department.length() > 0 ) {
			org += ";" + department;
		}

		if( org.length() > 0 ) {
			vcard += encodeProperty( "ORG", org );
		}

		String title = quote( contact.getTitle() );
		if( title.length() > 0 ) {
			vcard += encodeProperty( "TITLE", title );
		}   

		String nickname = quote( contact.getNickname() );
		if( nickname.length() > 0 ) {
			vcard += encodeProperty( "NICKNAME", nickname );
		}

		String note = quote( contact.getNote() );
		if( note.length() > 0 ) {
			vcard += encodeProperty( "NOTE", note );
		}

		String html = quote( contact.getHtml() );
		if( html.length() > 0 ) {
			vcard += encodeProperty( "URL;WORK", html );
		}

		// Address parts are escaped here, before formatAddress, so the LABEL built from them
		// carries the escaped text as well. The business address uses the office location as its
		// extended-address component; the home and other addresses pass an empty one.
		String businessPoBox = quote( contact.getBusinessPoBox() );
		String officeLocation = quote( contact.getOfficeLocation() );
		String businessStreet = quote( contact.getBusinessAddressStreet() );
		String businessCity = quote( contact.getBusinessAddressCity() );
		String businessState = quote( contact.getBusinessAddressStateOrProvince() );
		String businessPostalCode = quote( contact.getBusinessPostalCode() );
		String businessCountry = quote( contact.getBusinessAddressCountry() );

		vcard += formatAddress( "WORK", businessPoBox, officeLocation,
					businessStreet, businessCity, businessState,
					businessPostalCode, businessCountry );

		String homeAddressPoBox = quote( contact.getHomeAddressPostOfficeBox() );
		String homeStreet = quote( contact.getHomeAddressStreet() );
		String homeCity = quote( contact.getHomeAddressCity() );
		String homeState = quote( contact.getHomeAddressStateOrProvince() );
		String homePostalCode = quote( contact.getHomeAddressPostalCode() );
		String homeCountry = quote( contact.getHomeAddressCountry() );

		vcard += formatAddress( "HOME", homeAddressPoBox, "",
					homeStreet, homeCity, homeState, homePostalCode,
					homeCountry );

		String otherPoBox = quote( contact.getOtherAddressPostOfficeBox() );
		String otherStreet = quote( contact.getOtherAddressStreet() );
		String otherCity = quote( contact.getOtherAddressCity() );
		String otherState = quote( contact.getOtherAddressStateOrProvince() );
		String otherPostalCode = quote( contact.getOtherAddressPostalCode() );
		String otherCountry = quote( contact.getOtherAddressCountry() );

		// The third address group is typed POSTAL rather than WORK or HOME.
		vcard += formatAddress( "POSTAL", otherPoBox, "",
					otherStreet, otherCity, otherState, otherPostalCode,
					otherCountry );

		// Telephone numbers go to the encoder without escaping. Several sources share one type
		// string, for example both business numbers become TEL;WORK;VOICE, so a card can repeat a
		// property.
		String businessPhone = contact.getBusinessTelephoneNumber();
		if( businessPhone.length() > 0 ) {
			vcard += encodeProperty( "TEL;WORK;VOICE", businessPhone );
		}

		String business2Phone = contact.getBusiness2TelephoneNumber();
		if( business2Phone.length() > 0 ) {
			vcard += encodeProperty( "TEL;WORK;VOICE", business2Phone );
		}

		String homePhone = contact.getHomeTelephoneNumber();
		if( homePhone.length() > 0 ) {
			vcard += encodeProperty( "TEL;HOME;VOICE", homePhone );
		}

		String mobilePhone = contact.getMobileTelephoneNumber();
		if( mobilePhone.length() > 0 ) {
			vcard += encodeProperty( "TEL;CELL;VOICE", mobilePhone );
		}

		String carPhone = contact.getCarTelephoneNumber();
		if( carPhone.length() > 0 ) {
			vcard += encodeProperty( "TEL;CAR;VOICE", carPhone );
		}

		String otherPhone = contact.getOtherTelephoneNumber();
		if( otherPhone.length() > 0 ) {
			vcard += encodeProperty( "TEL;VOICE", otherPhone );
		}

		String pagerTelephoneNumber = contact.getPagerTelephoneNumber();
		if( pagerTelephoneNumber.length() > 0 ) {
			vcard += encodeProperty( "TEL;PAGER;VOICE", pagerTelephoneNumber );
		}

		String businessFax = contact.getBusinessFaxNumber();
		if( businessFax.length() > 0 ) {
			vcard += encodeProperty( "TEL;WORK;FAX", businessFax );
		}

		String homeFax = contact.getHomeFaxNumber();
		if( homeFax.length() > 0 ) {
			vcard += encodeProperty( "TEL;HOME;FAX", homeFax );
		}

		String primaryFaxNumber = contact.getPrimaryFaxNumber();
		if( primaryFaxNumber.length() > 0 ) {
			vcard += encodeProperty( "TEL;FAX", primaryFaxNumber );
		}

		String home2TelephoneNumber = contact.getHome2TelephoneNumber();
		if( home2TelephoneNumber.length() > 0 ) {
			vcard += encodeProperty( "TEL;HOME", home2TelephoneNumber );
		}

		String isdnNumber = contact.getIsdnNumber();
		if( isdnNumber.length() > 0 ) {
			vcard += encodeProperty( "TEL;ISDN", isdnNumber );
		}

		String primaryTelephoneNumber = contact.getPrimaryTelephoneNumber();
		if( primaryTelephoneNumber.length() > 0 ) {
			vcard += encodeProperty( "TEL;PREF", primaryTelephoneNumber );
		}

		String assistantTelephoneNumber = contact.getAssistantTelephoneNumber();
		if( assistantTelephoneNumber.length() > 0 ) {
			// Numbers with no standard vCard type are written under X-MS- property names.
			vcard += encodeProperty( "X-MS-TEL;VOICE;ASSISTANT", assistantTelephoneNumber );
		}

		String companyMainPhoneNumber = contact.getCompanyMainPhoneNumber();
		if( companyMainPhoneNumber.length() > 0 ) {
			vcard += encodeProperty( "X-MS-TEL;VOICE;COMPANY", companyMainPhoneNumber );
		}

		String callbackTelephoneNumber = contact.getCallbackTelephoneNumber();
		if( callbackTelephoneNumber.length() > 0 ) {
			vcard += encodeProperty( "X-MS-TEL;VOICE;CALLBACK", callbackTelephoneNumber );
		}

		String radioTelephoneNumber = contact.getRadioTelephoneNumber();
		if( radioTelephoneNumber.length() > 0 ) {
			vcard += encodeProperty( "X-MS-TEL;VOICE;RADIO", radioTelephoneNumber );
		}

		String ttytddPhoneNumber = contact.getTtytddPhoneNumber();
		if( ttytddPhoneNumber.length() > 0 ) {
			vcard += encodeProperty( "X-MS-TEL;TTYTDD", ttytddPhoneNumber );
		}

		String profession = contact.getProfession();
		if( profession.length() > 0 ) {
			vcard += encodeProperty( "ROLE", profession );
		}

		// Only the calendar day in UTC is kept; a contact without a birthday yields an empty
		// string and no BDAY.
		String birthday = formatUTCDate( contact.getBirthday() );
		if( birthday.length() > 0 ) {
			vcard += encodeProperty( "BDAY", birthday );
		}

		String smtpAddress = contact.getSMTPAddress();
		if( smtpAddress.length() > 0 ) {
			vcard += encodeProperty( "EMAIL;PREF;INTERNET", smtpAddress );
		}

		String email2EmailAddress = contact.getEmail2EmailAddress();
		String email2AddressType = contact.getEmail2AddressType();
		// The second and third addresses are written only when their address type is exactly SMTP;
		// an address of any other type is dropped.
		if( email2EmailAddress.length() > 0 ) {
			if( email2AddressType.equals( "SMTP" ) ) {
				vcard += encodeProperty( "EMAIL;INTERNET", email2EmailAddress );
			}
		}

		String email3EmailAddress = contact.getEmail3EmailAddress();
		String email3AddressType = contact.getEmail3AddressType();
		if( email3EmailAddress.length() > 0 ) {
			if( email3AddressType.equals( "SMTP" ) ) {
				vcard += encodeProperty( "EMAIL;INTERNET", email3EmailAddress );
			}
		}

		// The telex number is emitted as an EMAIL property with the TLX type.
		String telexNumber = contact.getTelexNumber();
		if( telexNumber.length() > 0 ) {
			vcard += encodeProperty( "EMAIL;TLX", telexNumber );
		}

		String anniversary = formatUTCDate( contact.getAnniversary() );
		if( anniversary.length() > 0 ) {
			vcard += encodeProperty( "X-MS-ANNIVERSARY", anniversary );
		}

		String instantMessagingAddress = contact.getInstantMessagingAddress();
		if( instantMessagingAddress.length() > 0 ) {
			vcard += encodeProperty( "X-MS-IMADDRESS", instantMessagingAddress );
		}

		String managerName = contact.getManagerName();
		if( managerName.length() > 0 ) {
			vcard += encodeProperty( "X-MS-MANAGER", managerName );
		}

		String assistantName = contact.getAssistant();
		if( assistantName.length() > 0 ) {
			vcard += encodeProperty( "X-MS-ASSISTANT", assistantName );
		}

		String spouseName = contact.getSpouseName();
		if( spouseName.length() > 0 ) {
			vcard += encodeProperty( "X-MS-SPOUSE", spouseName );
		}

		String freeBusyLocation = contact.getFreeBusyLocation();
		if( freeBusyLocation.length() > 0 ) {
			vcard += encodeProperty( "FBURL", freeBusyLocation );
		}

		vcard += "END:VCARD" + crlf;

		return vcard;
	}

	/**
	 * Returns an empty string when all seven parts are empty. Otherwise it emits ADR with the
	 * parts in vCard order, plus a LABEL built from street, city, state and postal code. Example:
	 * street 1 Main St, city Springfield, state IL and code 62701 give a label of the street, CR
	 * LF, then "Springfield, IL 62701".
	 */
	private String formatAddress( String type,
				      String poBox, String extendedAddress,
				      String street, String city,
				      String state, String postalCode,
				      String country )
	{
		if( poBox.length() == 0 &&
		    extendedAddress.length() == 0 &&
		    street.length() == 0 &&
		    city.length() == 0 &&
		    state.length() == 0 &&
		    postalCode.length() == 0 &&
		    country.length() == 0 ) {
			return "";
		}

		boolean includeCountryInAdr = false;
		String adrField = "ADR;DOM;";
		// Example: when defaultCountry is empty, any address with a non-empty country becomes INTL
		// and gets the country as a seventh component, while an empty country matches and stays
		// DOM.
		if( country.compareToIgnoreCase( defaultCountry ) != 0 ) {
			includeCountryInAdr = true;
			adrField = "ADR;INTL;";
		}

		String field = adrField + type;
		String value = poBox + ";" + extendedAddress + ";" +
			street + ";" + city + ";" + state + ";" + postalCode;

		if( includeCountryInAdr ) {
			value += ";" + country;
		}

		String vcard = encodeProperty( field, value );

		// The label leaves out the PO box, extended address and country. The comma is added only
		// after a non-empty city.
		String label = street;
		if( city.length() > 0 || state.length() > 0 ||
		    postalCode.length() > 0 ) {
			if( street.length() > 0 ) {
				// This CR LF makes VEncoder hex-escape the label's line break, so any label
				// spanning two lines is written as quoted-printable.
				label += "\r\n";
			}

			label += city;
			if( state.length() > 0 || postalCode.length() > 0 ) {
				if( city.length() > 0 ) {
					label += ",";
				}

				if( state.length() > 0 ) {
					label += " " + state;
				}

				if( postalCode.length() > 0 ) {
					label += " " + postalCode;
				}
			}
		}

		if( label.length() > 0 ) {
			vcard += encodeProperty( "LABEL;" + type, label );
		}

		return vcard;
	}

	/**
	 * VEncoder chooses per value between plain folding and quoted-printable.
	 */
	private String encodeProperty( String nvName, String nvValue )
	{
		return encoder.encodeProperty( nvName, nvValue );
	}

    private String formatUTCDate( Date date )
    {
        return VEncoder.formatUTCDate( date );
    }

    private String quote( String str )
    {
        return VEncoder.quote( str );
    }

}
