/*
 * Holds one numbered block of ints; setData copies in an array only when its length equals
 * dataLen, otherwise it changes nothing.
 */
package com.misalia.msr.proto;

public class MSRLayer
{
	public static final int INVALID_LAYER_NUM = -1;

	public int num = INVALID_LAYER_NUM;
	public int[] data;
	public int dataLen;

	public MSRLayer(int n, int dLen)
	{
		num = n;
		dataLen = dLen;
		data = new int[dataLen];
	}
	
	/**
	 * Leaves num at INVALID_LAYER_NUM, data null and dataLen 0.
	 */
	public MSRLayer(){}
	
	public void setData(int[] ds)
	{
		if(ds == null)return;
		if(ds.length != dataLen)return;
		System.arraycopy(ds, 0, data, 0, dataLen);
	}
}
