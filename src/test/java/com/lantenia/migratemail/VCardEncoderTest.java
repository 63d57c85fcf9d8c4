/*
 * Stubs a contact's name parts, job, note, two addresses, a phone, three e-mail addresses and an
 * anniversary, wraps it and compares the encoder's full vCard text line by line.
 */
package com.lantenia.migratemail;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.pff.PSTContact;

import java.util.Date;

import org.junit.Test;
import org.mockito.internal.stubbing.defaultanswers.ReturnsMoreEmptyValues;

/** An Outlook contact (java-libpst's PSTContact, mocked) through PSTContactWrapper to vCard 2.1. */
public class VCardEncoderTest {

    @Test
    public void pstContactBecomesVCard() {
        // With ReturnsMoreEmptyValues, every getter that is not stubbed returns an empty value
        // such as "" or an empty array rather than null. Because of that, only the stubbed fields
        // show up in the card.
        PSTContact c = mock(PSTContact.class, withSettings().defaultAnswer(new ReturnsMoreEmptyValues()));
        when(c.getSurname()).thenReturn("Doe");
        // The ë turns N and FN into quoted-printable UTF-8, where its two bytes appear as =C3=AB;
        // the plain "Sales" keeps ORG unencoded.
        when(c.getGivenName()).thenReturn("Zoë");
        when(c.getMiddleName()).thenReturn("Q");
        when(c.getDisplayNamePrefix()).thenReturn("Dr");
        when(c.getGeneration()).thenReturn("Jr");
        when(c.getDepartmentName()).thenReturn("Sales");
        // The trailing space alone makes TITLE quoted-printable and is written as =20.
        when(c.getTitle()).thenReturn("Boss ");
        // The CRLF inside the note becomes =0D=0A followed by a soft line break, "=" plus CRLF, as
        // the expected NOTE line shows.
        when(c.getNote()).thenReturn("line 1\r\nline 2");
        when(c.getBusinessAddressStreet()).thenReturn("1 Main St");
        when(c.getBusinessAddressStateOrProvince()).thenReturn("IL");
        // "usa" is taken as the encoder's home country "USA" despite the case, so the work address
        // is ADR;DOM with no country. The home address in France is ADR;INTL and keeps its
        // country.
        when(c.getBusinessAddressCountry()).thenReturn("usa");
        when(c.getHomeAddressCity()).thenReturn("Lyon");
        when(c.getHomeAddressCountry()).thenReturn("France");
        when(c.getMobileTelephoneNumber()).thenReturn("+1 555 0199");
        when(c.getSMTPAddress()).thenReturn("zoe@example.com");
        // The EX-type second address is left out of the card. The first SMTP address gets PREF and
        // the third is written plainly.
        when(c.getEmail2EmailAddress()).thenReturn("/o=Org/cn=zoe");
        when(c.getEmail2AddressType()).thenReturn("EX");
        when(c.getEmail3EmailAddress()).thenReturn("zoe@home.example");
        when(c.getEmail3AddressType()).thenReturn("SMTP");
        // The anniversary is written as a bare date, yyyyMMdd, under X-MS-ANNIVERSARY.
        when(c.getAnniversary()).thenReturn(new Date(1000000000000L));

        assertEquals("BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:Doe;Zo=C3=AB;Q;Dr;Jr\r\n"
                + "FN;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:Doe, Dr Zo=C3=AB Q Jr\r\n"
                + "ORG:;Sales\r\n"
                + "TITLE;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:Boss=20\r\n"
                + "NOTE;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:line 1=0D=0A=\r\nline 2\r\n"
                + "ADR;DOM;WORK:;;1 Main St;;IL;\r\n"
                + "LABEL;WORK;CHARSET=utf-8;ENCODING=QUOTED-PRINTABLE:1 Main St=0D=0A=\r\n IL\r\n"
                + "ADR;INTL;HOME:;;;Lyon;;;France\r\nLABEL;HOME:Lyon\r\n"
                + "TEL;CELL;VOICE:+1 555 0199\r\n"
                + "EMAIL;PREF;INTERNET:zoe@example.com\r\nEMAIL;INTERNET:zoe@home.example\r\n"
                + "X-MS-ANNIVERSARY:20010909\r\n"
                + "END:VCARD\r\n", new VCardEncoder(new PSTContactWrapper(c), "USA").toVCard());
    }
}
