package com.solvero;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.poi.hmef.CompressedRTF;

/**
 * The RTF body of an Outlook message, stored compressed (MS-OXRTFCP); decompressed by POI.
 */
public class RtfDecompressor {

	/** The decompressed RTF, or the input as it is when it cannot be decompressed. */
	public static byte[] decompress(byte[] compressed) {
		try {
			return new CompressedRTF().decompress(new ByteArrayInputStream(compressed));
		} catch (IOException | RuntimeException e) {
			Log.warn(String.valueOf(e));
			return compressed;
		}
	}
}
