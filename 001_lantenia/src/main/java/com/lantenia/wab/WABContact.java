package com.lantenia.wab;

import com.lantenia.migratemail.Contact;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WABContact implements Contact {
	public static boolean bNoisy = true;
	private int contactId, propertyCount;
	private int[] propertyIds;
	private HashMap<Integer,String> strings = new HashMap<Integer,String>();
	private HashMap<Integer,Date> dates = new HashMap<Integer,Date>();
	private HashMap<Integer,Integer> ints = new HashMap<Integer,Integer>();
	private HashMap<Integer,BinaryData> binaryData = new HashMap<Integer,BinaryData>();
	
	public WABContact(int id, long recordOffset, WABFile wabFile) throws IOException {
		long offset = 0;
		this.contactId = id;
		int recordId = wabFile.getInt32(recordOffset+8);
		propertyCount = wabFile.getInt32(recordOffset+12);
		int dataLength = wabFile.getInt32(recordOffset+28);
		if (bNoisy) {
			System.out.printf("id %d, offset 0x%08X, record id %d, property count %d, data length %d\n", id, recordOffset,recordId, propertyCount, dataLength);
		}
		if (propertyCount == 0) return;
		
		wabFile.checkRange(recordOffset + 32, (long) propertyCount * 4);
		propertyIds = new int[propertyCount];
		offset = recordOffset + 32;
		for (int i = 0; i < propertyCount; i++) {
			propertyIds[i] = wabFile.getInt32(offset);
			offset+=4;
		}
		if (dataLength == 0) return;
		offset = recordOffset+32+(propertyCount*4);
		for (int i = 0; i < propertyCount; i++) {
			int propertyId = wabFile.getInt32(offset);
			offset+=4;
			if (propertyId != propertyIds[i]) {
				break;
			}
			int dataType = propertyId&0xffff;
			int dataId =(propertyId>>16)&0xffff;
			int bytes;
			switch (dataType) {
			case 0x1e: // string
			case 0x1f: // wide string
				bytes = wabFile.getInt32(offset);
				offset += 4;
				String s;
				if (dataType == 0x1e) {
					s = wabFile.getString(offset, bytes);
				}
				else {
					s=wabFile.getUnicodeString(offset, bytes);
				}
				strings.put(dataId, s);
				offset+= bytes;
				if (bNoisy) System.out.printf("String id 0x%04X, %s\n", (propertyIds[i]>>16)&0xffff, s);
				break;

			case 2: // int16?
				bytes = wabFile.getInt32(offset);
				offset+=4;
				if (bytes == 2) {
					short n = wabFile.getInt16(offset);
					ints.put(dataId,  (int) n);
					if (bNoisy) System.out.printf("Int16 id 0x%04X, 0x%04X\n", dataId, (int) n);
				}
				else {
					System.out.printf("Invalid Int16 property: id 0x%04X, length %d\n", dataId, bytes);
				}
				offset+= bytes;
				break;

			case 3: // int32
				bytes = wabFile.getInt32(offset);
				offset+=4;
				if (bytes == 4) {
					int n = wabFile.getInt32(offset);
					ints.put(dataId,  n);
					if (bNoisy) System.out.printf("Int32 id 0x%04X, 0x%08X\n", dataId,n);
				}
				else {
					System.out.printf("Invalid Int32 property: id 0x%04X, length %d\n", dataId, bytes);
				}
				offset+= bytes;
				break;

			case 0x40: //  date/time as a Win32 FILETIME
				bytes = wabFile.getInt32(offset);
				offset+=4;
				if (bytes == 8) {
					int n1 = wabFile.getInt32(offset);
					offset += 4;
					int n2 = wabFile.getInt32(offset);
					offset += 4;
					long n = ((long)n2)&0xffffffffL;
					n <<= 32;
					n |= ((long)n1)&0xffffffffL;
					n = n/10000-11644473600000L;
					Date d = new Date(n);
					dates.put(dataId, d);
					if (bNoisy) {
						SimpleDateFormat sd = new SimpleDateFormat();
						sd.applyPattern("yyyyMMdd HH:mm");
						String sDate = sd.format(d);
						System.out.printf("Date id 0x%04X, %s\n", dataId, sDate);
					}
				}
				else {
					System.out.printf("Invalid date property: id 0x%04X, length %d\n", dataId, bytes);
					offset += bytes;
				}
				break;

			case 0x101e: // multiple strings
			case 0x101f: // multiple wide strings
				s = "";
				int count = wabFile.getInt32(offset);
				offset += 4;
				bytes = wabFile.getInt32(offset);
				offset += 4;
				if (bNoisy) {
					System.out.printf("Multiple string id 0x%04X, count %d, length %d\n", dataId, count, bytes);
				}
				wabFile.checkRange(offset, (long) count * 4);
				for (int i2 = 0; i2< count; i2++) {
					int bytes2 = wabFile.getInt32(offset);
					offset += 4;
					String t;
					if (dataType == 0x101e) {
						t = wabFile.getString(offset,  bytes2);
					}
					else {
						t = wabFile.getUnicodeString(offset, bytes2);
					}
					if (bNoisy) {
						System.out.printf("\tString[%d] = %s\n", i2, t);
					}
					t += '\u0000';
					s += t;
					offset += bytes2;
				}
				strings.put(dataId, s);
				break;
				
			case 0x1003: // multiple integers
				bytes = wabFile.getInt32(offset);
				offset+=4;
				System.out.printf("Multiple integers length %d\n", bytes);
				bytes = wabFile.getInt32(offset);
				offset +=4;
				offset += bytes;
				break;

			case 0x102: // binary
				bytes = wabFile.getInt32(offset);
				offset+=4;
				byte[] data = null;
				if (bytes != 0) {
					wabFile.checkRange(offset, bytes);
					data = new byte[bytes];
					wabFile.getData(data,offset);
					offset += bytes;
				}
				BinaryData bdata = new BinaryData();
				bdata.setData(data);
				binaryData.put(dataId, bdata);
				if (bNoisy) {
					System.out.printf("Binary property id 0x%04X, length %d:\n", dataId, bytes);
					if (bytes != 0) {
						printBinaryData(data);				
					}
				}
				break;
			case 0x1102: // multiple binaries
				count = wabFile.getInt32(offset);
				offset +=4;
				bytes = wabFile.getInt32(offset);
				offset += 4;
				
				if (bNoisy) {
					System.out.printf("Multiple binary property id 0x%04X, count %d, length %d\n", dataId, count, bytes);
				}
				
				wabFile.checkRange(offset, (long) count * 4);
				BinaryData d = new BinaryData(count);
				long dataOffset = offset;
				
				for (int i2 = 0; i2 < count; i2++) {
					int bytes2 = wabFile.getInt32(dataOffset);
					dataOffset += 4;
					data = null;
					if (bytes2 != 0) {
						wabFile.checkRange(dataOffset, bytes2);
						data = new byte[bytes2];
						wabFile.getData(data, dataOffset);
						dataOffset += bytes2;
					}
					d.setData(data, i2);
					if (bNoisy) {
						System.out.printf("[%d], length %d:\n", i2,  bytes2);
						if (bytes2 != 0) {
							printBinaryData(data);				
						}
					}
				}
				binaryData.put(dataId, d);
				// the next property follows the declared total length
				offset += bytes;
				break;
			default:
				System.out.printf("Unhandled property id 0x%04X, type: 0x%04X\n",  dataId, dataType);
				bytes = wabFile.getInt32(offset);
				offset+=4;
				offset += bytes;
				break;
			}
		}
	}

	private void printBinaryData(byte[] data) {
		System.out.print('\t');
		
		for (int i = 0; i < data.length; i++) {
			System.out.printf("%02X ", data[i]);
			if (i == data.length - 1) continue;
			if (i % 16 == 15) {
				System.out.print("\n\t");
			}
		}
		System.out.println();
	}
	
	private String getString(int id) {
		String str = strings.get(id);
		if (str == null) {
			str = "";
		}
		return str;
	}

	private String getSubString(int id, int skip) {
		String str = strings.get(id);
		if (str == null) {
			return "";
		}
		while (skip > 0) {
			int pos = str.indexOf('\0');
			if (pos == -1) {
				return "";
			}
			str = str.substring(pos+1);
			skip--;
		}
		int pos  = str.indexOf('\0');
		if (pos != -1) {
			str = str.substring(0, pos);
		}
		return str;
	}

	private Date getDate(int id) {
		return dates.get(id);
	}


	public String getGivenName() {
		return getString(0x3a06);
	}

	public String getMiddleName() {
		return getString(0x3a44);
	}

	public String getSurname() {
		return getString(0x3a11);
	}

	public String getGeneration() {
		return getString(0x3a05);
	}

	public String getNickname() {
		return getString(0x3A4F);
	}

	public String getCompanyName() {
		return getString(0x3A16);
	}

	public String getDepartmentName() {
		return getString(0x3a18);
	}

	public String getOfficeLocation() {
		return getString(0x3a19);
	}

	public String getTitle() {
		return getString(0x3A17);
	}

	public String getNote() {
		return getString(0x3004);
	}

	public String getHtml() {
		return getString(0x3A51);
	}

	public String getProfession() {
		return getString(0x3a46);
	}

	public Date getAnniversary() {
		return getDate(0x3a41);
	}

	public String getAssistant() {
		return getString(0x3A30);
	}

	public String getAssistantTelephoneNumber() {
		return getString(0x3a2e);
	}

	public Date getBirthday() {
		return getDate(0x3a42);
	}

	public String getBusinessAddressCity() {
		return getString(0x3a27);
	}

	public String getBusinessAddressCountry() {
		return getString(0x3a26);
	}

	public String getBusinessAddressStateOrProvince() {
		return getString(0x3a28);
	}

	public String getBusinessAddressStreet() {
		return getString(0x3a29);
	}

	public String getBusinessPoBox() {
		return getString(0x3a2b);
	}

	public String getBusinessPostalCode() {
		return getString(0x3a2a);
	}

	public String getBusinessTelephoneNumber() {
		return getString(0x3a08);
	}
	
	public String getBusinessFaxNumber() {
		return getString(0x3a24);
	}

	public String getBusiness2TelephoneNumber() {
		return getString(0x3a1b);
	}

	public String getCallbackTelephoneNumber() {
		return getString(0x3a02);
	}

	public String getCarTelephoneNumber() {
		return getString(0x3a1e);
	}

	public String getCompanyMainPhoneNumber() {
		return getString(0x3A57);
	}

	public String getDisplayNamePrefix() {
		return getString(0x3a45);
	}

	public String getEmail2EmailAddress() {
		return getSubString(0x3A56, 1);
	}

	public String getEmail2AddressType() {
		return getSubString(0x3A54, 1);
	}

	public String getEmail3EmailAddress() {
		return getSubString(0x3A56, 2);
	}

	public String getEmail3AddressType() {
		return getSubString(0x3A54, 2);
	}

	public String getFreeBusyLocation() {
		return "";
	}

	public String getHome2TelephoneNumber() {
		return getString(0x3a2f );
	}

	public String getHomeAddressCity() {
		return getString(0x3a59);
	}

	public String getHomeAddressCountry() {
		return getString(0x3a5a);
	}

	public String getHomeAddressPostOfficeBox() {
		return getString(0x3A5e);
	}

	public String getHomeAddressPostalCode() {
		return getString(0x3a5b);
	}

	public String getHomeAddressStateOrProvince() {
		return getString(0x3a5c);
	}

	public String getHomeAddressStreet() {
		return getString(0x3a5d);
	}

	public String getHomeFaxNumber() {
		return getString(0x3a25);
	}
	
	public String getHomeTelephoneNumber() {
		return getString(0x3a09);
	}

	public String getInstantMessagingAddress() {
		return "";
	}

	public String getIsdnNumber() {
		return getString(0x3A2d);
	}

	public String getManagerName() {
		return getString(0x3A4e);
	}

	public String getMobileTelephoneNumber() {
		return getString(0x3a1c);
	}

	public String getOtherAddressCity() {
		return getString(0x3a5f);
	}

	public String getOtherAddressCountry() {
		return getString(0x3a60);
	}

	public String getOtherAddressPostOfficeBox() {
		return getString(0x3A64);
	}

	public String getOtherAddressPostalCode() {
		return getString(0x3a61);
	}

	public String getOtherAddressStateOrProvince() {
		return getString(0x3a62);
	}

	public String getOtherAddressStreet() {
		return getString(0x3a63);
	}

	public String getOtherTelephoneNumber() {
		return getString(0x3a1f);
	}

	public String getPagerTelephoneNumber() {
		return getString(0x3a21);
	}

	public String getPrimaryFaxNumber() {
		return getString(0x3a23);
	}

	public String getPrimaryTelephoneNumber() {
		return getString(0x3a1a);
	}


	public String getRadioTelephoneNumber() {
		return getString(0x3A1d);
	}

	public String getSMTPAddress() {
		String s = getString(0x3002);
		if (s.compareTo("SMTP") == 0) {
			s = getString(0x3003);
			if (s.length() > 0) {
				return s;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (getSubString(0x3A54, i).compareTo("SMTP") == 0) {
				return getSubString(0x3a56, i);
			}
		}
		return "";
	}

	public String getSpouseName() {
		return getString(0x3A48);
	}

	public String getTelexNumber() {
		return getString(0x3A2c);
	}


	public String getTtytddPhoneNumber() {
		return getString(0x3A4b);
	}

	@Override
	public String getDisplayName() {
		return getString(0x3001);
	}
	
	@Override
	public int getId() {
		return contactId;
	}

	@Override
	public boolean isFolder() {
		BinaryData d = binaryData.get(0x6600);
		if (d != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public int[] getFolderEntries() {
		BinaryData d = binaryData.get(0x6600);
		if (d != null) {
			int entryCount = 0;
			for (int i = 0; i < d.getLength(); i++) {
				if (d.getData(i) != null) {
					entryCount++;
				}
			}
			if (entryCount !=0) {
				int[] ret = new int[entryCount];
				int arrayIndex = 0;
				for (int i = 0; arrayIndex < entryCount && i < d.getLength(); i++) {
					byte[] b = d.getData(i);;
					if (b != null) {
						ret[arrayIndex] = ((int)b[0])&0xff | (((int)b[1])&0xff)<<8 | ((int)b[2]&0xff)<<16 | ((int)b[3]&0xff)<<24;

						arrayIndex++;
					}
				}
				return ret;
			}
		}
		return null;
	}
	
	class BinaryData{
		int multipleCount = 0;
		byte [][] multipleData = null;
		BinaryData() {
			multipleCount = 1;
			multipleData = new byte[1][];
		}
		BinaryData(int count) {
			multipleCount = count;
			multipleData = new byte[count][];
		}
		int getLength() {
			return multipleCount;
		}
		byte [] getData() {
			return getData(0);
		}
		byte [] getData(int index) {
			if (index >= multipleCount) {
				return null;
			}
			return multipleData[index];
		}
		void setData (byte[] data) {
			setData(data,0);
		}
		void setData(byte [] data, int index) {
			multipleData[index] = data;
		}
	}
	
}
