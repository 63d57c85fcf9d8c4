package com.solvero.emailchemy.api;

import com.solvero.MailFormat;
import com.solvero.FormatRegistry;

/**
 * A format the converter writes, found by name as Format finds the formats it reads.
 */
public class OutputFormat extends Format {

	protected OutputFormat(MailFormat format) {
		super(format);
	}

	public static OutputFormat forName(String name) {
		boolean k = isLoaded();
		for (MailFormat rule : FormatRegistry.outputFormats) {
			// the alias is only consulted while the flag is not set
			if (name.equals(rule.getName()) || (!k && name.equals(rule.getAlias()))) {
				return new OutputFormat(rule);
			}
		}
		return null;
	}
}
