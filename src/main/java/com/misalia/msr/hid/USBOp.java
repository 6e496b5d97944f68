package com.misalia.msr.hid;

import com.sun.jna.Library;
import com.sun.jna.Native;

public class USBOp
{
	/**
	 * JNA binding to the native "hid" library. The library is loaded when this interface is first
	 * initialized, so a missing library surfaces as an UnsatisfiedLinkError from the first call and
	 * as a NoClassDefFoundError from each later one; both are LinkageErrors.
	 */
	private static interface IHIDLib extends Library
	{
		IHIDLib instance = Native.loadLibrary("hid", IHIDLib.class);

		public int sendUSBData(int[] datas, int len);

		public void setVidAndPid(int jvid, int jpid);
	}

	public static final int DEFAULT_VID = 0x10c4;
	public static final int DEFAULT_PID_A1 = 0x84a1;
	public static final int DEFAULT_PID_A2 = 0x84a2;
	public static final int DEFAULT_PID_7C = 0x847c;
	
	private static int current_pid = DEFAULT_PID_A1;

	public static int sendUSBData(int[] datas, int len)
	{
		try
		{
			return IHIDLib.instance.sendUSBData(datas, len);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (LinkageError e)
		{
			e.printStackTrace();
		}
		// -1 means the native call threw or could not be linked. It is not a device status.
		return -1;
	}

	public static void setVidAndPid(int jvid, int jpid)
	{
		try
		{
			IHIDLib.instance.setVidAndPid(jvid, jpid);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (LinkageError e)
		{
			e.printStackTrace();
		}
	}

	public static void initVidAndPid()
	{
		USBOp.setVidAndPid(USBOp.DEFAULT_VID, current_pid);
	}

	/** Sends the data, falling back to the other known product ids when the device is not found (-11). */
	public static int sendData(int[] datas, int len)
	{
		int ret = -1;
		try
		{
			ret = USBOp.sendUSBData(datas, len);
			if (ret == -11)
			{
				// The fallback product id is kept in current_pid, so later sends go out with the
				// id that last answered instead of starting over from A1.
				USBOp.current_pid = USBOp.DEFAULT_PID_A2;
				USBOp.initVidAndPid();
				ret = USBOp.sendUSBData(datas, len);
			}
			// ret is still -11 here only if the A2 retry also found no device.
			if (ret == -11)
			{
				USBOp.current_pid = USBOp.DEFAULT_PID_7C;
				USBOp.initVidAndPid();
				ret = USBOp.sendUSBData(datas, len);
			}
			// The last fallback is the default A1 id, so a device back on A1 is found again. If A1
			// also fails, current_pid stays A1 and -11 is returned.
			if (ret == -11)
			{
				USBOp.current_pid = USBOp.DEFAULT_PID_A1;
				USBOp.initVidAndPid();
				ret = USBOp.sendUSBData(datas, len);
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}catch(LinkageError err){
			System.err.println("Native Library Not Found");
		}
		return ret;
	}

	/**
	 * Each of the first length values becomes two upper-case hex digits plus a space, from its low
	 * 8 bits only, with a line break after every 16th. For example, {0x8, 0x12E} gives "08 2E ".
	 */
	public static String convert2String(int[] procData, int length)
	{
		if (length < 1)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < length; n++)
		{
			String hex = Integer.toHexString(procData[n] & 0xff);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase() + " ");
			if (n > 0 && ((n + 1) % 16) == 0)
			{
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
