package com.misalia.rf.proto;

import com.misalia.msr.hid.USBOp;
import com.misalia.util.RFUtil;

import java.util.Arrays;

/**
 * RF USB packet
 */

public class RFPacket {
	// 分配一个长缓存
	 public static int[] PACKET = new int[1024];
   
	/**
	 * Framing bytes. A frame starts with CHAR_PREFIX and ends with CHAR_SUFFIX, and any content
	 * byte equal to one of these three is sent with CHAR_INSERT before it.
	 */
	public static final int CHAR_SUFFIX		=      0x03;
	public static final int CHAR_PREFIX		=      0x02;
	public static final int CHAR_INSERT		=      0x10;
	public static final byte REPORT_ID		      =      0x08;
	public static final byte CMD_RF                   =      0x28;

	// specific char count
	public static int getSpecialCharCount(int[] data){

		// Counts the bytes that need escaping. buildConfigData reserves one extra slot for each of
		// them.
		int specialCharCount = 0;
		
		for (int d: data){
			if ((d == CHAR_SUFFIX) || 
				(d == CHAR_PREFIX) || 
				(d == CHAR_INSERT)){
				
				specialCharCount++;
			}
		}
		return specialCharCount;	
	}


	
	// build and sndRcv data package
	public static int[] buildConfigDataAndSndRcv(RFPacketContent packetContent){
		
		// Sends one request and returns the unescaped reply. Returns null on null input, on a send
		// failure or on an empty reply. The reply is read back from PACKET, the same shared buffer
		// the request was built in.
		if (packetContent == null){
			return null;
		}
		
		int[] sndConfigData, rcvConfigData, configData;
	
		
		//build configData to send
		sndConfigData = buildConfigData(packetContent);

		RFUtil.log("==>" + RFUtil.convert2String(sndConfigData, sndConfigData.length));
		
		// build USB Package
		int buildLen = buildUSBPackage(sndConfigData, sndConfigData.length);
		// send to device
		int ret = USBOp.sendData(PACKET, buildLen);
		// A negative result from USBOp.sendData stops the call before any reply is read.
		if (ret < 0){
			return null;
		}

		//rcv config data
		rcvConfigData = resolveUSBPackage();
		
		//resolve configData;
		configData = resolveConfigData(rcvConfigData);
		if (configData == null){
			return null;
		}

		RFUtil.log("<==" + RFUtil.convert2String(configData, configData.length));

		return configData;
	}
	
	/**
	 * @param packetContent
	 * @return
	 * @Description fill in SLEN, CMD, DATA and CRC
	 * @Input packetContent
	 * @Output output able to send data buff
	 */
	public static int[] buildConfigData(RFPacketContent packetContent){
		
		int[] contentData;
		int[] sndData;
		
		if (packetContent == null){
			return null;
		}
		
		// build content data
		contentData = packetContent.buildContentData();
		if ((contentData == null) || (contentData.length < 1)){
			return null;
		}
	
		// cal data length
		sndData = new int[2 + contentData.length + getSpecialCharCount(contentData)];
		// Size is prefix + content + one escape per special byte + suffix. For example, content 00
		// 00 04 15 03 1C is sent as 02 00 00 04 15 10 03 1C 03, which is 9 bytes.
		Arrays.fill(sndData, 0);
		
		// add prefix
		sndData[0] = CHAR_PREFIX;
		
		int curPos = 1;
		for (int i = 0; i < contentData.length; i++){
			
			// special char needs an escape
			if ((contentData[i] == CHAR_SUFFIX) || 
				(contentData[i] == CHAR_PREFIX) || 
				(contentData[i] == CHAR_INSERT)){
				
				sndData[curPos++] = CHAR_INSERT;
			}
			
			sndData[curPos++] = contentData[i];
		}
		
		// add suffix
		sndData[sndData.length - 1] = CHAR_SUFFIX;
		
		return sndData;
	}

	public static int[] resolveConfigData(int[] configData){
		
		// Undoes the escaping. A CHAR_INSERT is dropped and the byte after it is kept as is, so 10
		// 10 becomes 10. A CHAR_INSERT in the last position is kept, and so is any 02 or 03 that
		// was not escaped.
		if ((configData == null) || (configData.length < 1 )){
			return null;
		}
		
		int speciaCharCount = getSpecialCharCount(configData);
		// With no special byte, the input array itself is returned, not a copy.
		if (speciaCharCount == 0){
			return configData;	
		}
		
		// The input length is an upper bound; the result is trimmed to curPos at the end.
		int[] contentData = new int[configData.length];  // 0x10 会连续出现
	
		int curPos = 0;
		
		for (int i = 0; i < configData.length; i++){
	
			if ((configData[i] == CHAR_INSERT) && (i + 1 < configData.length)){
				contentData[curPos++] = configData[++i];
			} else {
				contentData[curPos++] = configData[i];
			}
		}
		
	
		return Arrays.copyOf(contentData, curPos);
	
	}
	

	
	public static void clear(int[] src){
		Arrays.fill(src, 0);
	}
	
	
	// build usb package,  ret: build len
	public static int buildUSBPackage(int[] configData, int dataLen){
		
		// clear PACKET
		clear(PACKET);

		// Layout: report ID, CMD_RF, the length as 16 bits big-endian, then the frame from index
		// 4.
		PACKET[0] = REPORT_ID;
		PACKET[1] = CMD_RF;
		PACKET[2] = (dataLen >> 8) & 0xFF;
		PACKET[3] = (dataLen) & 0xFF;

		// copy config data to PACKET		
		if ((configData == null) || (dataLen <= 0)){
			// With null or empty data the returned length is 2.
			return 2;
		} else {
			// dataLen above PACKET.length - 4 (1020) makes arraycopy throw.
			System.arraycopy(configData, 0, PACKET, 4, dataLen);
			return 4 + dataLen;
		}
	}

	// resolve usb package, ret: configDataRcv
	public static int[] resolveUSBPackage( ){
		// cal configDataLen
		int configDataLen = (PACKET[2] << 8) | (PACKET[3]);
	
		// get config data
		if ((configDataLen < 2) || (configDataLen - 2 > PACKET.length - 5)){
			return null;	
		} else {
			// The length is taken from indices 2-3. The first and last frame bytes are left out,
			// e.g. length 9 gives the 7 bytes at indices 5..11.
			int[] configDataRcv = new int[configDataLen - 2];
			Arrays.fill(configDataRcv, 0);
			
			System.arraycopy(PACKET, 5, configDataRcv, 0, configDataLen - 2);
			return configDataRcv;
		}
	}

}
