/*
 * Exposes MimeBodyPart's protected updateHeaders through the public refresh method.
 */
package com.solvero;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class RefreshableMimePart extends MimeBodyPart {

    public void refresh() throws MessagingException {
        updateHeaders();
    }
}
