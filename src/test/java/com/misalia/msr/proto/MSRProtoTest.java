package com.misalia.msr.proto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misalia.msr.proto.MSRLayerParams.MSRLayerNParam;
import com.misalia.util.CodeUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MSRProtoTest
{
	@Test
	void asciiLayerRoundTripsThroughCodeUtil()
	{
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(3, true, CodeUtil.parseAsciiData("AB")));
		assertEquals(0x13, MSRProto.allLayers[2].num);
		assertArrayEquals(new int[] { 'A', 'B' }, MSRProto.allLayers[2].data);

		MSRLayerNParam param = MSRProto.resolveMSRLayerN(3);
		assertTrue(param.asciiMode);
		assertEquals("AB", CodeUtil.parseAsciiData(param.data, param.data.length));
	}

	@Test
	void keyCodeLayerRoundTripsThroughCodeUtil()
	{
		List<String> keys = Arrays.asList("Enter", "Tab");
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(5, false, CodeUtil.parseCodeData(keys)));
		assertEquals(5, MSRProto.allLayers[4].num);
		assertArrayEquals(new int[] { 0x28, 0x2B }, MSRProto.allLayers[4].data);

		MSRLayerNParam param = MSRProto.resolveMSRLayerN(5);
		assertFalse(param.asciiMode);
		assertEquals(keys, CodeUtil.parseCodeData(param.data));
	}

	@Test
	void layer2HoldsTheIndexThenTheUkScanCodes()
	{
		MSRProto.buildMSRLayer2Data(1);
		int[] data = MSRProto.allLayers[1].data;
		assertEquals(191, data.length);
		assertEquals(1, data[0]);
		assertEquals(1, MSRProto.resolveMSRLayer2().index);
		// {modifier, usage id} of a character c starts at 1 + (c - 0x20) * 2
		assertArrayEquals(new int[] { 0x02, 0x34 }, Arrays.copyOfRange(data, 1 + ('@' - 0x20) * 2, 3 + ('@' - 0x20) * 2));
		assertArrayEquals(new int[] { 0x00, 0x32 }, Arrays.copyOfRange(data, 1 + ('#' - 0x20) * 2, 3 + ('#' - 0x20) * 2));
		assertArrayEquals(new int[] { 0x00, 0x64 }, Arrays.copyOfRange(data, 1 + ('\\' - 0x20) * 2, 3 + ('\\' - 0x20) * 2));
		assertArrayEquals(new int[] { 0x02, 0x04 }, Arrays.copyOfRange(data, 1 + ('A' - 0x20) * 2, 3 + ('A' - 0x20) * 2));
		// the US layout types @ with shift 2
		assertArrayEquals(new int[] { 0x02, 0x1F }, MSRConstants.HID_SCANCODE[0]['@' - 0x20]);
	}
}
