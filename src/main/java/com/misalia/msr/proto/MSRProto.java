/*
 * Holds the MSR configuration as fifteen layers in a shared static array, with slot i holding
 * layer number i+1, and converts them to and from a flat int stream and typed parameter objects.
 * Layer 1 carries reader settings, layer 2 a scan-code table index, and layers 3 to 15 free-form
 * data whose layer number gets bit 0x10 in ASCII mode. Build methods write slots, resolve methods
 * read them back, and all callers share the one static state.
 */
package com.misalia.msr.proto;

import com.misalia.msr.proto.MSRLayerParams.MSRLayer1Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayer2Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayerNParam;
import com.misalia.util.RFUtil;

import java.util.ArrayList;
import java.util.List;

public class MSRProto {
	public static final int LAYER_COUNT = 15;
	public static MSRLayer[] allLayers = new MSRLayer[LAYER_COUNT];
	/**
	 * Raw values 7 to 9 of layer 1, refreshed by both the layer 1 build and resolve methods.
	 */
	public static int[] flagArrs;

	static {
		for (int i = 0; i < allLayers.length; i++)
			allLayers[i] = new MSRLayer();
		flagArrs = new int[3];
	}

	public static void clearLayerNDatas() {
		// Starts at index 2, so only layers 3 to 15 are emptied.
		for (int i = 2; i < allLayers.length; i++) {
			allLayers[i].num = MSRLayer.INVALID_LAYER_NUM;
			allLayers[i].data = null;
			allLayers[i].dataLen = 0;
		}
	}

	/**
	 * Writes each valid slot in order as [layer number, length, data...] and returns the count of
	 * ints written; a layer 0x13 with data {0x41, 0x42} adds 0x13, 2, 0x41, 0x42. configData must
	 * be large enough, and no terminator is written.
	 */
	public static int constructMSRConfigData(int[] configData) {
		int dataLen = 0;
		if (configData == null)
			return dataLen;
		int layernum = MSRLayer.INVALID_LAYER_NUM;
		for (MSRLayer layer : allLayers) {
			if (layer == null)
				continue;
			layernum = layer.num;
			if (layernum == MSRLayer.INVALID_LAYER_NUM)
				continue;
			configData[dataLen] = layernum;
			dataLen++;
			configData[dataLen] = layer.dataLen;
			dataLen++;
			System.arraycopy(layer.data, 0, configData, dataLen, layer.dataLen);
			dataLen += layer.dataLen;
		}
		return dataLen;
	}

	/**
	 * Reads records until it meets a layer number of zero or below, so the array needs such a
	 * terminator. Each record replaces its slot, other slots keep their contents, and the return
	 * value counts the ints consumed without the terminator.
	 */
	public static int deconstructMSRConfigData(int[] configData) {
		int pos = 0;
		if (configData == null)
			return pos;
		while (configData[pos] > 0) {
			int layernum = configData[pos];
			pos++;
			MSRLayer layer = new MSRLayer();
			layer.num = layernum;
			layer.dataLen = configData[pos];
			pos++;
			layer.data = new int[layer.dataLen];
			System.arraycopy(configData, pos, layer.data, 0, layer.dataLen);
			pos += layer.dataLen;
			// Numbers above 16 carry the ASCII bit, so the low nibble picks the slot: 0x13 gives
			// (0x13 & 0x0f) - 1 = 2, the slot of layer 3.
			if (layernum > 16)
				allLayers[(layernum & 0x0f) - 1] = layer;
			else if (layernum - 1 >= 0 && layernum - 1 <= 15)
				allLayers[layernum - 1] = layer;
		}
		return pos;
	}

	private static byte b2i(boolean flag) {
		if (flag) {
			return 0x01;
		} else {
			return 0x00;
		}
	}

	/**
	 * Slot 0 must already hold at least 18 values. Value 6 packs flags in bits 0 and 2 to 5, and
	 * each of values 10 to 13 packs a 4-bit field in its low nibble with a type nibble or beep bit
	 * above it.
	 */
	public static MSRLayer1Params resolveMSRLayer1() {
		MSRLayer1Params params = new MSRLayer1Params();
		MSRLayer layer1 = allLayers[0];
		int[] values = layer1.data;
		params.ch1ss = (char) values[0];
		params.ch1es = (char) values[1];
		params.ch2ss = (char) values[2];
		params.ch2es = (char) values[3];
		params.ch3ss = (char) values[4];
		params.ch3es = (char) values[5];
		params.beepFlag = (((values[6] >> 0) & 0x01) == 1);
		params.ibmFlag = (((values[6] >> 2) & 0x01) == 1);
		params.checkFormatFlag = (((values[6] >> 3) & 0x01) == 1);
		params.usbModeFlag = (((values[6] >> 4) & 0x01) == 1);
		params.newFlag = (((values[6] >> 5) & 0x01) == 1);
		flagArrs[0] = values[7];
		flagArrs[1] = values[8];
		flagArrs[2] = values[9];

		params.iButtonOnOffsetStart = ((values[10] >> 0) & 0x0f);
		params.iButtonOnOffsetType = ((values[10] >> 4) & 0x0f);
		params.iButtonOnOffsetLen = ((values[11] >> 0) & 0x0f);
		params.iButtonOnBeepFlag = ((((values[11] >> 4) & 0x01) == 1) ? true
				: false);
		params.iButtonOffOffsetStart = ((values[12] >> 0) & 0x0f);
		params.iButtonOffOffsetType = ((values[12] >> 4) & 0x0f);
		params.iButtonOffOffsetLen = ((values[13] >> 0) & 0x0f);
		params.iButtonOffBeepFlag = ((((values[13] >> 4) & 0x01) == 1) ? true
				: false);
		params.iButtonss = (char) values[14];
		params.iButtones = (char) values[15];
		params.jis2ss = (char) values[16];
		params.jis2es = (char) values[17];
		System.arraycopy(layer1.data, 0, values, 0, values.length);
		return params;
	}

	public static void buildMSRLayer1Data(MSRLayer1Params params) {
		MSRLayer layer1 = new MSRLayer(1, MSRPacket.MSR_LAYER1_LEN);
		int[] values = new int[MSRPacket.MSR_LAYER1_LEN];
		values[0] = params.ch1ss;
		values[1] = params.ch1es;
		values[2] = params.ch2ss;
		values[3] = params.ch2es;
		values[4] = params.ch3ss;
		values[5] = params.ch3es;
		values[6] = b2i(params.beepFlag) << 0 | b2i(params.ibmFlag) << 2
				| b2i(params.checkFormatFlag) << 3
				| b2i(params.usbModeFlag) << 4 | b2i(params.newFlag) << 5;
		// Each of values 7 to 9 names the card at that position: the ASCII digit of its number, or
		// '0' if that card is disabled, OR'd with its enter flag at bit 2. With card1 == 2 and
		// card 2 enabled and entering, the value is 0x32 | 0x04 = 0x36; a card number outside 1 to
		// 3 leaves 0.
		if (params.card1 == 1) {
			values[7] = (( (params.card1EnableFlag ? params.card1 : 0)  + '0') << 0 )| (b2i(params.card1EnterFlag) << 2);
		} else if (params.card1 == 2) {
			values[7] = ( ( (params.card2EnableFlag ? params.card1 : 0) + '0') << 0)
					| (b2i(params.card2EnterFlag) << 2);
		} else if (params.card1 == 3) {
			values[7] = ( ( (params.card3EnableFlag ? params.card1 : 0) + '0' ) << 0)  | (b2i(params.card3EnterFlag) << 2);
		}
		if (params.card2 == 1) {
			values[8] = ( ( (params.card1EnableFlag ? params.card2 : 0) + '0' )<< 0) | (b2i(params.card1EnterFlag) << 2);
		} else if (params.card2 == 2) {
			values[8] = ( ((params.card2EnableFlag ? params.card2 : 0) + '0' )<< 0) | (b2i(params.card2EnterFlag) << 2);
		} else if (params.card2 == 3) {
			values[8] = ( ((params.card3EnableFlag ? params.card2 : 0) + '0' )<< 0)
					| (b2i(params.card3EnterFlag) << 2);
		}
		if (params.card3 == 1) {
			values[9] =  ( ( (params.card1EnableFlag ? params.card3 : 0) + '0' ) << 0) | (b2i(params.card1EnterFlag) << 2);
		} else if (params.card3 == 2) {
			values[9] =  ( ( (params.card2EnableFlag ? params.card3 : 0) + '0')  << 0) | (b2i(params.card2EnterFlag) << 2);
		} else if (params.card3 == 3) {
			values[9] =  ( ( (params.card3EnableFlag ? params.card3 : 0) + '0') << 0 ) | (b2i(params.card3EnterFlag) << 2);
		}
		values[10] = (params.iButtonOnOffsetStart << 0)
				| (params.iButtonOnOffsetType << 4);
		values[11] = (params.iButtonOnOffsetLen << 0)
				| (b2i(params.iButtonOnBeepFlag) << 4);
		values[12] = (params.iButtonOffOffsetStart << 0)
				| (params.iButtonOffOffsetType << 4);
		values[13] = (params.iButtonOffOffsetLen << 0)
				| (b2i(params.iButtonOffBeepFlag) << 4);
		values[14] = params.iButtonss;
		values[15] = params.iButtones;
		values[16] = params.jis2ss;
		values[17] = params.jis2es;
		// clear bit 8 of every value
		for (int i = 0; i < MSRPacket.MSR_LAYER1_LEN; i++)
			values[i] &= 0xFFFFFEFF;
		System.arraycopy(values, 0, layer1.data, 0, values.length);
		allLayers[0] = layer1;	//set to all layers
		flagArrs[0] = values[7];
		flagArrs[1] = values[8];
		flagArrs[2] = values[9];
	}

	/**
	 * convert int[][] to int[]
	 */
	private static int[] arr2ToArr1(int[][] arr2, int row, int col) {
		// Row-major: entry [i][j] lands at i * col + j.
		int[] arr1 = new int[row * col];
		int k = 0;
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++) {
				arr1[k] = arr2[i][j];
				k++;
			}
		return arr1;
	}

	public static MSRLayer2Params resolveMSRLayer2() {
		MSRLayer2Params params = new MSRLayer2Params();
		MSRLayer layer2 = allLayers[1];
		params.index = layer2.data[0];
		return params;
	}

	/**
	 * 96 pairs flatten to 192 ints, so layer 2 holds 191 values: the index, then flat entries 0 to
	 * 189.
	 */
	public static void buildMSRLayer2Data(int index) {
		int[][] codes = MSRConstants.HID_SCANCODE[index];
		int[] data = arr2ToArr1(codes, 96, 2);
		// index byte followed by the scan codes without the last two entries
		MSRLayer layer2 = new MSRLayer(2, data.length + 1 - 2);
		layer2.data[0] = index;
		System.arraycopy(data, 0, layer2.data, 1, data.length - 2);
		allLayers[1] = layer2;
		RFUtil.log("buildMSRLayer2Data " + (data.length + 1 - 2));
	}

	/**
	 * Keeps the data but makes constructMSRConfigData skip layer n and resolveMSRLayerN return
	 * null.
	 */
	public static void invalidateMSRLayerNData(int n) {
		allLayers[n - 1].num = MSRLayer.INVALID_LAYER_NUM;
	}

	/**
	 * Ignores n outside 3 to 15. ASCII mode turns layer 5 into number 0x15, which
	 * deconstructMSRConfigData maps back to slot 4.
	 */
	public static void buildMSRLayerNData(MSRLayerNParam param) {
		int n = param.n;
		boolean asciiMode = param.asciiMode;
		int layernum = n;
		int[] data = param.data;
		if (n < 3 || n > LAYER_COUNT) {
			return;
		}
		if (asciiMode) {
			layernum |= 0x10;
		}
		MSRLayer layern = new MSRLayer(layernum, data.length);
		// Empty data still replaces the slot, but marked invalid, so it is not serialized.
		if (layern.dataLen == 0 || layern.data == null
				|| layern.data.length < 1)
			layern.num = MSRLayer.INVALID_LAYER_NUM;
		else
			System.arraycopy(data, 0, layern.data, 0, data.length);
		allLayers[n - 1] = layern;
	}

	/**
	 * Returns a copy of the data, or null for n outside 3 to 15 or for an invalid layer.
	 */
	public static MSRLayerNParam resolveMSRLayerN(int n) {
		if (n >= 3 && n <= LAYER_COUNT) {
			MSRLayer layern = allLayers[n - 1];
			if (layern.num == MSRLayer.INVALID_LAYER_NUM) {
				return null;
			}
			MSRLayerNParam param = new MSRLayerNParam();
			param.n = n;
			param.asciiMode = ((((layern.num >> 4) & 0x01) == 1) ? true : false);
			param.data = new int[layern.dataLen];
			System.arraycopy(layern.data, 0, param.data, 0, layern.dataLen);
			return param;
		}
		return null;
	}

	public static List<MSRLayerNParam> resolveMSRLayerNs() {
		List<MSRLayerNParam> paramLst = new ArrayList<MSRLayerNParam>();
		MSRLayerNParam param = null;
		for (int n = 3; n <= LAYER_COUNT; n++) {
			param = resolveMSRLayerN(n);
			if (param != null)
				paramLst.add(param);
		}
		return paramLst;
	}

}
