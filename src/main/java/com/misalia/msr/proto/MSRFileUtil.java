package com.misalia.msr.proto;

import com.misalia.msr.proto.MSRLayerParams.MSRLayer1Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayer2Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayerNParam;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Keeps the layer 1, layer 2 and layer N params of a config file, written and read with Java
 * serialization.
 */
public class MSRFileUtil
{
	private static MSRLayer1Params param1;
	private static MSRLayer2Params param2;
	private static List<MSRLayerNParam> paramns;

	public static MSRLayer1Params getParam1()
	{
		return param1;
	}

	public static void setParam1(MSRLayer1Params param1)
	{
		MSRFileUtil.param1 = param1;
	}

	public static MSRLayer2Params getParam2()
	{
		return param2;
	}

	public static void setParam2(MSRLayer2Params param2)
	{
		MSRFileUtil.param2 = param2;
	}

	public static List<MSRLayerNParam> getParamns()
	{
		return paramns;
	}

	public static void setParamns(List<MSRLayerNParam> paramns)
	{
		MSRFileUtil.paramns = paramns;
	}

	public static void writeParams(String path)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path)))
		{
			out.writeObject(param1);
			out.writeObject(param2);
			out.writeObject(paramns);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the three params back and makes them MSRProto's current layers, so that a Write
	 * afterwards sends what was loaded.
	 */
	@SuppressWarnings("unchecked")
	public static void readParams(String path)
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path)))
		{
			MSRLayer1Params readParam1 = (MSRLayer1Params) in.readObject();
			MSRLayer2Params readParam2 = (MSRLayer2Params) in.readObject();
			paramns = (List<MSRLayerNParam>) in.readObject();
			param1 = readParam1;
			param2 = readParam2;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		MSRProto.buildMSRLayer1Data(param1);
		MSRProto.buildMSRLayer2Data(param2.index);
		MSRProto.clearLayerNDatas();
		for (MSRLayerNParam paramn : paramns)
		{
			MSRProto.buildMSRLayerNData(paramn);
		}
	}
}
