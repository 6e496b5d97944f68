/*
 * Builds device request frames in one shared static buffer, sends them through USBOp.sendData and
 * then reads the device's reply back out of that same buffer. Each proto method calls buildPackge,
 * which clears PACKET first, sends, and then treats response code 0x30 in byte 1 as success.
 * Frames start with report id 0x8, the command byte and a big-endian two-byte length; data follows
 * from byte 4, or from byte 5 after the 0x7E marker for the MSR read and write commands. Because
 * every call reuses PACKET, a reply must be consumed before the next frame is built.
 */
package com.misalia.msr.proto;

import com.misalia.msr.hid.USBOp;
import com.misalia.util.RFUtil;

import java.util.Arrays;

public class MSRPacket
{
	/**
	 * Its 9216 ints bound both the outgoing data and how much of a reply can be copied out.
	 */
	public static int[] PACKET = new int[9216];

	public static final byte REPORT_ID = 0x8;
	public static final int MSR_LAYER1_LEN = 30;

	public static final byte CMD_MODEL = 0x2E;
	public static final byte DATA_MODEL_ENTER = 0x0;
	public static final byte DATA_MODEL_EXIT = 0x1;

	public static final byte CMD_MSR_WRITE = 0x2A;
	public static final byte CMD_MSR_READ = 0x29;
	public static final byte DATA_MSRCONFIG = 0x7E;//need to add data len

	public static final byte CMD_IC_POWERON = 0x26;
	public static final byte DATA_ICPOWERON = 0;

	public static final byte CMD_IC_POWEROFF = 0x25;
	public static final byte DATA_ICPOWEROFF = 0;

	public static final byte CMD_IC_APDU = 0x27;

	public static final byte CMD_VERSION = 0x2D;
	
	public static final byte CMD_RESPONSE_DEFAULT = 0x30;
	
	
	
	public static int buildPackge(
			int cmd,
			int[] configData,
			int dataLen)
	{
		clear();

		PACKET[0] = REPORT_ID;
		PACKET[1] = cmd;

		PACKET[2] = (dataLen >> 8) & 0xFF;
		PACKET[3] = dataLen & 0xFF;

		// MSR read and write put the 0x7E marker at byte 4, so the length field counts one extra
		// value: dataLen 30 gives bytes 2–3 of 0x00 0x1F and a frame length of 35.
		if (cmd == CMD_MSR_WRITE || cmd == CMD_MSR_READ)
		{
			PACKET[3] = (dataLen + 1) & 0xFF;
			PACKET[2] = ((dataLen + 1) >> 8) & 0xFF;
			
			PACKET[4] = DATA_MSRCONFIG;

			if (configData != null && dataLen > 0)
			{
				System.arraycopy(configData, 0, PACKET, 5, dataLen);
			}

			return dataLen + 5;
		}
		else
		{
			if (configData != null && dataLen > 0)
			{
				System.arraycopy(configData, 0, PACKET, 4, dataLen);

				return dataLen + 4;
			}

			// With no data the returned length of 2 covers only the report id and command, leaving
			// out the zero length bytes.
			return 2;
		}
	}

	public static int resolveConfigData(int[] configData)
	{
		// Reads the reply length that sendData left in bytes 2–3; for example 0x01 and 0x05 give
		// 261.
		int configDataLen = (PACKET[2] << 8) | PACKET[3];
		
		if (configDataLen > 0 && configData != null)
		{
			copyConfigData(configData, configDataLen);
		}

		// Returns the reply's command byte, which callers compare with CMD_RESPONSE_DEFAULT.
		return PACKET[1];
	}

	private static int copyConfigData(int[] configData, int configDataLen)
	{
		// Copies no more than the reply length, the room after the 4-value header, or the caller's
		// array; a length of 261 into a 30-element array copies 30.
		int len = Math.min(configDataLen, Math.min(PACKET.length - 4, configData.length));
		System.arraycopy(PACKET, 4, configData, 0, len);
		return len;
	}

	private static void clear()
	{
		Arrays.fill(PACKET, 0);
	}

	public static boolean protoTestMode(boolean enterFlag)
	{
		int n = (enterFlag ? DATA_MODEL_ENTER : DATA_MODEL_EXIT);
		int[] data = {n};
		int buildLen = MSRPacket.buildPackge(CMD_MODEL, data, data.length);
		
		int ret = USBOp.sendData(PACKET, buildLen);
		// Any negative send result, including -11 after every product id failed, is a failure, and
		// the reply is not read.
		if(ret < 0) return false;
		
		int flag = resolveConfigData(null);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}
		
		return false;
	}

	public static boolean protoWriteConfig()
	{
		// Sized to the whole buffer so the config builder has room; buildPackge then copies the
		// result starting at byte 5.
		int[] configData = new int[PACKET.length];
		int configLen = MSRProto.constructMSRConfigData(configData);
		
		RFUtil.log("protoWriteConfig configLen: " + configLen);
		
		int buildLen = MSRPacket.buildPackge(CMD_MSR_WRITE, configData, configLen);

		RFUtil.log("protoWriteConfig buildLen: " + buildLen);
		
		int ret = USBOp.sendData(PACKET, buildLen);
		
		RFUtil.log("protoWriteConfig ret: " + ret);
		
		if(ret < 0) return false;
		
		int flag = resolveConfigData(null);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}
		
		return false;
	}

	public static boolean protoReadConfig(int[] configData)
	{
		// A read sends no data: report id, command, length 1 and the 0x7E marker, 5 values in all.
		int buildLen = buildPackge(CMD_MSR_READ, null, 0);
		
		if(buildLen < 0) return false;
		
		int ret = USBOp.sendData(PACKET, buildLen);
		if(ret < 0) return false;
		
		int flag = resolveConfigData(configData);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}
		
		return false;
	}

	public static boolean protoICPowerup(MSRDataChangeListener listener)
	{
		int[] data = {DATA_ICPOWERON};
		int buildLen = buildPackge(CMD_IC_POWERON, data, data.length);

		// The request is reported before sendData, because afterwards PACKET is read as the reply.
		if (listener != null)
		{
			listener.dataSndChanged(USBOp.convert2String(PACKET, buildLen));
		}

		int ret = USBOp.sendData(PACKET, buildLen);
		if (ret < 0)
		{
			return false;
		}

		if (listener != null)
		{
			// ret is used as the reply length for the hex dump, and byte 1 as the response code.
			listener.dataRcvChanged(USBOp.convert2String(PACKET, ret));
			listener.dataFlagChanged(Integer.toHexString(PACKET[1]));
		}

		int flag = resolveConfigData(null);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}

		return false;
	}

	public static boolean protoICPowerdown(MSRDataChangeListener listener)
	{
		int[] data = {DATA_ICPOWEROFF};
		int buildLen = buildPackge(CMD_IC_POWEROFF, data, data.length);

		if (listener != null)
		{
			listener.dataSndChanged(USBOp.convert2String(PACKET, buildLen));
		}

		int ret = USBOp.sendData(PACKET, buildLen);
		if (ret < 0)
		{
			return false;
		}

		if (listener != null)
		{
			listener.dataRcvChanged(USBOp.convert2String(PACKET, ret));
			listener.dataFlagChanged(Integer.toHexString(PACKET[1]));
		}

		int flag = resolveConfigData(null);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}

		return false;
	}

	public static int[] parseLetersToIntArr(String hexString)
	{
		int len = 0;
		int strLen = 0;
		
		strLen = hexString.length();
		// Two hex digits per value, with an odd count rounded up.
		len = strLen % 2 == 0 ? strLen / 2 : (strLen / 2 + 1);

		int[] data = new int[len];
		
		String tmpStr = hexString;
		
		if(strLen % 2 == 1)
		{//odd
			// A trailing 0 is padded on, so "ABC" parses as 0xAB, 0xC0.
			tmpStr += "0";
		}
		
		for(int i = 0; i < len; i++)
		{
			String s = tmpStr.substring(i * 2, i * 2 + 2);
			
			try {
				data[i] = Integer.parseInt(s, 16);
			} catch (Exception e) {
				RFUtil.log("Invalid Number String==>"+e.getMessage());
				return null;
			}
		}
		
		return data;
	}

	public static boolean protoAPDU(String str, MSRDataChangeListener listener)
	{
		int [] data = parseLetersToIntArr(str);
		
		if(data == null) return false;
		
		// An empty string gives no data, so the frame is only the report id and command, length 2.
		int buildLen = buildPackge(CMD_IC_APDU, data, data.length);

		if (listener != null)
		{
			listener.dataSndChanged(USBOp.convert2String(PACKET, buildLen));
		}

		int ret = USBOp.sendData(PACKET, buildLen);
		if (ret < 0)
		{
			return false;
		}

		if (listener != null)
		{
			listener.dataRcvChanged(USBOp.convert2String(PACKET, ret));
			listener.dataFlagChanged(Integer.toHexString(PACKET[1]));
		}

		int flag = resolveConfigData(null);
		if (flag == CMD_RESPONSE_DEFAULT)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Returns how many reply values were copied, the negative send result, or -1 when the reply
	 * has no data or configData is null; the response code is not checked.
	 */
	public static int protoVersion(int[] configData)
	{
		int buildLen = buildPackge(CMD_VERSION, null, 0);
		int ret = USBOp.sendData(PACKET, buildLen);
		
		if(ret < 0) return ret;
		
		int configDataLen = (PACKET[2] << 8) | PACKET[3];
		if (configDataLen > 0 && configData != null)
		{
			return copyConfigData(configData, configDataLen);
		}

		return -1;
	}
}
