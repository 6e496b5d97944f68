package com.misalia.msr.proto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.misalia.msr.hid.ReaderPlug;
import com.misalia.msr.hid.USBOp;
import com.misalia.msr.proto.MSRLayerParams.MSRLayer1Params;
import com.misalia.msr.proto.MSRLayerParams.MSRLayerNParam;
import com.misalia.util.CodeUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The reader's jobs through MSRPacket, with the reader's stand-in (stubs/hid) loaded. */
class MSRPacketTest
{
	@Test
	void modeFallsBackToTheReadersProductId()
	{
		USBOp.setVidAndPid(USBOp.DEFAULT_VID, USBOp.DEFAULT_PID_A1);
		assertEquals(-11, USBOp.sendUSBData(new int[16], 2));
		assertTrue(MSRPacket.protoTestMode(false));
		assertTrue(MSRPacket.protoTestMode(true));

		// unplugged, then plugged back in under the default id
		ReaderPlug.INSTANCE.plugReader(0);
		try {
			assertFalse(MSRPacket.protoTestMode(false));
			ReaderPlug.INSTANCE.plugReader(USBOp.DEFAULT_PID_A1);
			assertTrue(MSRPacket.protoTestMode(false));
		} finally {
			ReaderPlug.INSTANCE.plugReader(USBOp.DEFAULT_PID_A2);
		}
	}

	@Test
	void writeConfigThenReadItBack()
	{
		MSRLayer1Params params = new MSRLayer1Params('%', '!', ';', '?', ';', '?', true, false, true,
				true, false, 3, false, 2, false, 1, true, 0, 4, 7, true, 0, 0, 15, false, '!', '?', '*',
				'?', true, true, true);
		MSRProto.buildMSRLayer1Data(params);
		MSRProto.buildMSRLayer2Data(1);
		MSRProto.clearLayerNDatas();
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(3, true, CodeUtil.parseAsciiData("AB")));
		MSRProto.buildMSRLayerNData(new MSRLayerNParam(14, false, new int[] { 5 }));
		assertTrue(MSRPacket.protoWriteConfig());

		MSRProto.buildMSRLayer2Data(0);
		MSRProto.clearLayerNDatas();
		int[] configData = new int[MSRPacket.PACKET.length];
		assertTrue(MSRPacket.protoReadConfig(configData));
		MSRProto.deconstructMSRConfigData(configData);

		MSRLayer1Params read = MSRProto.resolveMSRLayer1();
		assertEquals('!', read.ch1es);
		assertEquals(4, read.iButtonOnOffsetType);
		assertEquals(7, read.iButtonOnOffsetLen);
		assertTrue(read.iButtonOnBeepFlag);
		// track 3 first, with its Enter flag (bit 2)
		assertEquals('3' | 0x04, MSRProto.flagArrs[0]);
		assertEquals(1, MSRProto.resolveMSRLayer2().index);
		List<MSRLayerNParam> paramns = MSRProto.resolveMSRLayerNs();
		assertEquals(2, paramns.size());
		assertEquals("AB", CodeUtil.parseAsciiData(paramns.get(0).data, 2));
		assertEquals(5, paramns.get(1).data[0]);
	}

	@Test
	void versionIsAsciiText()
	{
		int[] configData = new int[512];
		int len = MSRPacket.protoVersion(configData);
		assertTrue(len > 0);
		assertTrue(CodeUtil.parseAsciiData(configData, len).matches("\\p{Print}+"));
	}

	@Test
	void apduAfterPowerUpReportsSentAndReceivedData()
	{
		List<String> events = new ArrayList<String>();
		MSRDataChangeListener listener = new MSRDataChangeListener()
		{
			public void dataSndChanged(String hex)
			{
				events.add("snd " + hex);
			}

			public void dataRcvChanged(String hex)
			{
				events.add("rcv " + hex);
			}

			public void dataFlagChanged(String hex)
			{
				events.add("flag " + hex);
			}
		};
		assertTrue(MSRPacket.protoICPowerup(listener));
		assertEquals("snd 08 26 00 01 00 ", events.get(0));
		assertEquals("flag 30", events.get(2));

		events.clear();
		assertTrue(MSRPacket.protoAPDU("00A4040000", listener));
		assertEquals("snd 08 27 00 05 00 A4 04 00 00 ", events.get(0));
		assertEquals("rcv 08 30 00 02 90 00 ", events.get(1));
		assertEquals("flag 30", events.get(2));

		events.clear();
		assertFalse(MSRPacket.protoAPDU("00G4", listener));
		assertTrue(events.isEmpty());

		assertTrue(MSRPacket.protoICPowerdown(listener));
		assertFalse(MSRPacket.protoAPDU("00A4040000", listener));
	}
}
