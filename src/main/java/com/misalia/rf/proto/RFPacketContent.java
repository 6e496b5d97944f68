package com.misalia.rf.proto;

import java.util.Arrays;

/**
 * One request or reply body: ADDR(2) LEN CMD DATA... CRC, where LEN = number of data bytes + 3.
 */
public class RFPacketContent {

	int[] addr;		// address: 0x00 0x00
	int len; 		// data length: 3 + N
	int cmd;   		// command 
	int respCode;	// resp error code
	int[] data;		// data
	public static final int MODULE_ADDR = 0;
	
	//////////////////
	// constructor  //
	//////////////////
	public RFPacketContent(){
		addr = new int[2];
		addr[0] = MODULE_ADDR;
		addr[1] = 0x00;
		
		// Stays -1 unless parseContentData fills it from a reply.
		respCode = -1;
	}
	public RFPacketContent(int xcmd, int[] xdata){
		this();
		cmd = xcmd;
		data = xdata;
	}
	
	// cal crc
	private int calcCRC( ){
		// Low byte of the sum of both address bytes, LEN, CMD and the data. For example, LEN 4, CMD
		// 0x15 and data 03 give 0x1C.
		int dataSum = 0;
		if ((data != null) && (data.length > 0)){
			for (int d : data){
				dataSum += d;
			}
		}	
		return (addr[0] + addr[1] + len + cmd + dataSum) & 0xFF;
	}
	
	// build content data
	// SLEN: XLEN(1byte)+...+CHKSUM(1byte)
	// SLEN+...+CHKSUM: len()
	// build data:ADDR: 0x00 0x00;LEN=3+N;CMD;DATA0---DATAN;CRC
	public int[] buildContentData(){
	
		// cal len
		int dataLen = (data == null || data.length < 1) ? 0 : data.length;
		// len must be set before calcCRC runs, because it is part of the sum.
		len =  dataLen + 3; //cmd	
	
		// cal data length
		int[] contentData = new int[2 + len];
		Arrays.fill(contentData, 0);
		
		// cal addr
		contentData[0] = addr[0];
		contentData[1] = addr[1];
		// cal len
		contentData[2] = len;
		// cal cmd
		contentData[3] = cmd;
		// cal data
		if (dataLen > 0){
			System.arraycopy(data, 0, contentData, 4, dataLen);
		}
		// cal crc
		contentData[contentData.length - 1] = calcCRC( );

		return contentData;
	}
	
	// parse content data
	public static RFPacketContent parseContentData(int[] contentData){
		
		RFPacketContent packetContent = new RFPacketContent( );
		
		// cal data length
		if ((contentData == null) || ( contentData.length < 6)){
			// Anything shorter than the 6 bytes of a reply with no data is rejected.
			return null;
		}
		
		packetContent.addr = new int[2];
		// cal addr
		packetContent.addr[0] = contentData[0];
		packetContent.addr[1] = contentData[1];
		// cal len
		packetContent.len = contentData[2];

		// cal cmd
		packetContent.cmd = contentData[3];
		// cal response code
		packetContent.respCode = contentData[4];
	
		// In a reply, byte 4 is the response code, so data starts at index 5. The check keeps the
		// copy inside the array.
		int validDataLen = packetContent.len - 3;
		if (validDataLen > contentData.length - 5){
			return null;
		}
		if (validDataLen > 0){
			packetContent.data = new int[validDataLen];
			System.arraycopy(contentData, 5, packetContent.data, 0, validDataLen);
		}
		
		return packetContent;
	}
}
