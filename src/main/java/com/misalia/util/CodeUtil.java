package com.misalia.util;

import com.misalia.msr.proto.MSRConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the content of a layer N entry between its values and what the dialogs show: ASCII
 * text, or a list of key names from MSRConstants.KeyCode.
 */
public class CodeUtil
{
	/**
	 * One value a character, its ASCII code.
	 */
	public static int[] parseAsciiData(String str)
	{
		int[] data = new int[str.length()];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = str.charAt(i);
		}
		return data;
	}

	/**
	 * The text of the first len values, one character a value.
	 */
	public static String parseAsciiData(int[] data, int len)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++)
		{
			sb.append((char) data[i]);
		}
		return sb.toString();
	}

	/**
	 * The KeyCode value of each key name, in order.
	 */
	public static int[] parseCodeData(List<String> keynameLst)
	{
		int[] data = new int[keynameLst.size()];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = MSRConstants.KeyCode.get(keynameLst.get(i));
		}
		return data;
	}

	/**
	 * The key name of each value; a value that KeyCode does not hold is left out.
	 */
	public static List<String> parseCodeData(int[] data)
	{
		List<String> keynameLst = new ArrayList<String>();
		for (int value : data)
		{
			for (Map.Entry<String, Integer> entry : MSRConstants.KeyCode.entrySet())
			{
				if (entry.getValue() == value)
				{
					keynameLst.add(entry.getKey());
				}
			}
		}
		return keynameLst;
	}
}
