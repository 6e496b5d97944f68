package com.misalia.msr.proto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.misalia.msr.proto.MSRLayerParams.MSRLayer1Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayer2Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayerNParam;
import com.misalia.util.CodeUtil;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MSRFileUtilTest
{
	/** The window's startup values, with ES1 and the reading order 3-2-1 (index 5) given. */
	private static MSRLayer1Params params(char ch1es, int card1, int card3, boolean card1Enable)
	{
		return new MSRLayer1Params('%', ch1es, ';', '?', ';', '?', true, false, true, true, false,
				card1, false, 2, false, card3, false, 2, 1, 13, false, 0, 0, 15, false, '!', '?',
				'*', '?', card1Enable, true, true);
	}

	@Test
	void storeThenLoadBringsBackTheLayers(@TempDir Path dir)
	{
		String path = dir.resolve("config.dat").toString();
		// Store, as MainFrame.doStore hands them over
		MSRLayer1Params stored = params('!', 3, 1, false);
		MSRFileUtil.setParam1(stored);
		MSRProto.buildMSRLayer1Data(stored);
		MSRFileUtil.setParam2(new MSRLayer2Params(1));
		MSRProto.clearLayerNDatas();
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(3, true, CodeUtil.parseAsciiData("AB")));
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(5, false,
				CodeUtil.parseCodeData(Arrays.asList("Enter", "Tab"))));
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(14, false, new int[] { 5 }));
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(15, false, new int[] { 0x28 }));
		MSRFileUtil.setParamns(MSRProto.resolveMSRLayerNs());
		MSRFileUtil.writeParams(path);

		// changed fields
		MSRLayer1Params changed = params('?', 1, 3, true);
		MSRFileUtil.setParam1(changed);
		MSRProto.buildMSRLayer1Data(changed);
		MSRProto.buildMSRLayer2Data(0);
		MSRProto.clearLayerNDatas();
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(4, true, CodeUtil.parseAsciiData("X")));

		MSRFileUtil.readParams(path);
		assertEquals('!', MSRFileUtil.getParam1().ch1es);
		assertEquals(3, MSRFileUtil.getParam1().card1);
		assertEquals(1, MSRFileUtil.getParam2().index);
		assertEquals(4, MSRFileUtil.getParamns().size());

		// MSRProto now holds what was loaded, so a Write sends it
		assertEquals('!', MSRProto.resolveMSRLayer1().ch1es);
		// in reading order: track 3, track 2, then track 1, which is disabled
		assertArrayEquals(new int[] { '3', '2', '0' }, MSRProto.flagArrs);
		assertEquals(1, MSRProto.resolveMSRLayer2().index);
		assertEquals("AB", CodeUtil.parseAsciiData(MSRProto.resolveMSRLayerN(3).data, 2));
		assertEquals(Arrays.asList("Enter", "Tab"), CodeUtil.parseCodeData(MSRProto.resolveMSRLayerN(5).data));
		assertArrayEquals(new int[] { 5 }, MSRProto.resolveMSRLayerN(14).data);
		assertArrayEquals(new int[] { 0x28 }, MSRProto.resolveMSRLayerN(15).data);
		assertNull(MSRProto.resolveMSRLayerN(4));
	}
}
