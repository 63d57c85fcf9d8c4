package com.solvero;

import org.junit.Test;

/**
 * Releasing the session when none was set does nothing, whatever the task guard holds.
 */
public class AppStateTest {

	@Test
	public void releaseWithoutSession() {
		MailReader.setGuard(new int[4]);
		try {
			AppState.releaseSession();
		} finally {
			MailReader.setGuard(null);
		}
	}
}
