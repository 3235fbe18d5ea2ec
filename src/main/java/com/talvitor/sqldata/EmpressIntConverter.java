/*
 * Packs and unpacks signed integers of one, two and four bytes in a byte array, big-endian with
 * the most significant byte first, at an index the caller gives; each encoder returns how many
 * bytes it wrote so the caller can advance its index.
 */
package com.talvitor.sqldata;

public final class EmpressIntConverter{
	
	public static int encodeInt4(int sour, byte[] barr, int index){
		
		barr[index]   = (byte)(sour >>> 24);
		barr[index+1] = (byte)(sour >>> 16);
		barr[index+2] = (byte)(sour >>> 8);
		barr[index+3] = (byte)(sour & 0xff);
	
		return 4;
	}
	
	public static int decodeInt4(byte[] barr,int index){
		
		int b1 = barr[index++] & 255;
		int b2 = barr[index++] & 255;
		int b3 = barr[index++] & 255;
		int b4 = barr[index++] & 255;
		
		return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
	}

	public static int encodeInt2(short sour, byte[] barr, int index){

		barr[index]   = (byte)(sour >>> 8);
		barr[index+1] = (byte)(sour & 0xff);

		return 2; 
	}
	
	public static short decodeInt2(byte[] barr,int index){
		
		// The final cast to short brings the sign back: bytes 0xFF, 0xFE build val 65534, which
		// returns as -2.
		int val = 0;

		val    = val | (barr[index] & 255);
		val    = val << 8;
		val    = val | (barr[index+1] & 255);

		// shift in and trim down to 16bit for ret
		return (short)val;
	}
	
	public static int encodeInt1(byte sour, byte[] barr, int index) {
		
		barr[index] = (byte)(sour & 255);
		
		return 1;
	}
	
	public static byte decodeInt1(byte[] barr, int index) {
	
		return barr[index];
	
	}
}
