/*
 * Formats bytes as lowercase hex for tracing. formatBytes returns three characters per byte, such
 * as "ab " for 0xAB. dumpBytes prints 80-character lines to a PrintStream, System.out by default;
 * each line has an 8-digit hex offset, up to 16 hex pairs and a bracketed column of characters.
 * With persistent offsets on, each dump continues numbering from where the previous one ended.
 */
package com.ibm.adapters.protocol.util;

import java.io.PrintStream;

public class HexDumper {

	private PrintStream os;
	private boolean keepOffset = false;
	private int currentOffset = 0;
	/**
	 * Masking with 0x0F after the shift keeps negative bytes in range; for example, byte -1 gives
	 * index 15 for both digits.
	 */
	public static final char hexcodes[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	private static final int BYTES_PER_LINE = 16;
	private static final int LINE_LENGTH = BYTES_PER_LINE*5;

	public HexDumper() {
		os=System.out;
	}
	public HexDumper(PrintStream o) {
		os=o;
	}

	public static char[] formatBytes(byte[] bytes) {
		return formatBytes(bytes,0,bytes.length);
	}
	
	public static char[] formatBytes(byte[] bytes, int start, int length) {
		char[] chars=new char[3*length];
		int k=0;
		for (int j=start;j<start+length;j++) {
			chars[k++]=hexcodes[(bytes[j]>>4)&0x0F];
			chars[k++]=hexcodes[(bytes[j])&0x0F];
			chars[k++]=' ';
		}
		return chars;
	}

	public void dumpBytes(byte[] bytes) {
		dumpBytes(bytes,0,bytes.length);
	}
	
	public void dumpBytes(byte[] bytes, int start, int length) {
		int i,k;
		char[] line=new char[LINE_LENGTH];
		int line_size=BYTES_PER_LINE;
		// Each pass prints up to 16 bytes. For 20 bytes the second line has line_size 4 and offset
		// 00000010, and the unused hex and character slots are blanks.
		for (k=start;k<length;k+=line_size) {
			if (length-k<BYTES_PER_LINE) {
				line_size=length-k;
			} else {
				line_size=BYTES_PER_LINE;
			}
			//fill the first 8 characters with the offset.  Pad with 0's.
			String offset=Integer.toHexString(k+((keepOffset)?currentOffset:0));
			for (i=0;i<8-offset.length();i++) {
				line[i]='0';
			}
			for (i=0;i<offset.length();i++) {
				line[8-offset.length()+i]=offset.charAt(i);
			}
			//two spaces after the offset
			line[8]=' ';
			line[9]=' ';
			i=10;
			for (int j=k;j<k+line_size;j++) {
				line[i++]=hexcodes[(bytes[j]>>4)&0x0F];
				line[i++]=hexcodes[(bytes[j])&0x0F];
				line[i++]=' ';
			}
			//pad the hex area up to the character column
			for (int z=i;z<60;z++) {
				line[z]=' ';
			}
			line[60]='[';
			line[61]=' ';
			i=62;
			for (int j=0;j<BYTES_PER_LINE;j++,i++) {
				if (j<line_size) {
					// Only printable ASCII from 32 to 126 is shown as itself; any other value,
					// including every negative byte, prints as a dot.
					if (bytes[k+j]>=32&&bytes[k+j]<=126) {
						line[i]=(char)bytes[k+j];
					} else {
						line[i]='.';
					}
				} else {
					line[i]=' ';
				}
			}
			line[78]=' ';
			line[79]=']';
			os.println(line);
		}
		// Advances the running offset so the next dump continues the numbering; after dumping 20
		// bytes from offset 0, the next dump starts at hex 14.
		if (keepOffset) currentOffset+=length;
	}


	public void usePersistentOffset(boolean yes) {
		keepOffset=yes;
	}

	public void setCurrentOffset(int offset) {
		currentOffset=offset;
	}

	public int getCurrentOffset() {
		return currentOffset;
	}
}
